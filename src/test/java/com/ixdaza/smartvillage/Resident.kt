/*
 * Signs a resident in through LoginActivity and reaches the main screen and its modules the way
 * taps would. Launched screens are found through the intents the previous screen started, and open
 * skips any it does not want. tap and find work on the view tree by visible text, so tests can
 * name what a user sees.
 */
package com.ixdaza.smartvillage

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.activity.LoginActivity
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.bean.RoomBean
import com.vicpin.krealmextensions.queryFirst
import org.robolectric.Shadows.shadowOf

/** A resident as the app knows one: logged in through LoginActivity, then the main screen. */
object Resident {
    /**
     * Uses the password form, not the default login form, so the phone and password fields below
     * can be filled.
     */
    fun login(phone: String = "13800000001", password: String = "123456") {
        val login = AppDriver.launch(LoginActivity::class.java)
        // Switches LoginActivity to its password form before the fields are filled.
        login.findViewById<View>(R.id.login_type_password_tv).performClick()
        login.findViewById<EditText>(R.id.login_phone_et).setText(phone)
        login.findViewById<EditText>(R.id.login_pwd_et).setText(password)
        AppDriver.tapGuarded(login.findViewById(R.id.login_phone_button))
        // A successful login finishes LoginActivity; a timeout fails with "not logged in".
        check(AppDriver.idleUntil { login.isFinishing }) { "not logged in" }
        // Drains every activity the login screen started, so a later follow or open does not pick
        // up the main screen it launched.
        while (shadowOf(login).nextStartedActivity != null) Unit
    }

    /** Logs in and opens the main screen, which loads the resident's houses. */
    fun home(): MainActivity {
        login()
        val main = AppDriver.launch(MainActivity::class.java)
        // The main screen is ready once the Realm database holds a RoomBean marked isChecked.
        check(AppDriver.idleUntil { RoomBean().queryFirst { equalTo("isChecked", true) } != null }) { "no house loaded" }
        return main
    }

    /** Taps the home page's module of this name and starts the screen it opens. */
    fun <T : Activity> openModule(main: MainActivity, name: String, cls: Class<T>): T {
        // On a timeout, the error lists every text on the screen, with hidden ones marked, to show
        // what was there in place of the module.
        check(AppDriver.idleUntil { find(main.window.decorView, name) != null }) { "no module $name in " + texts(main.window.decorView) }
        tap(find(main.window.decorView, name)!!)
        return open(main, cls)
    }

    /** Starts the activity of this class that the screen asked for, skipping others it started. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        while (true) {
            // Intents are consumed in start order. Any of another class are dropped, and the test
            // fails once they run out.
            val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${cls.simpleName} not started")
            if (intent.component?.className == cls.name) return AppDriver.launch(cls, intent)
        }
    }

    /** Clicks the view or its nearest ancestor that listens for clicks, or the adapter-view row that holds it. */
    fun tap(v: View) {
        var view = v
        // Climbs from the view to its parents until one has a click listener. A row inside an
        // AdapterView is clicked through performItemClick at its position instead, as a list tap
        // would be.
        while (!view.hasOnClickListeners()) {
            val parent = view.parent as View
            if (parent is AdapterView<*>) {
                parent.performItemClick(view, parent.getPositionForView(view), 0)
                return
            }
            view = parent
        }
        view.performClick()
    }

    /**
     * Depth-first over the tree; each TextView's text is marked "(hidden)" when the view is not
     * shown.
     */
    fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString()?.let { "$it${if (v.isShown) "" else "(hidden)"}" })

    fun find(v: View, text: String): View? {
        // Only shown views match, and the first match in depth-first order wins.
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
