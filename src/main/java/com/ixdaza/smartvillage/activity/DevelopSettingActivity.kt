/*
 * Developer screen for changing the server host, choosing an http or https scheme, saving both and
 * probing the address. onCreate fills the host field and its hint from the application's current
 * server path, and keeps a prefix label in step with the scheme radio group. submitHostAddr writes
 * the host and scheme into the "server_path.sp" preferences, clears the stored user info and
 * passes the host to the application. testHost joins the prefix label, host, suffix label and
 * login path into a URL and sends it asynchronously with OkHttp, blocking touches until a callback
 * restores the window.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.HaAccountManager
import com.renmevel.showToastMsg
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class DevelopSettingActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_develop_setting
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("开发者设置", null)

        findViewById<TextView>(R.id.textDevHostTipsView).hint = MainApplication.appContext.serverFullPath
        val sp = getSharedPreferences("server_path.sp", Context.MODE_PRIVATE)
        val oldHost = sp.getString("", "")


        findViewById<EditText>(R.id.textDevHostView).setText(MainApplication.appContext.serverFullPath)


        findViewById<RadioGroup>(R.id.addrGroup).setOnCheckedChangeListener { group, checkedId ->

            if (checkedId == R.id.radioTypeHttpsView) {
                findViewById<TextView>(R.id.textAddrPrexView).text = "${findViewById<RadioButton>(R.id.radioTypeHttpsView).text}://"
            } else {
                findViewById<TextView>(R.id.textAddrPrexView).text = "${findViewById<RadioButton>(R.id.radioTypeHttpView).text}://"
            }
        }
    }


    fun submitHostAddr(view: View) {
        val input = findViewById<EditText>(R.id.textDevHostView).text
        // Only an empty field is rejected; any other text is saved as it is, malformed or not.
        if (input.isEmpty()) {
            showToastMsg("地址不正确")
        } else {
            val sp = getSharedPreferences("server_path.sp", Context.MODE_PRIVATE)
            val button = if (findViewById<RadioButton>(R.id.radioTypeHttpsView).isChecked) {
                findViewById<RadioButton>(R.id.radioTypeHttpsView)
            } else {
                findViewById<RadioButton>(R.id.radioTypeHttpView)
            }
            val typeHost = button.text.toString()
            // Host and scheme go under two keys, and the scheme is stored as the bare button text
            // without "://".
            sp.edit().putString("server_middle_host",
                    "${findViewById<EditText>(R.id.textDevHostView).text}")
                    .putString("server_prex_host", typeHost).apply()
            HaAccountManager.manager.clearUserInfo()
            // The application receives only the host text, without the scheme.
            MainApplication.appContext.saveServerPath("${findViewById<EditText>(R.id.textDevHostView).text}")
            showToastMsg("保存成功")
        }
    }

    /**
     * Created on the first test and reused by later tests in this activity instance.
     */
    private var client: OkHttpClient? = null
    fun testHost(view: View) {
        findViewById<EditText>(R.id.textDevHostView).clearFocus()
        val testUrl = "${findViewById<TextView>(R.id.textAddrPrexView).text}${findViewById<EditText>(R.id.textDevHostView).text}${findViewById<TextView>(R.id.textAddrSuffexView).text}${getString(R.string.loginUrl)}"
        if (client == null) {
            client = OkHttpClient()
        }
        // url() throws IllegalArgumentException for text that does not parse as an http or https
        // URL; the failure shows at once, before the progress bar or touch block is set, so
        // nothing needs undoing.
        val request = try {
            Request.Builder().url(testUrl).build()
        } catch (e: IllegalArgumentException) {
            findViewById<TextView>(R.id.textResultView).text = "连接失败"
            findViewById<TextView>(R.id.textResultView).setTextColor(Color.parseColor("#ff0000"))
            return
        }
        // Any HTTP response, including error status codes, counts as a success; only transport
        // failures reach onFailure. The callbacks run on an OkHttp thread, so the views are
        // updated through runOnUiThread.
        client?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                runOnUiThread {
                    findViewById<TextView>(R.id.textResultView).text = "连接失败"
                    findViewById<TextView>(R.id.textResultView).setTextColor(Color.parseColor("#ff0000"))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            }

            override fun onResponse(call: Call?, response: Response?) {
                runOnUiThread {
                    findViewById<TextView>(R.id.textResultView).text = "连接成功"
                    findViewById<TextView>(R.id.textResultView).setTextColor(Color.parseColor("#00ff00"))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            }
        })
        // The progress bar and touch block are set after enqueue, and each of the two callbacks
        // hides and clears them again.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private var mToast: Toast? = null

}
