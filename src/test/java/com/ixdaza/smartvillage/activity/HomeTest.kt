/*
 * Robolectric tests that run the app's real home screens against a local VillageServer, which is
 * started before each test and stopped after it, and check what those screens show and which pages
 * they open. Most tests first log in through the login screen, then launch MainActivity and wait
 * until the logged-in home data appears. Because server answers arrive asynchronously, assertions
 * poll with AppDriver.idleUntil, which must return true. The tests also check the server's request
 * log and HaAccountManager. The helpers find and views walk the view tree depth first, and open
 * takes the next matching intent that a screen has started and launches it.
 */
package com.ixdaza.smartvillage.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.deleteAll
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

/** The home page and what it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class HomeTest {
    /**
     * A new server is assigned for each test; tests read its request log and its port.
     */
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
        // Clears every stored RoomBean so that rooms saved by an earlier test do not affect this
        // one.
        RoomBean().deleteAll()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The home page shows the server's modules and notice; its red packet is grabbed once. */
    @Test
    fun homeShowsTheServerDataAndItsRedPacketOnce() {
        login("13800000001")
        val main = home()
        // The red-packet dialog appears only after the home data has loaded, so its arrival is
        // polled.
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(find(dialog.window!!.decorView, "示范超市") != null)
        // Grabbing the packet makes the main screen start the ad page, which open then takes from
        // main's started intents.
        dialog.findViewById<View>(R.id.dismantleRedpackets).performClick()
        val ad = open(main, RedPacketsAdvertisingActivity::class.java)
        assertTrue(AppDriver.idleUntil { ad.findViewById<TextView>(R.id.red_packets_ad_title).text.toString() == "夏季特惠" })

        // Opening the same ad intent a second time must be refused with the "already grabbed"
        // toast.
        AppDriver.launch(RedPacketsAdvertisingActivity::class.java, ad.intent)
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "您已领过该红包" })
        // The dialog count and the number of bonus-list requests are recorded before the home page
        // is reloaded, so the second load can be told apart from the first.
        val count = ShadowDialog.getShownDialogs().size
        val asked = server.requests.count { it == "ownerApi/getBomusList.do" }
        home()
        // Waiting for a new bonus-list request shows that the reload has asked the server; the
        // unchanged dialog count then shows that no second packet dialog appeared.
        assertTrue(AppDriver.idleUntil { server.requests.count { it == "ownerApi/getBomusList.do" } > asked })
        assertEquals(count, ShadowDialog.getShownDialogs().size)
    }

    /** The banners, both ad places and the shop cards show the stand-in's image; a banner and the smart-home module open their pages. */
    @Test
    @Config(qualifiers = "w360dp-h6000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bannersAdsShopCardsAndSmartHomeOpenTheirPages() {
        login("13800000001")
        val main = home()
        val list = main.findViewById<ViewGroup>(R.id.fragment_homepage_xrv)
        // The banner's first child is a group whose first child is the ImageView.
        val banner = (main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView
        // This is a lambda so that it is evaluated again on every poll, because the recycler view
        // binds its rows lazily. It keeps only shown ad and shop-card images and adds the banner
        // at the end.
        val images = { views(list).filter { it.isShown && (it.id == R.id.booth_ad_iv || it.id == R.id.booth_smig_url_iv) } + banner }
        // The stand-in's placeholder PNG is all of one blue, which none of the app's own placeholders is.
        val loaded = { v: View -> ((v as ImageView).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) == 0xFF1E88E5.toInt() } == true }
        // Seven images are expected in all: 2 + 4 list images plus the one banner, and each must
        // show the loaded picture.
        assertTrue(AppDriver.idleUntil { find(list, "新鲜果蔬") != null && images().size == 2 + 4 + 1 && images().all(loaded) })
        // One price is checked with the ¥ sign and one without it, matching how each appears in
        // the list.
        assertTrue(find(list, "¥49.90") != null && find(list, "39.90") != null)

        banner.performClick()
        // Page addresses are built from the server's own port, so the expected URLs follow
        // whichever port it bound.
        val files = "http://127.0.0.1:${server.port()}/ownerapp/files/"
        assertEquals(files + "community.html", web(open(main, CommonWebViewActivity::class.java)))
        Resident.tap(find(list, "智能家居")!!)
        // Only the prefix is compared, because more query parameters follow the user name.
        assertTrue(web(open(main, CommonWebViewActivity::class.java)).startsWith(files + "smarthome-atte.html?from_username=13800000001&"))
    }

    /** Logged out, the home page shows the public modules only and its house title asks to log in. */
    @Test
    fun loggedOutHomeShowsPublicModulesAndAsksToLogIn() {
        // No login is done here, so the app must use the logged-out info request.
        val main = AppDriver.launch(MainActivity::class.java)
        val home = main.findViewById<ViewGroup>(R.id.fragment_homepage_xrv)
        assertTrue(AppDriver.idleUntil { find(home, "公告") != null })
        assertTrue(server.requests.contains("ownerApi/v3/home/unLoginAppInfo.do"))
        // The payment module must be absent when nobody is logged in.
        assertNull(find(home, "缴费"))
        assertEquals("登录", main.findViewById<TextView>(R.id.tvHouseName).text.toString())
        main.findViewById<View>(R.id.rlChooseHouse).performClick()
        // open throws AssertionError if the house title did not start LoginActivity.
        open(main, LoginActivity::class.java)
    }

    /** When the server can't be reached, the home page shows its error view instead of the list. */
    @Test
    fun homeShowsTheErrorViewWhenTheServerIsDown() {
        // The server is stopped before the launch, so every home request fails.
        server.stop()
        val main = AppDriver.launch(MainActivity::class.java)
        assertTrue(AppDriver.idleUntil { main.findViewById<View>(R.id.iev_ll).visibility == View.VISIBLE })
        assertEquals(View.GONE, main.findViewById<View>(R.id.fragment_homepage_xrv).visibility)
    }

    /** The notice module lists the community's notices; one opens with its text. */
    @Test
    fun noticesOfTheCommunityOpenWithTheirText() {
        login("13800000001")
        val main = home()
        Resident.tap(find(main.findViewById(R.id.fragment_homepage_xrv), "公告")!!)
        val notices = open(main, NtoiceActivity::class.java)
        val list = notices.findViewById<ViewGroup>(R.id.fragment_notice_listView)
        assertTrue(AppDriver.idleUntil { find(list, "停水通知") != null && find(list, "电梯年检") != null })
        // A notice the server knows about must not be listed for this community.
        assertNull(find(list, "消防演练"))
        Resident.tap(find(list, "停水通知")!!)
        val details = open(notices, NoticeDetailsActivity::class.java)
        assertEquals("本周六9:00-12:00停水检修。", details.findViewById<TextView>(R.id.notice_details_tenement_content).text.toString())
    }

    /** A user without a house has no community, so the list is empty and says so. */
    @Test
    fun noticesWithoutACommunityShowTheEmptyText() {
        login("13800000002")
        // The village id is cleared after login, so the notice screen, which is launched directly,
        // has no community to ask about.
        HaAccountManager.getManager().villageId = 0
        val notices = AppDriver.launch(NtoiceActivity::class.java)
        assertTrue(AppDriver.idleUntil { notices.findViewById<View>(R.id.tv_notice_remind).visibility == View.VISIBLE })
    }

    /** The unread badge counts the message; reading it opens the notice and clears the badge. */
    @Test
    fun readingAMessageClearsTheUnreadBadge() {
        login("13800000001")
        val main = home()
        val badge = main.findViewById<TextView>(R.id.main_unread_tv)
        assertTrue(AppDriver.idleUntil { badge.visibility == View.VISIBLE && badge.text.toString() == "1" })
        // The badge test also waits for the point-read request that the home load sends.
        assertTrue(AppDriver.idleUntil { server.requests.contains("ownerApi/v2/ownerUserMessages/toPointRead.do") })

        val msgs = AppDriver.launch(MsgListActivity::class.java)
        val list = msgs.findViewById<ViewGroup>(R.id.msglistView)
        assertTrue(AppDriver.idleUntil { find(list, "1栋电梯下周一年检。") != null })
        Resident.tap(find(list, "1栋电梯下周一年检。")!!)
        val details = open(msgs, NoticeDetailsActivity::class.java)
        assertTrue(AppDriver.idleUntil { details.findViewById<TextView>(R.id.notice_details_tenement_title).text.toString() == "电梯年检" })

        val again = home().findViewById<TextView>(R.id.main_unread_tv)
        // Each home load asks for the unread count, so at least two such requests mean the reload
        // has happened and the badge can be checked again.
        assertTrue(AppDriver.idleUntil { server.requests.count { it == "ownerApi/countUserUnreadMessage.do" } >= 2 && again.visibility == View.GONE })
    }

    /** A resident casts a vote; the count shows it, and nothing chosen is refused first. */
    @Test
    fun aVoteCastIsCounted() {
        login("13800000001")
        val main = home()
        Resident.tap(find(main.findViewById(R.id.fragment_homepage_xrv), "投票")!!)
        val votes = open(main, VoteActivity::class.java)
        val list = votes.findViewById<ViewGroup>(R.id.common_xrv)
        assertTrue(AppDriver.idleUntil { find(list, "是否增设充电桩？") != null })
        assertTrue(find(list, "2030-12-31 23:59:59截止") != null)
        Resident.tap(find(list, "是否增设充电桩？")!!)
        val vote = open(votes, VoteDetailActivity::class.java)
        // Committing with no option chosen is refused at once, so the toast is read without
        // idling.
        vote.findViewById<View>(R.id.vote_detail_commit_tv).performClick()
        assertEquals("请选择投票项", ShadowToast.getTextOfLatestToast())

        val options = vote.findViewById<ViewGroup>(R.id.vote_detail_lv)
        Resident.tap(find(options, "同意")!!)
        vote.findViewById<View>(R.id.vote_detail_commit_tv).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "投票成功" })
        // After one vote the participant count reads 1 and the chosen option shows one vote.
        assertEquals("共1人投票", vote.findViewById<TextView>(R.id.vote_detail_participate_tv).text.toString())
        assertTrue(find(options, "1票") != null)
    }

    /** The mall tab opens the mall address the server gives; a shared-goods command opens its goods. */
    @Test
    fun mallTabAndClipboardCommandOpenTheMall() {
        login("13800000001")
        val main = home()
        main.findViewById<View>(R.id.main_tab_view_shop).performClick()
        val mall = open(main, CommonWebViewActivity::class.java)
        // The WebView is the first child of the common_webview container.
        val web = mall.findViewById<ViewGroup>(R.id.common_webview).getChildAt(0) as android.webkit.WebView
        // The villageId and areaCode in the query come from the server's mall data.
        assertTrue(AppDriver.idleUntil { shadowOf(web).lastLoadedUrl == "https://shop.example/shop/app/index.php?villageId=158&areaCode=110105" })

        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "口令Жzz99Ж"))
        home()
        // Reloading home with a command on the clipboard makes the app query the command.
        assertTrue(AppDriver.idleUntil { server.requests.contains("ownerApi/v3/home/getCommandInfo.do") })
        // The clipboard must keep its text after that query.
        assertEquals("口令Жzz99Ж", clipboard.primaryClip!!.getItemAt(0).text.toString())

        clipboard.setPrimaryClip(ClipData.newPlainText("", "快来看Жab12Ж"))
        val again = AppDriver.launch(MainActivity::class.java)
        // A new main screen reads the second command and shows a goods dialog; any shown dialog
        // with that goods name is accepted.
        assertTrue(AppDriver.idleUntil { ShadowDialog.getShownDialogs().any { find(it.window!!.decorView, "有机大米5kg") != null } })
        ShadowDialog.getShownDialogs().first { find(it.window!!.decorView, "有机大米5kg") != null }.findViewById<View>(R.id.dssv_detail_tv).performClick()
        val goods = open(again, CommonWebViewActivity::class.java)
        val goodsWeb = goods.findViewById<ViewGroup>(R.id.common_webview).getChildAt(0) as android.webkit.WebView
        // Only the goodsId prefix is checked, because more parameters follow it.
        assertTrue(shadowOf(goodsWeb).lastLoadedUrl!!.startsWith("https://shop.example/shop/app/index.php?goodsId=88"))
    }

    private fun login(phone: String) {
        val login = AppDriver.launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.login_phone_et).setText(phone)
        // The password form has to be chosen before the password field is filled.
        login.findViewById<View>(R.id.login_type_password_tv).performClick()
        login.findViewById<EditText>(R.id.login_pwd_et).setText("123456")
        login.findViewById<View>(R.id.login_phone_button).performClick()
        // The login screen finishes only once the login has succeeded, and the stored phone then
        // confirms which account is logged in.
        assertTrue(AppDriver.idleUntil { login.isFinishing })
        assertEquals(phone, HaAccountManager.getManager().loginUserPhone)
    }

    /** The main screen with its home page loaded from the server. */
    private fun home(): MainActivity {
        val main = AppDriver.launch(MainActivity::class.java)
        val home = main.findViewById<ViewGroup>(R.id.fragment_homepage_xrv)
        // Both a notice title and the payment module must appear, so this returns only after the
        // logged-in home data has loaded.
        assertTrue(AppDriver.idleUntil { find(home, "电梯年检") != null && find(home, "缴费") != null })
        return main
    }

    /** Starts the activity of the given class that the screen asked for, skipping others it started. */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // Each nextStartedActivity call removes that intent from the queue, so intents for other
        // classes are skipped; once the queue is empty, an AssertionError is thrown.
        while (true) {
            val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${cls.simpleName} not started")
            if (intent.component?.className == cls.name) return AppDriver.launch(cls, intent)
        }
    }

    /**
     * Returns the view followed by all of its descendants, in depth-first pre-order.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

    /**
     * Returns the URL last loaded into the page's WebView; !! fails when nothing has been loaded.
     */
    private fun web(page: Activity) = shadowOf(page.findViewById<ViewGroup>(R.id.common_webview).getChildAt(0) as android.webkit.WebView).lastLoadedUrl!!

    /**
     * Returns the first TextView, searching depth first, whose whole text equals the given string,
     * or null when there is none.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
