package com.ixdaza.smartvillage

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.activity.LoginActivity
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.bean.RoomBean
import com.vicpin.krealmextensions.queryFirst

/** A resident as the app knows one: logged in through LoginActivity, then the main screen. */
object Resident {
    fun login(phone: String = "13800000001", password: String = "123456") {
        val login = AppDriver.launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.login_type_password_tv).performClick()
        login.findViewById<EditText>(R.id.login_phone_et).setText(phone)
        login.findViewById<EditText>(R.id.login_pwd_et).setText(password)
        // The app ignores a tap within a second of the last one: wait as a user would.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS)
        login.findViewById<View>(R.id.login_phone_button).performClick()
        check(AppDriver.idleUntil { login.isFinishing }) { "not logged in" }
    }

    /** Logs in and opens the main screen, which loads the resident's houses. */
    fun home(): MainActivity {
        login()
        val main = AppDriver.launch(MainActivity::class.java)
        check(AppDriver.idleUntil { RoomBean().queryFirst { equalTo("isChecked", true) } != null }) { "no house loaded" }
        return main
    }

    /** Taps the home page's module of this name and starts the screen it asks for. */
    fun openModule(main: MainActivity, name: String): Activity {
        check(AppDriver.idleUntil { find(main.window.decorView, name) != null }) { "no module $name" }
        var v: View = find(main.window.decorView, name)!!
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        return AppDriver.follow(main)!!
    }

    fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
