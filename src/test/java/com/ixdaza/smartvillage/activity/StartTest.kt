package com.ixdaza.smartvillage.activity

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.ixdaza.smartvillage.AppDriver
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.VillageServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: VillageServer

    @Before
    fun start() {
        server = AppDriver.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** J01: a first start shows the four guide pages; their start button leads to the main screen. */
    @Test
    fun firstStartGoesThroughTheGuidePagesToTheMainScreen() {
        val start = AppDriver.follow(AppDriver.launch(WelcomeNewActivity::class.java)) as StartActivity
        val pager = start.findViewById<ViewPager>(R.id.start_viewPager)
        assertEquals(4, pager.adapter!!.count)
        val button = start.findViewById<Button>(R.id.start_btn)
        assertTrue(button.visibility != View.VISIBLE)
        pager.currentItem = 3
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()

        val welcome = AppDriver.follow(start) as WelcomeNewActivity
        assertTrue(AppDriver.idleUntil { shadowOf(welcome).peekNextStartedActivity() != null })
        val main = AppDriver.follow(welcome) as MainActivity
        assertNotNull(main.findViewById<View>(R.id.main_tab_view))

        // A second start skips the guide.
        val again = AppDriver.launch(WelcomeNewActivity::class.java)
        assertTrue(AppDriver.idleUntil { shadowOf(again).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /** J06: the main screen shows its tabs and the home page asks the server for its data. */
    @Test
    fun mainScreenShowsTabsAndLoadsTheHomePageFromTheServer() {
        val main = AppDriver.launch(MainActivity::class.java)
        for (id in intArrayOf(R.id.main_tab_view_access, R.id.main_tab_view_shop, R.id.main_tab_view_community, R.id.main_tab_view_owner)) {
            assertNotNull(main.findViewById<TextView>(id))
        }
        assertTrue(AppDriver.idleUntil { server.requests.isNotEmpty() })
        main.findViewById<TextView>(R.id.main_tab_view_community).performClick()
        assertTrue(AppDriver.idleUntil { main.supportFragmentManager.findFragmentByTag("communityFragment")?.isVisible == true })
    }

    /** J39: 20 taps on the version open the developer setting, whose host the app then uses. */
    @Test
    fun developerSettingSavesTheHostThatTheAppUses() {
        val about = AppDriver.launch(AboutUsActivity::class.java)
        val version = about.findViewById<TextView>(R.id.about_us_version)
        repeat(21) { version.performClick() }
        assertTrue(about.getSharedPreferences("server_path.sp", 0).getBoolean("developer", false))

        val develop = AppDriver.launch(DevelopSettingActivity::class.java)
        val host = "127.0.0.1:${server.port()}"
        develop.findViewById<RadioButton>(R.id.radioTypeHttpView).performClick()
        develop.findViewById<EditText>(R.id.textDevHostView).setText(host)
        develop.testHost(develop.findViewById(R.id.textResultView))
        assertTrue(AppDriver.idleUntil { develop.findViewById<TextView>(R.id.textResultView).text == "连接成功" })

        MainApplication.appContext.saveServerPath("elsewhere.example")
        develop.submitHostAddr(develop.findViewById(R.id.textResultView))
        assertEquals("http://$host/ownerapp/", MainApplication.appContext.serverFullPath)
    }
}
