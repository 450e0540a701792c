/*
 * Tests the profile, real-name verification, settings and smart-home screens under Robolectric,
 * with a fresh stub VillageServer for each test. Most tests reach their screen from the Mine tab
 * of a logged-in main screen, type and tap as a user would, and then check both the screen and
 * what the server or the local Realm store holds. serverUser reads the user back through the app's
 * own client. Screens that return a result are launched by hand, and their results are delivered
 * with shadowOf(...).receiveResult.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.elvovia.smarthome.activity.YllAddIntelligentGateWayActivity
import com.elvovia.smarthome.activity.YllAddIntelligentTerminalActivity
import com.elvovia.smarthome.activity.YllAddRoomActivity
import com.elvovia.smarthome.activity.YllMainActivity
import com.elvovia.smarthome.activity.YllRoomActivity
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.VillageServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Set in start and stopped in stop, so no user edits carry over from one test to the next.
     */
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The texts of the row that holds this label. */
    private fun row(screen: android.app.Activity, label: String) = texts(Resident.find(screen.window.decorView, label)!!.parent as android.view.View)

    /**
     * Blocks until the app's client answers; the two !! make a failed or empty answer fail the
     * test here.
     */
    private fun serverUser() = await(YeZhuAppClient().getUserInfo())!!.body!!

    /** The mine tab of the main screen, whose rows open the profile screens. */
    private fun mineTab(): MainActivity {
        val main = logInWithHouse()
        tap(main, R.id.main_tab_view_owner)
        // The Mine tab's rows can be tapped only once the fragment tagged ownerFragment is
        // visible.
        assertTrue(AppDriver.idleUntil { main.supportFragmentManager.findFragmentByTag("ownerFragment")?.isVisible == true })
        return main
    }

    /** Nickname, e-mail, hobbies and avatar saved on the profile screen come back from the server. */
    @Test
    fun editTheProfile() {
        val main = mineTab()
        tap(main, R.id.owner_avatar_info_rl)
        val info = AppDriver.follow(main) as UserInfoActivity
        // row returns the texts of the label's parent: first the label, then its value.
        assertTrue(AppDriver.idleUntil { row(info, "手机号") == listOf("手机号", PHONE) })  // each row: its label, its value
        pickPhoto(info, R.id.userinfo_avatart_iv)  // the new photo is saved at once
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "更新成功" })  // the form shows the saved user again
        // The saved avatar URL points at the stub server's local address.
        assertTrue(serverUser().photo?.startsWith("http://127.0.0.1") == true)
        info.findViewById<EditText>(R.id.userinfo_nickname_et).setText("张先生")
        type(info, R.id.userinfo_email_et, "zhang@")
        pause()
        tap(info, R.id.include_title_right_tv)
        // "zhang@" fails the e-mail check before any save, so the toast can be read at once.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast())
        type(info, R.id.userinfo_email_et, "zhang@example.com")

        tap(info, R.id.userinfo_habbys_rl)
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null  // the hobby screen, not an earlier photo screen
        assertTrue(AppDriver.idleUntil {
            // The earlier photo pick also started screens for result; only a HobbysActivity intent
            // is kept, and ?: pick holds one already found if a later poll returns null or another
            // screen.
            pick = shadowOf(info).nextStartedActivityForResult?.takeIf { it.intent.component?.className == HobbysActivity::class.java.name } ?: pick
            pick != null
        })
        val hobbys = AppDriver.launch(HobbysActivity::class.java, pick!!.intent)
        val list = hobbys.findViewById<android.view.ViewGroup>(R.id.hobby_clv)
        assertTrue(AppDriver.idleUntil { list.childCount > 2 })
        // Taps the first and third hobbies; the counter then reads 2 of at most 5.
        list.getChildAt(0).performClick()
        list.getChildAt(2).performClick()
        assertEquals("2/5", hobbys.findViewById<TextView>(R.id.hobby_tv).text.toString())
        pause()
        tap(hobbys, R.id.include_title_right_tv)
        shadowOf(info).receiveResult(pick!!.intent, shadowOf(hobbys).resultCode, shadowOf(hobbys).resultIntent)
        // The chosen hobbies come back as names joined by "/".
        assertEquals(listOf("爱好", "跑步/摄影"), row(info, "爱好"))

        pause()
        tap(info, R.id.include_title_right_tv)
        assertTrue(AppDriver.idleUntil { info.isFinishing })

        val user = serverUser()
        assertEquals("张先生", user.nickName)
        assertEquals("zhang@example.com", user.mail)
        // Positions 0 and 2 are saved on the server as the comma-joined ids 1 and 3.
        assertEquals("1,3", user.hobbys)
        val again = AppDriver.launch(UserInfoActivity::class.java)
        assertTrue(AppDriver.idleUntil { again.findViewById<TextView>(R.id.userinfo_habbys_tv).text.toString() == "跑步/摄影" })
        assertEquals("张先生", again.findViewById<EditText>(R.id.userinfo_nickname_et).text.toString())
    }

    /** A face photo goes up for review; the ID number is checked before it is sent; a valid one is stored. */
    @Test
    fun verifyTheRealName() {
        val main = mineTab()
        tap(main, R.id.owner_auth_rl)
        val auth = AppDriver.follow(main) as RealNameAuthActivity
        pickPhoto(auth, R.id.real_name_auth_rl)
        assertTrue(AppDriver.idleUntil { auth.findViewById<TextView>(R.id.real_name_auth_status_tv).text.toString() == "待审核" })
        // 0 on the server goes with the 待审核 status shown after the upload.
        assertEquals(0, serverUser().avatarStatus)
        type(auth, R.id.real_name_auth_name_et, "李四")
        // This number is refused locally, before sending; the second number is accepted and stored
        // on the server.
        type(auth, R.id.real_name_auth_idcard_et, "110101199001011235")
        tap(auth, R.id.real_name_auth_bt)
        assertEquals("身份证号码不对", ShadowToast.getTextOfLatestToast())
        type(auth, R.id.real_name_auth_idcard_et, "11010519491231002X")
        // Submit is found by its shown text rather than by id.
        Resident.tap(Resident.find(auth.window.decorView, "提交")!!)
        assertTrue(AppDriver.idleUntil { auth.isFinishing })
        assertEquals("11010519491231002X", serverUser().idCardNo)
        // Besides the server, the local Realm user row for this phone takes the verified name.
        assertTrue(AppDriver.idleUntil { UserInfoBean().queryFirst { equalTo("phone", PHONE) }?.userName == "李四" })
    }

    /** Settings open the help page, clear the cache, and log out (account and stored tables cleared). */
    @Test
    fun settingsHelpCacheAndLogOut() {
        val main = mineTab()
        tap(main, R.id.owner_setting_iv)
        val settings = AppDriver.follow(main) as SettingActivity
        tap(settings, R.id.setting_help_layout)
        val page = shadowOf(settings).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(HaAccountManager.manager.helpPageUrl, page.getBundleExtra(Contants.BUNDLE_KEY)!!.getString(Contants.ENUM_PAGE_URL))

        // 4096 bytes is reported as 4.00KB (4096 / 1024), and the cache directory is left empty.
        File(settings.cacheDir, "picture.cache").writeBytes(ByteArray(4096))
        tap(settings, R.id.setting_clearcache_layout)
        assertEquals("成功清除4.00KB缓存", ShadowToast.getTextOfLatestToast())
        assertEquals(0, settings.cacheDir.listFiles()!!.size)

        assertEquals("退出登录", settings.findViewById<TextView>(R.id.setting_logout).text.toString())
        tap(settings, R.id.setting_logout)
        assertTrue(AppDriver.idleUntil { settings.isFinishing })
        // Logging out opens the login screen and clears both the account and the stored
        // UserInfoBean table.
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertFalse(HaAccountManager.manager.isLogined())
        assertTrue(UserInfoBean().queryAll().isEmpty())
    }

    /** The smart-home screens: tabs, rooms, and the add-device wizard. */
    @Test
    fun smartHomeScreens() {
        // These screens need no login and are launched directly.
        val home = AppDriver.launch(YllMainActivity::class.java)
        for (tab in intArrayOf(R.id.yll_main_tab_smart_shop, R.id.yll_main_tab_scenario, R.id.yll_main_tab_net_setting, R.id.yll_main_tab_home)) {
            tap(home, tab)
            // Idles 500 ms with a never-true condition so each tab settles before its empty-state
            // text is checked.
            AppDriver.idleUntil(500) { false }
            assertTrue(shows(home, "暂无终端信息"))
        }
        tap(home, R.id.yll_fragment_home_add_room_rl)
        val rooms = AppDriver.follow(home) as YllRoomActivity
        assertTrue(AppDriver.idleUntil { shows(rooms, "客厅0") })
        tap(rooms, R.id.yll_room_add_tv)
        val add = AppDriver.follow(rooms) as YllAddRoomActivity
        assertTrue(AppDriver.idleUntil { shows(add, "添加房间") })

        tap(home, R.id.yll_fragment_home_title_right_tv)
        val terminal = AppDriver.follow(home) as YllAddIntelligentTerminalActivity
        val gateways = terminal.findViewById<GridView>(R.id.yll_adi_sm_gateway_gv)
        // The view for gateway row 1 is built from the adapter rather than taken from the laid-out
        // grid, and its inner layout is clicked.
        gateways.adapter.getView(1, null, gateways).findViewById<android.view.View>(R.id.yll_item_sd_rl).performClick()
        assertTrue(AppDriver.follow(terminal) is YllAddIntelligentGateWayActivity)
    }
}
