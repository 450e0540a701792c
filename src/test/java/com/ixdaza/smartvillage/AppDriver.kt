/*
 * Shared driver for the app's Robolectric tests. startServer resets the app singletons that
 * Robolectric carries from test to test, starts VillageServer on a free port, writes its address
 * into the app's preferences and grants all requested permissions, so it must run before any
 * activity is launched. launch and follow start activities with full lifecycle setup. idleUntil
 * pumps the main looper while background work goes on, and snap saves a screen as a PNG.
 */
package com.ixdaza.smartvillage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.VillageServer
import java.io.File
import java.io.FileOutputStream

/**
 * Runs the app under Robolectric as a user would: the server stand-in on 127.0.0.1, the app pointed
 * at it the way DevelopSettingActivity does (and the video-call cloud's REST host, "ucs_host", at its
 * stand-in on the same port), activities followed from one to the next.
 */
object AppDriver {
    /**
     * A relative path, resolved against the test run's working directory.
     */
    val screens = File("target/screens")

    fun startServer(): VillageServer {
        // Robolectric keeps the app's singletons from test to test, as no new process would:
        // a new install has no last tap, no screens on the event bus and an empty database (the
        // Realm stand-in's memory).
        forgetLastTap()
        // Clears EventBus's static default instance, so that the next getDefault builds a new bus
        // without the subscribers registered by earlier tests.
        de.greenrobot.event.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Empties the table map held by the default RealmConfiguration object, so every test
        // starts with no stored rows.
        Class.forName("io.realm.RealmConfiguration").getDeclaredField("DEFAULT").apply { isAccessible = true }.get(null).let {
            (it.javaClass.getDeclaredField("tables").apply { isAccessible = true }.get(it) as MutableMap<*, *>).clear()
        }
        val server = VillageServer()
        // Port 0 lets the server pick a free port; the port it returns is what the preferences
        // below point at.
        val port = server.start(0)
        val app = MainApplication.appContext
        // commit writes the preferences synchronously, so they are in place before the first
        // activity reads them.
        app.getSharedPreferences("server_path.sp", Context.MODE_PRIVATE).edit()
                .putString("server_prex_host", "http")
                .putString("server_middle_host", "127.0.0.1:$port")
                .putString("ucs_host", "http://127.0.0.1:$port").commit()
        app.saveServerPath("127.0.0.1:$port")
        // Grants every permission the manifest requests, so no runtime permission request
        // interrupts a flow.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
        return server
    }

    /** The app ignores a tap within a second of its last one (YllFastClickUtil): a user's next tap comes later. */
    fun forgetLastTap() = com.elvovia.smarthome.util.YllFastClickUtil::class.java.getDeclaredField("lastClickTime")
            .apply { isAccessible = true }.setLong(com.elvovia.smarthome.util.YllFastClickUtil, -1L)

    /** Taps a view behind the app's quick-tap guard as a user would, long after the last guarded tap. */
    fun tapGuarded(v: View) {
        // The last-tap time is cleared right before the click, so the guard never drops it.
        forgetLastTap()
        v.performClick()
    }

    /** Runs the main looper, and its delayed tasks by the clock, until the condition holds. */
    fun idleUntil(timeoutMs: Long = 30000, condition: () -> Boolean): Boolean {
        // The timeout is wall-clock time. Each round advances the main looper's clock by 100 ms
        // and runs the tasks that have become due, then sleeps 20 ms so background threads such as
        // HTTP calls can progress. The condition is checked one last time after the deadline.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out when it returns.
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        return controller.setup().get()
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    fun follow(from: Activity): Activity? {
        // nextStartedActivity consumes the intent; with none pending, this returns null, which
        // ends the walk in AppStart.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }

    fun snap(activity: Activity, name: String): File {
        // Runs pending main-looper work first, so posted layout and view updates appear in the
        // picture.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // At least 1x1, because creating a bitmap of zero width or height throws before the window
        // has been laid out.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        screens.mkdirs()
        val file = File(screens, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
