/*
 * Runs the app's launch screen: it may redirect to the start screen after an upgrade, loads an
 * optional advert image and a help page URL, and then either opens the main screen for a stored
 * session or shows a phone and verify-code login form. onCreate builds a QTimer whose callback
 * makes that choice, and getWelcomeData passes control to it with after(1000) once the advert
 * request ends, whether it succeeds or fails. Both login paths store the returned credentials in
 * HaRequestManager and HaAccountManager and then report the client id. The screen also handles
 * double-back exit and a tap counter that toggles a developer flag.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.media.MediaListInfoResult
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaUserLoginResult
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.UserLoginOption
import com.ixdaza.smartvillage.user.VerifyPhoneOption
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.DeviceTool
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.QTimer
import com.ixdaza.smartvillage.util.SettingManager
import com.ixdaza.smartvillage.util.VerifyCodeTimerUtil
import com.renmevel.showToastMsg
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.Locale
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class WelcomeActivity : BaseActivity() {


    /**
     * Shared by getVerifyCode, which starts it, and by initLogin, whose listener turns its ticks
     * into the verify button's text and enabled state.
     */
    private val codeUtil = VerifyCodeTimerUtil()

    private val userManager = HaUserManager(this)

    private var loginLogo: ImageView? = null
    private var tvLogo: TextView? = null

    /**
     * Created once in onCreate; getWelcomeData reaches it only through mTimer?.after, so after
     * onDestroy sets it to null, late network replies do nothing.
     */
    internal var mTimer: QTimer? = null
    private var activity_welcome: RelativeLayout? = null
    /**
     * Read only by loginByPlatformInfo's error branch, which force-unwraps cpId, cpName and
     * cpAvatarUrl, so they must be non-null before that path runs.
     */
    private var cpId: String? = null
    private var platformType: Int = 0
    private var cpName: String? = null
    private var cpAvatarUrl: String? = null

    private var loginNullView: View? = null
    // 登录框
    private var loginParent: RelativeLayout? = null

    // LOGO
    internal var logoParent: LinearLayout? = null
    private var sloganTextView: TextView? = null

    // 背景大图
    internal var bgView: ImageView? = null


    // Resets the developer-mode tap counter once taps stop for a while
    private val resetClickCountHandler = Handler(Handler.Callback {
        count = 0
        true
    })
    /**
     * Counts taps in openOrcloseDeveloper, and resetClickCountHandler clears it.
     */
    private var count: Int = 0
    private var isDeveloper: Boolean = false
    /**
     * Opened in onCreate from "server_path.sp"; its "developer" boolean is read into isDeveloper
     * there and written back on each toggle.
     */
    private var serverInfoPreferences: SharedPreferences? = null

    /**
     * Used only by gotoServiceJPush.
     */
    val appClient = YeZhuAppClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val decorView = window.decorView
        val uiOptions = 8
        decorView.systemUiVisibility = uiOptions


        // The guide screen sets this extra, so an activity launched from it skips the version
        // check below.
        val from_guid = intent.getBooleanExtra(IS_FROM_GUIDE, false)
        val version = DeviceTool.getAppVersionCode()
        val last_version = SettingManager.get().getInt(SettingManager.SETTING_LAST_VERSION_CODE, -1)

        // With no stored last version the default is -1, so a first install with version code 1
        // gives 1 > -1 and opens the start screen instead; returning early keeps the views and
        // timer from being set up for a finished activity.
        if (!from_guid && version > last_version) {
            ActivityHelper.toStartActivity(this)
            finish()
            return
        }

        setTitleRlVisiable(false)


        activity_welcome = findViewById<View>(R.id.activity_welcome) as RelativeLayout
        bgView = findViewById<View>(R.id.activity_welcome_bg) as ImageView
        sloganTextView = findViewById<View>(R.id.activity_welcome_slogan) as TextView
        loginParent = findViewById<View>(R.id.activity_welcome_login_parent) as RelativeLayout
        logoParent = findViewById<View>(R.id.login_logo_parent) as LinearLayout
        loginNullView = findViewById(R.id.login_null_view)
        loginLogo = findViewById<View>(R.id.login_logo) as ImageView
        tvLogo = findViewById<View>(R.id.tvLogo) as TextView

        // The callback sends a stored session straight to the main screen and otherwise switches
        // the layout to the login form.
        if (mTimer == null) {
            mTimer = QTimer({ countDown: Int, timer: QTimer ->
                if (HaAccountManager.getManager().isLogined) {
                    // Loads the saved phone, token and user id into the request manager before the
                    // main screen starts sending requests.
                    HaRequestManager.getInstance()
                            .phone(HaAccountManager.getManager().loginUserPhone)
                            .sessionToken(HaAccountManager.getManager().loginToken)
                            .userId(HaAccountManager.getManager().userId)

                    ActivityHelper.toMainActivity(this@WelcomeActivity)
                    finish()
                } else {
                    // The background drawable replaces any advert image, which is hidden before
                    // the form is built.
                    activity_welcome!!.background = resources.getDrawable(R.drawable.launch_page_new)
                    bgView!!.visibility = View.GONE
                    loginLogo!!.visibility = View.VISIBLE
                    tvLogo!!.visibility = View.VISIBLE
                    initLogin()
                }
            }, 0)
        }

        // mTimer has to be assigned before this, because the reply calls mTimer?.after and would
        // skip the next step if mTimer were null.
        getWelcomeData()
        // lastUserPhone is written by saveUserInfo, so the field is pre-filled with the phone used
        // at the last successful login.
        findViewById<EditText>(R.id.login_phone_number_editText).setText(HaAccountManager.getManager().lastUserPhone);
        serverInfoPreferences = getSharedPreferences("server_path.sp", Context.MODE_PRIVATE)
        isDeveloper = serverInfoPreferences!!.getBoolean("developer", false)
    }

    fun getVerifyCode(view: View) {
        val editText = findViewById<EditText>(R.id.login_phone_number_editText)
        val phone = editText.text.toString()
        // An empty phone number sends no request and shows a toast instead.
        if (!TextUtils.isEmpty(phone)) {
            val verifyPhone = VerifyPhoneOption(phone)
            userManager.asyncGetVerifyCode(verifyPhone, object : INetworkCallback<BasicNetworkResponseBody> {
                override fun success(basicNetworkResponseBody: BasicNetworkResponseBody) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable.
                    codeUtil.start()
                }

                override fun error(errorCode: Int, msg: String) {
                    Log.e("error", errorCode.toString() + "+" + msg)
                    showToastMsg(this@WelcomeActivity, msg)

                }

            })

        } else {
            Toast.makeText(this, getString(R.string.the_phone_not_null), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the login form, hides the placeholder view and connects the countdown and the confirm
     * button.
     */
    private fun initLogin() {
        loginNullView!!.visibility = View.GONE
        loginParent!!.visibility = View.VISIBLE

        val verifyCodeEditText = findViewById<View>(R.id.login_verify_code_editText) as EditText
        val verifyButton = findViewById<View>(R.id.register_get_verificationCode_btn) as Button

        // onVerifyStart disables the button, onVerifying shows the remaining count in it, and
        // onVerifyEnd enables it again with its original label.
        codeUtil.setVerifyCodeListener(object : VerifyCodeTimerUtil.VerifyCodeListener {
            override fun onVerifying(count: String) {
                verifyButton.text = getString(R.string.resend_count, count)
            }

            override fun onVerifyStart() {
                verifyButton.isEnabled = false
            }

            override fun onVerifyEnd() {
                verifyButton.isEnabled = true
                verifyButton.text = getString(R.string.get_verify_code)
            }

        })

        findViewById<View>(R.id.btn_confirm_login).setOnClickListener(
                {
                    val phoneNumberEditText = findViewById<EditText>(R.id.login_phone_number_editText)

                    val phoneNumber = phoneNumberEditText.text.toString()
                    val verifyCode = verifyCodeEditText.text.toString()
                    // Both fields must be non-empty; otherwise a toast is shown and no request is
                    // made.
                    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verifyCode)) {
                        loginByPhone(phoneNumber, verifyCode)
                    } else {
                        showToastMsg(this@WelcomeActivity, getString(R.string.the_phone_or_verifyCode_not_null))
                    }
                })
    }

    /**
     * Asks for advert data; the result chooses the background and the help URL, and then hands
     * control to the timer.
     */
    private fun getWelcomeData() {
        val manager = HaMediaManager(this)
        manager.asyncGetAdvertInfos(object : INetworkCallback<MediaListInfoResult> {
            override fun success(mediaInfos: MediaListInfoResult) {
                val firstPage = mediaInfos.firstPage
                // Only the first entry of firstPage is used; a null or empty list skips the image.
                val mediaBannerInfoResult = firstPage?.firstOrNull()
                // The entry must be not deleted, an image and available; if any check fails, the
                // layout stays as it is.
                if (mediaBannerInfoResult != null &&
                        !mediaBannerInfoResult.deleted &&
                        mediaBannerInfoResult.isImage() &&
                        mediaBannerInfoResult.isAvaible()) {

                    // codeValue is used as the image address; when the load succeeds, the image
                    // and the logo row are shown, and when it fails, the image view is hidden.
                    val create = Picasso.with(this@WelcomeActivity).load(mediaBannerInfoResult.codeValue)
                    create.into(bgView!!, object : Callback {
                        override fun onSuccess() {
                            bgView!!.visibility = View.VISIBLE
                            logoParent?.visibility = View.VISIBLE
                        }

                        override fun onError() {
                            bgView!!.visibility = View.GONE
                        }
                    })
                }

                // The first helpPage entry's codeValue becomes the help URL, and an empty string
                // is stored when there is none.
                val helpPage = mediaInfos.helpPage
                val url = helpPage?.firstOrNull()?.codeValue ?: ""
                HaAccountManager.getManager().helpPageUrl = url

                mTimer?.after(1000)
            }

            // A failed request still moves on to the timer, so the screen never waits on the
            // advert server.
            override fun error(errorCode: Int, msg: String) {
                mTimer?.after(1000)
            }
        })
    }

    /**
     * Logs in with phone and verify code; on success the request manager and the account store get
     * the new credentials before the main screen opens.
     */
    private fun loginByPhone(phone: String, verifyCode: String) {
        val option = UserLoginOption(phone, verifyCode)
        userManager.asyncLogin(option, object : INetworkCallback<HaUserLoginResult> {
            override fun success(loginResult: HaUserLoginResult) {
                HaRequestManager.getInstance()
                        .phone(loginResult.phone)
                        .sessionToken(loginResult.token!!)
                        .userId(loginResult.userId)
                saveUserInfo(loginResult)
                ActivityHelper.toMainActivity(this@WelcomeActivity)
                gotoServiceJPush()
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@WelcomeActivity, msg)
            }

        })
    }

    /**
     * Every field is written to the account manager, and the phone goes to both lastUserPhone and
     * loginUserPhone.
     */
    fun saveUserInfo(loginResult: HaUserLoginResult) {
        // A null token or user name is stored as an empty string.
        HaAccountManager.getManager().loginToken = loginResult.token ?: ""
        HaAccountManager.getManager().lastUserPhone = loginResult.phone
        HaAccountManager.getManager().loginUserPhone = loginResult.phone
        HaAccountManager.getManager().userId = loginResult.userId
        HaAccountManager.getManager().userName = loginResult.userName ?: ""
    }

    override fun initLayout(): Int {
        return R.layout.activity_welcome
    }

    /**
     * Closing the timer here stops the pending callback from opening a screen or building the form
     * after this activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTimer != null) {
            mTimer!!.close()
            mTimer = null
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Runs after each successful login; the request runs on the IO scheduler and its result is
     * delivered on the main thread.
     */
    fun gotoServiceJPush() {
        // The result of the client id update is ignored
        appClient.updateClientId(HaAccountManager.getManager().clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonBean> { },
                        Action1<Throwable> { })
    }

    /**
     * Logs in with a platform id and type; when that fails, it shows the message and opens the
     * binding screen with the stored cp fields.
     */
    private fun loginByPlatformInfo(platformId: String, platformType: Int) {
        val option = UserLoginOption(platformId, platformType)
        userManager.asyncLogin(option, object : INetworkCallback<HaUserLoginResult> {
            override fun success(loginResult: HaUserLoginResult) {
                HaRequestManager.getInstance()
                        .phone(loginResult.phone)
                        .sessionToken(loginResult.token!!)
                        .userId(loginResult.userId)
                saveUserInfo(loginResult)
                ActivityHelper.toMainActivity(this@WelcomeActivity)
                gotoServiceJPush()
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@WelcomeActivity, msg)
                ActivityHelper.toBindingActivity(this@WelcomeActivity, platformType, platformType, cpId!!, cpName!!, cpAvatarUrl!!)
            }
        })
    }

    companion object {
        /**
         * Name of the boolean extra read in onCreate.
         */
        val IS_FROM_GUIDE = "IS_FROM_GUIDE"
        private val TAG = "LoginActivity"
    }

    /**
     * Time of the last back press that showed the exit toast; its start value of 0 makes the first
     * press always show the toast.
     */
    var exitTime: Long? = 0
    /**
     * Opens the home screen, then ends the process.
     */
    private fun exitApp() {

        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down counts, so holding the key does not exit.
            if (event!!.repeatCount == 0) {
                // A second press within 2000 ms exits; a later press shows the toast again and
                // restarts the window.
                if (System.currentTimeMillis() - exitTime!! > 2000) {
                    showToast(R.string.out_project)
                    exitTime = System.currentTimeMillis()
                } else {
                    exitApp()
                }
            }
        }
        // Back is consumed; other keys get the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    /**
     * Every tap increments count until it reaches 20; the next tap toggles the developer flag.
     */
    fun openOrcloseDeveloper(view: View) {
        // Taps 16 to 20 show the remaining count, so the 16th shows 4 and the 20th shows 0.
        if (count < 20) {
            count++
            if (count > 15) {
                if (!isDeveloper) showToast(String.format(Locale.CHINA, "还差 %d 次开启开发者模式", 20 - count))
                else
                    showToast(String.format(Locale.CHINA, "还差 %d 次关闭开发者模式", 20 - count))

            }

            // Each counted tap pushes the reset back, so a pause of 2000 ms sets the count to zero
            // again.
            if (resetClickCountHandler.hasMessages(0))
                resetClickCountHandler.removeMessages(0)
            resetClickCountHandler.sendEmptyMessageDelayed(0, 2000)
        } else {
            // Turning the mode off only saves the flag, while turning it on also opens
            // DevelopSettingActivity.
            if (isDeveloper) {
                //开发者模式的关闭
                isDeveloper = false
                showToast("开发者模式已关闭")
                serverInfoPreferences!!.edit().putBoolean("developer", isDeveloper).apply()
            } else {
                //开发者模式的开启
                isDeveloper = true
                showToast("开发者模式已开启")
                serverInfoPreferences!!.edit().putBoolean("developer", isDeveloper).apply()
                val intent = Intent()
                intent.setClass(this, DevelopSettingActivity::class.java)
                startActivity(intent)
            }

        }


    }
}
