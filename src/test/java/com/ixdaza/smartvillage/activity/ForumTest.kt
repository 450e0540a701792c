/*
 * Tests the community forum against VillageServer, from the main screen's community tab.
 * community() logs in, opens a MainActivity, and waits for an approved house and the topic tags
 * before any test step. The helpers walk view trees by text and id. views() also creates and binds
 * every RecyclerView row, so text off the screen is found too. Every MainActivity opened is kept
 * in `mains`, so that @After can unregister their community fragments from EventBus before the
 * server stops.
 */
package com.ixdaza.smartvillage.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.GridView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import java.io.File
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.custom.vg.list.CustomListView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.fragment.CommunityFragment
import com.ixdaza.smartvillage.fragment.CommunityItemFragment
import com.ixdaza.smartvillage.network.HaFileUploadFactory
import com.ixdaza.smartvillage.network.HaFileUploadObject
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.vicpin.krealmextensions.queryFirst
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer

/** The forum from the main screen's community tab, logged in, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForumTest {
    /**
     * Fresh for each test through AppDriver.startServer, which also empties the database and the
     * event bus.
     */
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        // Unregisters each community fragment, so posts on the bus after the test do not reach
        // fragments of screens that are still alive.
        mains.forEach { m -> m.supportFragmentManager.findFragmentByTag("communityFragment")?.let { EventBus.getDefault().unregister(it) } }
        server.stop()
    }

    /** Main screens opened; their community tabs stop taking posted topics after the test. */
    private val mains = ArrayList<MainActivity>()

    private fun main() = AppDriver.launch(MainActivity::class.java).also { mains.add(it) }

    /**
     * Logs in by password the way a user does (the log-in screen's start of the main screen is
     * dropped), waits for the approved house the home page selects, opens the community tab and
     * waits for its topic tags: publishing needs both, and the tags load apart from the lists.
     */
    private fun community(phone: String = "13800000001"): MainActivity {
        Resident.login(phone)
        val main = main()
        // Publishing needs a checked house whose roomStatus is 3; any other status does not end
        // the wait.
        assertTrue(AppDriver.idleUntil { RoomBean().queryFirst { equalTo("isChecked", true); equalTo("roomStatus", 3) } != null })
        main.findViewById<View>(R.id.main_tab_view_community).performClick()
        assertTrue(AppDriver.idleUntil { main.supportFragmentManager.findFragmentByTag("communityFragment")?.isVisible == true })
        // More than one tag, since the tag list loads apart from the topic lists.
        assertTrue(AppDriver.idleUntil { forum(main).getTopicTags().size > 1 })
        return main
    }

    /**
     * The cast throws if the fragment is missing, which fails the test at once.
     */
    private fun forum(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("communityFragment") as CommunityFragment

    /** The list of the community tab's page shown now. */
    private fun page(main: MainActivity) = forum(main).childFragmentManager.fragments
            .filterIsInstance<CommunityItemFragment>().first { it.pagePosition == forum(main).getCurrentPosition() }.view

    /** Every view below v; a list's rows are all bound by its adapter, shown on screen or not. */
    private fun views(v: View?): List<View> = listOfNotNull(v) + when (v) {
        is RecyclerView -> v.adapter?.let { a -> (0 until a.itemCount).flatMap { i ->
            val holder = a.onCreateViewHolder(v, a.getItemViewType(i))
            // Each row gets a new holder bound at its position and not attached to the list, so
            // all rows are seen whether or not they are on screen.
            a.onBindViewHolder(holder, i)
            views(holder.itemView)
        } } ?: emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(v: View?) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Matches a substring, so a text with a prefix or count also counts.
     */
    private fun shows(a: Activity, text: String) = AppDriver.idleUntil { texts(a.window.decorView).any { it.contains(text) } }

    /**
     * Needs an exact match; the first in depth-first order, bound rows included, is returned.
     */
    private fun view(v: View, text: String): View? = views(v).firstOrNull { it is TextView && it.text.toString() == text }

    private fun toast(text: String) = AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Throws NoSuchElementException when no view, bound rows included, has the id.
     */
    private fun find(a: Activity, id: Int) = views(a.window.decorView).first { it.id == id }

    /** Whether a view laid out under v shows the text within the screen, not cut off by its list. */
    private fun onScreen(v: View, text: String): Boolean = if (v is ViewGroup) (0 until v.childCount).any { onScreen(v.getChildAt(it), text) }
            else v is TextView && v.text.toString() == text && v.isShown && v.getGlobalVisibleRect(android.graphics.Rect())

    /** A drag down from the top of the list, as a user pulls it to refresh. */
    private fun pull(list: View) {
        // Only a down at y 0 and an up at y 2000 300 ms later, with no move events between them.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        list.onTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10f, 2000f, 0))
    }

    /** The list row (bti_ll) that shows the text. */
    private fun row(v: View?, text: String): View {
        var row: View = view(v!!, text)!!
        // Climbs parents until the row layout bti_ll, so tests can reach the row's other views,
        // such as its avatar.
        while (row.id != R.id.bti_ll) row = row.parent as View
        return row
    }

    /** The hot list shows the seeded topics; a topic published with a tag and a photo shows in that tag's list and on the author's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // text of real size on a phone's screen, for the list's room
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun browseAndPublishATopic() {
        val main = community()
        // The seeded topic proves the hot list has loaded.
        assertTrue(AppDriver.idleUntil { "谁有梯子借用一下？" in texts(forum(main).view) })
        // Above a filled list the header's empty block stays hidden.
        assertEquals(listOf(View.GONE), views(page(main)).filter { it.id == R.id.ichv_empty_ll }.map { it.visibility })
        main.findViewById<View>(R.id.community_publish_iv).performClick()
        val publish = AppDriver.follow(main) as TopicPublishActivity
        publish.findViewById<EditText>(R.id.topic_publish_content_et).setText("周末一起打羽毛球")
        // Picks the tag item whose text includes 宠物, so that tag is checked when the topic is
        // published.
        val tags = publish.findViewById<CustomListView>(R.id.topic_publish_clv)
        (0 until tags.childCount).map { tags.getChildAt(it) }.first { texts(it).contains("宠物") }.performClick()
        // The add tile opens the picker, which hands back one photo.
        val grid = publish.findViewById<GridView>(R.id.topic_publish_gv)
        // getView at position 0 builds the add tile, whose image view opens the picker.
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.iv).performClick()
        // Consumes the picker request, whose intent is given back with the result below.
        val pick = shadowOf(publish).nextStartedActivityForResult
        val photo = File(publish.filesDir, "ball.png")
        // A real 40x30 PNG file, so the upload has bytes to read.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = arrayListOf(ImageItem().apply { path = photo.path })
        // The picker is started with the request intent plus the items it hands back. Its result
        // code and intent are then delivered to the publish screen, as Android would do on return.
        val picker = AppDriver.launch(ImageGridActivity::class.java, Intent(pick.intent).putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked))
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppDriver.tapGuarded(publish.findViewById(R.id.include_title_right_tv))
        assertTrue(publish.isFinishing)

        assertTrue(AppDriver.idleUntil { server.requests.contains("ownerApi/v3/topic/push.do") })
        // The upload must appear before the push: its index lies in [0, push index), and -1,
        // meaning absent, fails the check.
        assertTrue(server.requests.indexOf("ownerApi/uploadImgDayLog.do") in 0 until server.requests.indexOf("ownerApi/v3/topic/push.do"))
        // After publishing, the community tab has moved to page 2.
        assertEquals(2, forum(main).getCurrentPosition())
        assertTrue(AppDriver.idleUntil { "周末一起打羽毛球" in texts(page(main)) })
        // The tag bar takes one row: the list keeps the room to show the topic's text on screen
        // (drawn as a screen draws it, which also moves the pager to the page).
        assertTrue(AppDriver.idleUntil { AppDriver.snap(main, "community-tag-list"); onScreen(page(main)!!, "周末一起打羽毛球") })
        val bar = forum(main).view!!.findViewById<ViewGroup>(R.id.community_tag_ll)
        view(bar, "邻里互助")!!.performClick()
        // The 邻里互助 tag shows only the seeded topic; the 宠物 tag below shows only the new one.
        assertTrue(AppDriver.idleUntil { texts(page(main)).let { t -> "谁有梯子借用一下？" in t && "周末一起打羽毛球" !in t } })
        view(bar, "宠物")!!.performClick()
        assertTrue(AppDriver.idleUntil { texts(page(main)).let { t -> "谁有梯子借用一下？" !in t && "周末一起打羽毛球" in t } })

        // The avatar of the new topic's row opens its author's page, which is also the signed-in
        // user's own page.
        row(page(main), "周末一起打羽毛球").findViewById<View>(R.id.bti_avatar_iv).performClick()
        val mine = AppDriver.follow(main) as UserDetailActivity
        assertTrue(shows(mine, "我的发布"))
        assertTrue(shows(mine, "周末一起打羽毛球"))
    }

    /** The publish screen's checks: text, then a tag, then no gif. */
    @Test
    fun publishNeedsTextAndATag() {
        val main = community()
        main.findViewById<View>(R.id.community_publish_iv).performClick()
        val publish = AppDriver.follow(main) as TopicPublishActivity
        val send = publish.findViewById<View>(R.id.include_title_right_tv)
        AppDriver.tapGuarded(send)
        assertTrue(toast("请输入内容"))
        publish.findViewById<EditText>(R.id.topic_publish_content_et).setText("有人吗")
        AppDriver.tapGuarded(send)
        assertTrue(toast("请选择一个话题"))
        // Both refusals keep the screen open, so nothing is sent.
        assertTrue(!publish.isFinishing)
    }

    /** Opens the row of the list showing the text, as a tap on it does. */
    private fun open(main: MainActivity, text: String): Activity {
        assertTrue(AppDriver.idleUntil { text in texts(forum(main).view) })
        // Tapping the row opens the topic's detail screen, which follow starts.
        row(forum(main).view, text).performClick()
        return AppDriver.follow(main)!!
    }

    /** Taps an entry of the select dialog the screen shows. */
    private fun choose(a: android.support.v4.app.FragmentActivity, text: String) {
        // Waits for the select dialog, which is shown as a fragment tagged customSelectDialog, to
        // hold an entry with the text.
        assertTrue(AppDriver.idleUntil { (a.supportFragmentManager.findFragmentByTag("customSelectDialog")?.view?.let { view(it, text) }) != null })
        view(a.supportFragmentManager.findFragmentByTag("customSelectDialog")!!.view!!, text)!!.performClick()
    }

    /** The report notice that the message list opens for the message of this text. */
    private fun notice(text: String): ReportNoticeActivity {
        // The message list is launched directly, not through any screen.
        val msgs = AppDriver.launch(MsgListActivity::class.java)
        assertTrue(AppDriver.idleUntil { Resident.find(msgs.window.decorView, text) != null })
        Resident.tap(Resident.find(msgs.window.decorView, text)!!)
        return Resident.open(msgs, ReportNoticeActivity::class.java)
    }

    /**
     * The topic's text shows in full; a comment shows under the topic; a like counts once and can be undone;
     * a report is taken once and gives notices to me and to the reported user.
     */
    @Test
    fun commentLikeAndReportATopic() {
        val detail = open(community(), "闲置婴儿车一辆，免费送。") as TopicDetailActivity
        assertTrue(AppDriver.idleUntil { detail.findViewById<TextView>(R.id.bti_content_tv)?.text.toString() == "闲置婴儿车一辆，免费送。" })
        assertTrue(shows(detail, "0评论"))
        // The screen's first load of the comments comes in before I write one.
        assertTrue(AppDriver.idleUntil { server.requests.contains("ownerApi/v3/topic/comment/list.do") })
        // The condition never holds, so this simply runs the looper for one second to let the
        // first comment load finish.
        AppDriver.idleUntil(1000) { false }
        find(detail, R.id.itd_comment_reply_rl_input).performClick()
        detail.findViewById<EditText>(R.id.icrp_input_et).setText("我想要，谢谢")
        AppDriver.tapGuarded(detail.findViewById(R.id.icrp_publish_tv))
        assertTrue(toast("评论成功"))
        assertTrue(shows(detail, "1评论"))
        assertTrue(shows(detail, "我想要，谢谢"))

        // The like toggles: the first tap counts 1, the second brings it back to 0.
        detail.findViewById<View>(R.id.td_fl_like_rl).performClick()
        assertTrue(shows(detail, "1赞"))
        detail.findViewById<View>(R.id.td_fl_like_rl).performClick()
        assertTrue(shows(detail, "0赞"))

        find(detail, R.id.bti_report_ll).performClick()
        choose(detail, "举报")
        choose(detail, "垃圾广告")
        assertTrue(toast("感谢您的反馈，我们将会尽快处理!"))
        // The same report a second time is refused with a different toast.
        find(detail, R.id.bti_report_ll).performClick()
        choose(detail, "举报")
        choose(detail, "垃圾广告")
        assertTrue(toast("您已举报过"))

        // A reply on the comment page shows under the comment.
        detail.findViewById<View>(R.id.td_fl_comment_rl).performClick()
        // The comment page lists the one comment written above.
        val comments = AppDriver.follow(detail) as CommentDetailActivity
        assertTrue(shows(comments, "全部评论(1)"))
        (view(comments.window.decorView, "我想要，谢谢")!!.parent as View).findViewById<View>(R.id.icd_comment_num).performClick()
        comments.findViewById<EditText>(R.id.icrp_input_et).setText("周六来拿")
        AppDriver.tapGuarded(comments.findViewById(R.id.icrp_publish_tv))
        assertTrue(toast("评论成功"))
        // The reply shows with the comment author's name and the (我) mark before it.
        assertTrue(shows(comments, "回复老张(我)：周六来拿"))
        // Text sent after a copy from a comment's menu is a comment of its own, not a reply.
        view(comments.window.decorView, "我想要，谢谢")!!.performClick()
        // Copy from the comment's menu, then new text is sent as a new comment, so the count
        // becomes 2.
        choose(comments, "复制")
        comments.findViewById<EditText>(R.id.icrp_input_et).setText("几点方便？")
        AppDriver.tapGuarded(comments.findViewById(R.id.icrp_publish_tv))
        assertTrue(shows(comments, "全部评论(2)"))
        // On the replies page, the comment's own menu deletes the comment, even after a reply's menu was open.
        (view(comments.window.decorView, "我想要，谢谢")!!.parent as View).findViewById<View>(R.id.icd_add_comment).performClick()
        val replies = AppDriver.follow(comments) as CommentReplyActivity
        assertTrue(shows(replies, "回复老张(我)：周六来拿"))
        view(replies.window.decorView, "回复老张(我)：周六来拿")!!.performClick()
        // A reply's menu is opened and cancelled first; the wait below makes sure its dialog is
        // gone before the comment's own menu opens.
        choose(replies, "取消")
        assertTrue(AppDriver.idleUntil { replies.supportFragmentManager.findFragmentByTag("customSelectDialog") == null })
        replies.findViewById<View>(R.id.icd_content_tv).performClick()
        choose(replies, "删除")
        // The confirmation dialog is the latest one shown, and its 是 button deletes the comment.
        view(ShadowDialog.getLatestDialog().window!!.decorView, "是")!!.performClick()
        assertTrue(AppDriver.idleUntil { replies.isFinishing })

        val mine = notice("您的举报（垃圾广告）已受理，我们将尽快处理。")
        assertEquals("举报已受理", mine.findViewById<TextView>(R.id.report_notice_title_tv).text.toString())
        // Logs in as the second user, who sees the notice about being reported.
        Resident.login("13800000002")
        val theirs = notice("您发布的内容被举报（垃圾广告），累计被举报1次。")
        assertTrue(theirs.findViewById<View>(R.id.complaint_detail_agreement_tv).isShown)
    }

    /** An own topic shows "(我)" and offers delete in place of report; once deleted it leaves the list. */
    @Test
    fun anOwnTopicCanBeDeleted() {
        val main = community()
        val detail = open(main, "谁有梯子借用一下？") as TopicDetailActivity
        assertTrue(shows(detail, "老张(我)"))
        find(detail, R.id.bti_report_ll).performClick()
        choose(detail, "删除")
        view(ShadowDialog.getLatestDialog().window!!.decorView, "是")!!.performClick()
        assertTrue(toast("删除成功"))
        assertTrue(detail.isFinishing)
        // A new main screen loads the list again from the server, without the deleted topic.
        val hot = main()
        hot.findViewById<View>(R.id.main_tab_view_community).performClick()
        assertTrue(AppDriver.idleUntil { texts(forum(hot).view).let { t -> "闲置婴儿车一辆，免费送。" in t && "谁有梯子借用一下？" !in t } })
    }

    /** The picker may add up to 9 photos; at 9 the add tile goes. */
    @Test
    fun aTopicTakesAtMostNinePhotos() {
        val main = community()
        main.findViewById<View>(R.id.community_publish_iv).performClick()
        val publish = AppDriver.follow(main) as TopicPublishActivity
        val grid = publish.findViewById<GridView>(R.id.topic_publish_gv)
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.iv).performClick()
        val pick = shadowOf(publish).nextStartedActivityForResult
        // Ten items, one more than the limit; the paths need not exist, since nothing is uploaded
        // here.
        val photos = ArrayList((1..10).map { n -> ImageItem().apply { path = "/sdcard/DCIM/p$n.png" } })
        val picker = AppDriver.launch(ImageGridActivity::class.java, Intent(pick.intent).putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photos))
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Only nine of the ten are kept, and no grid item is the add tile's "-1".
        assertEquals(9, grid.adapter.count)
        assertTrue((0 until 9).none { grid.adapter.getItem(it) == "-1" })
    }

    /** Photo uploads go to the server host that the setting names, on the upload path. */
    @Test
    fun photoUploadsGoToTheSetServerHost() {
        var urls: String? = null
        // Calls the upload factory directly, without any screen; error() also sets urls, so a
        // failure ends the wait with its message.
        HaFileUploadFactory.asyncRequestJSON(listOf(HaFileUploadObject(byteArrayOf(1, 2, 3), "a.png")), object : INetworkCallback<String> {
            override fun success(t: String) { urls = t }
            override fun error(errorCode: Int, msg: String) { urls = msg }
        })
        assertTrue(AppDriver.idleUntil { urls != null })
        // The returned URLs start at the server of the settings, with the port the server is
        // listening on.
        assertTrue(urls!!.startsWith("http://127.0.0.1:${server.port()}/"))
        // Exactly one request, so the upload touched nothing else on the server.
        assertEquals(listOf("ownerApi/uploadImg.do"), server.requests)
    }

    /** A comment needs text. */
    @Test
    fun anEmptyCommentIsNotSent() {
        val detail = open(community(), "闲置婴儿车一辆，免费送。") as TopicDetailActivity
        find(detail, R.id.itd_comment_reply_rl_input).performClick()
        AppDriver.tapGuarded(detail.findViewById(R.id.icrp_publish_tv))
        assertTrue(toast("请输入评论的内容"))
        // The empty comment is refused before any request is made.
        assertTrue(!server.requests.contains("ownerApi/v3/topic/comment.do"))
    }

    /** A user's page lists their topics; following makes me one of their fans; a blacklisted user's topics leave the lists until removed from the blacklist. */
    @Test
    fun followAndBlacklistAUser() {
        val main = community()
        assertTrue(AppDriver.idleUntil { "闲置婴儿车一辆，免费送。" in texts(forum(main).view) })
        // The avatar of the other user's topic opens that user's page.
        row(forum(main).view, "闲置婴儿车一辆，免费送。").findViewById<View>(R.id.bti_avatar_iv).performClick()
        val user = AppDriver.follow(main) as UserDetailActivity
        assertTrue(shows(user, "闲置婴儿车一辆，免费送。"))
        user.findViewById<View>(R.id.user_detail_follow_tv).performClick()
        assertTrue(shows(user, "已关注"))
        user.findViewById<View>(R.id.user_detail_fans_ll).performClick()
        // The fans page lists the signed-in user after the follow.
        val fans = AppDriver.follow(user) as PersonalActivity
        assertTrue(shows(fans, "老张"))

        user.findViewById<View>(R.id.user_detail_add_black_ll).performClick()
        choose(user, "拉黑")
        assertTrue(shows(user, "已拉黑"))
        val hot = main()
        hot.findViewById<View>(R.id.main_tab_view_community).performClick()
        // A new main screen reloads the hot list without the blacklisted user's topic.
        assertTrue(AppDriver.idleUntil { texts(forum(hot).view).let { t -> "谁有梯子借用一下？" in t && "闲置婴儿车一辆，免费送。" !in t } })

        ActivityHelper.toBlackListActivity(hot)
        val blacks = AppDriver.follow(hot) as BlackListActivity
        assertTrue(shows(blacks, "小李"))
        // A pull down reloads the list in place of adding to it.
        pull(blacks.findViewById(R.id.black_list_xrv))
        // One request for the first load and a second for the pull.
        assertTrue(AppDriver.idleUntil { server.requests.count { it == "ownerApi/v3/topic/getBlackList.do" } == 2 })
        // Runs the looper for 500 ms more so the second reply has been shown before the rows are
        // counted.
        AppDriver.idleUntil(500) { false }
        // The name appears exactly once, so the reload replaced the list and did not add to it.
        assertEquals(1, texts(blacks.window.decorView).count { it == "小李" })
        blacks.findViewById<View>(R.id.ibl_restore_tv).performClick()
        // Confirms the removal in the latest dialog, after which the list is empty.
        view(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        assertTrue(shows(blacks, "当前没有黑名单用户!"))

        // Likes received, from the Mine tab: 小李's like on my topic.
        hot.findViewById<View>(R.id.main_tab_view_owner).performClick()
        // The Mine tab's count row appears only once the tab has loaded.
        assertTrue(AppDriver.idleUntil { hot.findViewById<View>(R.id.owner_fragment_favorite_count_ll)?.isShown == true })
        hot.findViewById<View>(R.id.owner_fragment_favorite_count_ll).performClick()
        val praise = AppDriver.follow(hot) as UserCommentPraiseActivity
        // The likes page lists the other user's like on the signed-in user's seeded topic.
        assertTrue(shows(praise, "赞了您话题:谁有梯子借用一下？"))
    }
}
