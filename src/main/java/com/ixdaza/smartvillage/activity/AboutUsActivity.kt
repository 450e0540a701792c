/*
 * Shows the app version and hides a developer-mode switch behind repeated taps on a view wired to
 * openOrCloseDeveloper. onCreate reads the stored "developer" flag from the server_path.sp
 * preferences. Each tap raises a counter that a handler clears after two seconds without taps.
 * Reaching the limit and then tapping once more writes the inverted flag back to the same
 * preferences.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.DeviceTool
import java.util.Locale

class AboutUsActivity:BaseActivity() {
    private var serverInfoPreferences: SharedPreferences? = null
    private var isDeveloper: Boolean = false
    /**
     * Any message delivered here resets the tap counter. The handler is created during
     * construction and binds to that thread's looper, which is the main thread for an activity, so
     * the reset also runs there.
     */
    private val resetClickCountHandler = Handler(Handler.Callback {
        count = 0
        return@Callback true
    })
    private var count: Int = 0
    private var mToast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("关于我们", null)
        val mTvVersion: TextView = findViewById(R.id.about_us_version)
        mTvVersion.text = DeviceTool.getAppVersion()
        serverInfoPreferences = getSharedPreferences("server_path.sp", Context.MODE_PRIVATE)
        isDeveloper = serverInfoPreferences!!.getBoolean("developer", false)
    }

    fun openOrCloseDeveloper(view: View) {
        // Example: taps 16 to 20 show 4, 3, 2, 1 and then 0 remaining. A 21st tap that arrives
        // before the reset finds count at 20 and stores !isDeveloper. isDeveloper itself is not
        // reassigned, so further taps write the same value.
        if (count < 20) {
            count++
            if (count > 15) {
                if (!isDeveloper) {
                    val hint = String.format(Locale.CHINA, "还差 %d 次开启开发者模式", 20 - count)
                    showToast(hint)
                } else {
                    val hint = String.format(Locale.CHINA, "还差 %d 次关闭开发者模式", 20 - count)
                    showToast(hint)
                }
            }
            // Removing the pending reset before posting a new one restarts the two-second window
            // from the latest tap.
            if (resetClickCountHandler.hasMessages(0)) {
                resetClickCountHandler.removeMessages(0)
            }
            resetClickCountHandler.sendEmptyMessageDelayed(0, 2000)
        } else if (isDeveloper) {
            showToast("开发者模式已关闭")
            serverInfoPreferences!!.edit().putBoolean("developer", !isDeveloper).apply()
        } else {
            showToast("开发者模式已开启")
            serverInfoPreferences!!.edit().putBoolean("developer", !isDeveloper).apply()
        }
    }


    override fun initLayout(): Int {
        return R.layout.activity_about_us
    }

}
