/*
 * Robolectric tests of start-up, the main screen and the developer host setting, each run against
 * a VillageServer that AppDriver starts and the test stops. The first test walks from the launch
 * screen through the guide pager and back. It then launches again in the same test, relying on
 * state the first pass left behind. The second test logs in and waits for the server's skins and
 * the call token, then checks the update dialog and the tab bar. The third unlocks the developer
 * flag kept in server_path.sp and uses it to save a host.
 */
package com.ixdaza.smartvillage.activity

import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.Resident
import com.ixdaza.smartvillage.bean.SkinBean
import com.vicpin.krealmextensions.queryAll
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.VillageServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    /**
     * A getter, so MainApplication.appContext is read on each use, giving the application of the
     * test that is running.
     */
    private val app get() = MainApplication.appContext

    @After
    fun stop() {
        server.stop()
    }

    /** A first start shows the four guide pages; their start button leads to the main screen. */
    @Test
    fun firstStartGoesThroughTheGuidePagesToTheMainScreen() {
        // The cast fails the test unless the launch screen went on to StartActivity, as it must on
        // a first start.
        val start = AppDriver.follow(AppDriver.launch(WelcomeNewActivity::class.java)) as StartActivity
        val pager = start.findViewById<ViewPager>(R.id.start_viewPager)
        assertEquals(4, pager.adapter!!.count)
        val button = start.findViewById<Button>(R.id.start_btn)
        // The start button stays hidden until the last of the four pages, index 3, is current.
        assertTrue(button.visibility != View.VISIBLE)
        pager.currentItem = 3
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()

        val welcome = AppDriver.follow(start) as WelcomeNewActivity
        // The welcome screen starts its next activity only after queued work has run, so the test
        // waits for a started intent before following it.
        assertTrue(AppDriver.idleUntil { shadowOf(welcome).peekNextStartedActivity() != null })
        val main = AppDriver.follow(welcome) as MainActivity
        assertNotNull(main.findViewById<View>(R.id.main_tab_view))

        // A second start skips the guide.
        val again = AppDriver.launch(WelcomeNewActivity::class.java)
        assertTrue(AppDriver.idleUntil { shadowOf(again).peekNextStartedActivity() != null })
        // The second launch must go straight to MainActivity, so finishing the guide has to have
        // been recorded.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /**
     * Logged in, the main screen's one tab bar keeps its labels in place under the server's skins,
     * a newer version is offered, and the video-call account comes from the cloud's stand-in.
     */
    @Test
    fun mainScreenKeepsItsTabsOffersTheUpdateAndGetsTheCallAccount() {
        // The installed versionCode is fixed at 143 before launch; the update dialog checked below
        // depends on how it compares with the version the server offers.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 143
        Resident.login()
        val main = AppDriver.launch(MainActivity::class.java)
        // The skin rows in Realm and the call token both come from network replies, so the test
        // waits for both before asserting either.
        assertTrue(AppDriver.idleUntil { SkinBean().queryAll().isNotEmpty() && main.getYzxToken().isNotEmpty() })
        assertEquals(server.clientToken("13800000001"), main.getYzxToken())
        // The update dialog is picked out of all shown dialogs by its button id, so any other
        // dialog that is open does not matter.
        val update = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.update_app_left_btn) != null }
        assertEquals(listOf("立即更新", "忽略", "暂不更新"), intArrayOf(R.id.update_app_left_btn, R.id.update_app_right_btn,
                R.id.update_app_center_btn).map { update.findViewById<TextView>(it).text.toString() })

        // A recursive count: 1 for a view carrying the shop tab id, plus the counts of a
        // ViewGroup's children. The expected 1 means the tab exists once in the whole window.
        fun count(v: View): Int = (if (v.id == R.id.main_tab_view_shop) 1 else 0) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it)) } } ?: 0)
        assertEquals(1, count(main.window.decorView))
        val tabs = main.findViewById<ViewGroup>(R.id.main_tab_view)
        for (tab in intArrayOf(R.id.main_tab_view_owner, R.id.main_tab_view_access, R.id.main_tab_view_community)) {
            main.findViewById<TextView>(tab).performClick()
            shadowOf(main.mainLooper).idle()
            // Idling the main looper first lets the work posted by the tab switch finish. Every
            // switch must leave the five labels, with the middle one blank, unchanged.
            assertEquals(listOf("首页", "商城", "", "社区", "我的"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        }
        // The community tab was clicked last, so its fragment must end up visible.
        assertTrue(AppDriver.idleUntil { main.supportFragmentManager.findFragmentByTag("communityFragment")?.isVisible == true })
        // The volume keys are left to the system.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
    }

    /** 20 taps on the version open the developer setting, whose host the app then uses. */
    @Test
    fun developerSettingSavesTheHostThatTheAppUses() {
        val about = AppDriver.launch(AboutUsActivity::class.java)
        val version = about.findViewById<TextView>(R.id.about_us_version)
        repeat(21) { version.performClick() }
        // The unlock is stored as the developer flag in server_path.sp, opened in private mode 0.
        assertTrue(about.getSharedPreferences("server_path.sp", 0).getBoolean("developer", false))

        val develop = AppDriver.launch(DevelopSettingActivity::class.java)
        val host = "127.0.0.1:${server.port()}"
        develop.findViewById<RadioButton>(R.id.radioTypeHttpView).performClick()
        // A mistyped host is no address: the test says so.
        develop.findViewById<EditText>(R.id.textDevHostView).setText("127.0.0.1 ${server.port()}")
        develop.testHost(develop.findViewById(R.id.textResultView))
        // Read without idling, so the failure for a host containing a space is set during the
        // testHost call itself, unlike the success below, which has to be waited for.
        assertEquals("连接失败", develop.findViewById<TextView>(R.id.textResultView).text.toString())
        develop.findViewById<EditText>(R.id.textDevHostView).setText(host)
        develop.testHost(develop.findViewById(R.id.textResultView))
        assertTrue(AppDriver.idleUntil { develop.findViewById<TextView>(R.id.textResultView).text == "连接成功" })

        // Another path is saved first, so the assertion shows that submitHostAddr overwrote it
        // with http, the tested host and the /ownerapp/ path.
        MainApplication.appContext.saveServerPath("elsewhere.example")
        develop.submitHostAddr(develop.findViewById(R.id.textResultView))
        assertEquals("http://$host/ownerapp/", MainApplication.appContext.serverFullPath)
    }
}
