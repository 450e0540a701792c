/*
 * Walks the first start of the app from WelcomeNewActivity: each screen is given up to 3 seconds
 * to start the next one, then drawn to a numbered PNG. A ViewPager with id start_viewPager gets
 * one picture per page, and its start button is then tapped. AppDriver.follow moves to whichever
 * activity was started, until none is or ten screens have been taken.
 */
package com.ixdaza.smartvillage

import com.ixdaza.smartvillage.activity.WelcomeNewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the server stand-in, points the app at it, starts the manifest's
 * launcher and follows the first start from screen to screen, writing a PNG of each to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = AppDriver.startServer()
        var activity: android.app.Activity? = AppDriver.launch(WelcomeNewActivity::class.java)
        var n = 0
        // Stops when a screen starts nothing, since follow then returns null, or after 10 screens.
        while (activity != null && n < 10) {
            // The result is ignored: a screen that starts nothing within 3 seconds is still
            // snapped, and the loop then ends.
            AppDriver.idleUntil(3000) { shadowOf(activity).peekNextStartedActivity() != null }
            // Names such as "01-WelcomeNewActivity" sort in the order the screens were shown.
            println("screen: " + AppDriver.snap(activity, "%02d-%s".format(++n, activity.javaClass.simpleName)))
            val pager = activity.findViewById<android.support.v4.view.ViewPager>(R.id.start_viewPager)
            // Only a screen with this pager gets per-page pictures. Page 1 was snapped above, so
            // the loop starts at index 1 and names the files from page number 2 on.
            if (pager != null) {
                for (page in 1 until pager.adapter!!.count) {
                    pager.currentItem = page
                    println("screen: " + AppDriver.snap(activity, "%02d-%s-%d".format(n, activity.javaClass.simpleName, page + 1)))
                }
                activity.findViewById<android.view.View>(R.id.start_btn).performClick()
            }
            activity = AppDriver.follow(activity)
        }
        server.stop()
    }
}
