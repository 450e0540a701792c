/*
 * Runs the login screen, where a user signs in by phone with an SMS code, by phone with a
 * password, or through a WeChat or QQ authorization. Every successful path does the same steps: it
 * stores the phone, token and user id in HaRequestManager, persists the profile through
 * saveUserInfo, sends the push client id, posts a UserInfoBean on EventBus, and then finishes.
 * Leaving without logging in posts a UserInfoBean whose userId is 0. Third-party logins go through
 * umAuthListener and getThirdPartyLoginInfo, which fill the cp* fields before loginByPlatformInfo
 * runs, because its error branch reads them. loginType starts as "verifyCode" and decides which
 * request the login button sends.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.bean.UserLoginBean
import com.ixdaza.smartvillage.media.HaServiceManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaUserLoginResult
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.UserLoginOption
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.MD5
import com.ixdaza.smartvillage.util.VerifyCodeTimerUtil
import com.renmevel.showToastMsg
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vicpin.krealmextensions.save

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_login_new.*

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LoginActivity : BaseActivity(), View.OnClickListener {
    val appClient: YeZhuAppClient = YeZhuAppClient()
    private val userManager = HaUserManager(this)
    private val villageManager = HaServiceManager(this)
    private val codeUtil = VerifyCodeTimerUtil()
    /**
     * This field is never assigned; the platform login methods take their own platformType
     * parameter, which hides this field.
     */
    private var platformType: Int = 0
    /**
     * The cpId, cpName and cpAvatarUrl fields hold the profile fields from the last third-party
     * authorization. They stay null until getThirdPartyLoginInfo sets them.
     */
    private var cpId: String? = null
    private var cpName: String? = null
    private var cpAvatarUrl: String? = null
    var exitTime: Long? = 0
    /**
     * Holds either "verifyCode" or "password". It is set in initView and in the two login-type
     * click branches, and onClick reads it.
     */
    private var loginType: String? = null

    override fun initLayout(): Int {
        return R.layout.activity_login_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title's left button is a cancel action. Like the back key, it tells subscribers that
        // no user is logged in by posting a UserInfoBean with userId 0, and then it closes the
        // screen.
        include_title_left_tv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var loginEvent: UserInfoBean = UserInfoBean()
                loginEvent.userId = 0
                EventBus.getDefault().post(loginEvent)

                finish()
            }
        })

        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default handling that would call
        // onBackPressed does not run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var loginEvent: UserInfoBean = UserInfoBean()
            loginEvent.userId = 0
            EventBus.getDefault().post(loginEvent)

            finish()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Registers the click handlers and selects verify-code mode as the default, by highlighting
     * its tab and setting loginType to match.
     */
    fun initView() {
        login_phone_button?.setOnClickListener(this)
        login_type_password_tv?.setOnClickListener(this)
        login_type_verify_code_tv?.setOnClickListener(this)
        login_type_verify_code_tv?.setTextColor(Color.parseColor("#5B83F7"))
        loginType = "verifyCode"

        // The countdown listener disables the resend button while the timer runs, shows the
        // remaining count on each tick, and restores the button's label and enabled state when the
        // timer ends.
        codeUtil.setVerifyCodeListener(object : VerifyCodeTimerUtil.VerifyCodeListener {
            override fun onVerifying(count: String) {
                login_verify_code_button?.setText(getString(R.string.resend_count, count))
            }

            override fun onVerifyStart() {
                login_verify_code_button?.isEnabled = false
            }

            override fun onVerifyEnd() {
                login_verify_code_button?.isEnabled = true
                login_verify_code_button?.setText(getString(R.string.get_verify_code))
            }
        })

        login_wechat_button?.setOnClickListener(this)
        login_qq_button?.setOnClickListener(this)
        login_agreement_ll?.setOnClickListener(this)
    }

    /**
     * Accepts any input of 11 or more characters, so a 10-character entry gets the prompt while a
     * 12-character entry is sent. The countdown starts only after the server replies with success;
     * on an error, the message is shown and the button stays enabled.
     */
    fun getVerifyCode(view: View) {
        val phone: String = login_phone_et.text.toString()
        if (phone.isNullOrEmpty() || phone.length < 11) {
            showToast(R.string.please_input_phone_number)
            return
        }
        appClient.getVerifyCode(phone, 1).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Action1<CommonBean> {
            override fun call(commonBean: CommonBean?) {
                codeUtil.start()
            }
        }, object : Action1<Throwable> {
            override fun call(error: Throwable?) {
                if (error?.message != null) {
                    showToast(error?.message.toString())
                }
            }
        })
    }

    /**
     * On success this stores the session, persists the profile, registers the push client id,
     * broadcasts the user and closes. If the reply has no body, nothing happens and the screen
     * stays open. The token is dereferenced with !!, so a body is expected to carry it.
     */
    private fun loginByPhone(phone: String, verifyCode: String) {
        appClient.loginByVerifyCode(phone, verifyCode).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({ userLoginBean ->
            val body = userLoginBean.body
            if (body != null) {
                HaRequestManager.instance.phone(body.phone)
                    .sessionToken(body.token!!)
                    .userId(body.userId)

                saveUserInfo(body)
                gotoServiceJPush()

                val userEvent = UserInfoBean()
                userEvent.userId = body.userId
                userEvent.userName = body.userName ?: ""
                userEvent.idCardNo = body.idCardNo ?: ""
                userEvent.avatarUrl = body.avatarUrl ?: ""
                userEvent.phone = body.phone ?: ""
                EventBus.getDefault().post(userEvent)

                finish()
            }
        }, { error -> error?.message?.let { showToastMsg(this@LoginActivity, it) } })
    }

    /**
     * Writes the login in two places. HaAccountManager receives the token and user name, with ""
     * replacing null, and the phone and id are copied as they are. A UserInfoBean is then saved
     * through the Realm extension. On that bean, null fields are skipped and keep their defaults,
     * unlike the event beans, which set "" instead.
     */
    fun saveUserInfo(loginResult: HaUserLoginResult) {
        HaAccountManager.manager.loginToken = loginResult.token ?: ""
        HaAccountManager.manager.lastUserPhone = loginResult.phone
        HaAccountManager.manager.loginUserPhone = loginResult.phone
        HaAccountManager.manager.userId = loginResult.userId
        HaAccountManager.manager.userName = loginResult.userName ?: ""

        var bean: UserInfoBean = UserInfoBean()
        loginResult.userName?.let {
            bean.userName = loginResult.userName!!
        }
        loginResult.idCardNo?.let {
            bean.idCardNo = loginResult.idCardNo!!
        }
        loginResult.phone?.let {
            bean.phone = loginResult.phone!!
        }
        bean.userId = loginResult.userId
        loginResult.avatarUrl?.let {
            bean.avatarUrl = loginResult.avatarUrl!!
        }

        bean.save()
    }


    /**
     * Sends HaAccountManager's clientId to the server. The success and error handlers are empty,
     * so a failure here is silent and does not affect the login that has already finished.
     */
    fun gotoServiceJPush() {
        appClient.updateClientId(HaAccountManager.manager.clientId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<CommonBean> {

            }, Action1<Throwable> {
            })
    }

    /**
     * The option pairs the platform's openid with a type code: the callers pass 4 for QQ and 3 for
     * WeChat. Any error from asyncLogin goes to the binding screen instead of showing a message.
     * That screen receives the cp* profile fields, which getThirdPartyLoginInfo must have set
     * before this call.
     */
    private fun loginByPlatformInfo(platformId: String, platformType: Int) {
        var option = UserLoginOption(platformId, platformType)
        userManager.asyncLogin(option, object : INetworkCallback<HaUserLoginResult> {
            override fun success(loginResult: HaUserLoginResult) {
                HaRequestManager.instance.phone(loginResult.phone)
                    .sessionToken(loginResult.token!!)
                    .userId(loginResult.userId)
                saveUserInfo(loginResult)
                gotoServiceJPush()
                val userEvent = UserInfoBean()
                userEvent.userId = loginResult.userId
                userEvent.userName = loginResult.userName ?: ""
                userEvent.idCardNo = loginResult.idCardNo ?: ""
                userEvent.avatarUrl = loginResult.avatarUrl ?: ""
                userEvent.phone = loginResult.phone ?: ""
                EventBus.getDefault().post(userEvent)

                finish()
            }

            override fun error(errorCode: Int, msg: String) {
                ActivityHelper.toBindingActivity(
                    this@LoginActivity, platformType,
                    platformType, cpId!!, cpName!!, cpAvatarUrl!!
                )

                finish()
            }
        })
    }


    /**
     * The id is read with !!, so the view is expected to be non-null.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.login_phone_button -> {
                // Drops repeated taps that FastClickUtil counts as too quick, so one press sends
                // only one login request.
                if (FastClickUtil.isFastClick()) {
                    return
                }
                val phone = login_phone_et?.text.toString()
                if (phone.isNullOrEmpty() || phone.length < 11) {
                    showToast(R.string.please_input_phone_number)
                    return
                }
                // Both modes use the same input field and require at least 6 characters; for
                // example, "12345" is rejected with the prompt for the current mode. If loginType
                // holds any other value, the button does nothing.
                var pwd: String? = ""
                when (loginType) {
                    "verifyCode" -> {
                        pwd = login_pwd_et?.text.toString()
                        if (pwd.isNullOrEmpty() || pwd.length < 6) {
                            showToast(R.string.please_input_verify_code)
                            return
                        }
                        loginByPhone(phone, pwd)
                    }
                    "password" -> {
                        pwd = login_pwd_et?.text.toString()
                        if (pwd.isNullOrEmpty() || pwd.length < 6) {
                            showToast(R.string.please_input_pwd)
                            return
                        }
                        loginByPassword(phone, pwd)
                    }
                }

            }
            R.id.login_wechat_button -> {
                // The result arrives through umAuthListener. onActivityResult must forward results
                // to UMShareAPI, or onComplete would never be called.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener)
            }
            R.id.login_qq_button -> {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener)
            }
            // Password mode hides the verify-code frame and swaps the highlight color to the
            // password tab. It reuses login_pwd_et and changes only its hint.
            R.id.login_type_password_tv -> {
                loginType = "password"
                login_verify_code_fl?.visibility = View.GONE
                login_type_password_tv?.setTextColor(Color.parseColor("#5B83F7"))
                login_pwd_et?.setHint("请输入您的6位数字密码")
                login_type_verify_code_tv?.setTextColor(Color.parseColor("#999999"))
            }
            R.id.login_type_verify_code_tv -> {
                loginType = "verifyCode"
                login_verify_code_fl?.visibility = View.VISIBLE
                login_type_password_tv?.setTextColor(Color.parseColor("#999999"))
                login_pwd_et?.setHint("请输入6位验证码")
                login_type_verify_code_tv?.setTextColor(Color.parseColor("#5B83F7"))
            }
            // Opens the user agreement in the shared web view. The bundle's type and title keys
            // both receive the agreement page-type constant.
            R.id.login_agreement_ll -> {
                var bundle = Bundle()
                bundle.putString(
                    Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_AGREEMENT
                )
                bundle.putString(
                    Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_AGREEMENT
                )
                bundle.putString(
                    Contants.ENUM_PAGE_URL, "http://www.community-portal.example/site/userProtocol.html"
                )
                ActivityHelper.goCommmonWebViewActivity(this, bundle)
            }
            else -> {
            }
        }
    }

    /**
     * A cancel is only logged and an error is shown as a toast. Only onComplete continues the
     * login, by passing the returned profile map on.
     */
    private var umAuthListener = object : UMAuthListener {
        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            LoggerUtil.e(TAG, "onCancel" + share_media)
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            getThirdPartyLoginInfo(share_media, map)
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            showToast("授权失败:" + throwable.message)
        }
    }

    /**
     * Copies the profile into the cp* fields first, since the binding fallback in
     * loginByPlatformInfo needs them. A null map does nothing, and media other than QQ and WeChat
     * store the fields but start no login. A missing openid is sent as "".
     */
    private fun getThirdPartyLoginInfo(share_media: SHARE_MEDIA?, map: Map<String, String>?) {
        map?.let {
            cpName = map["screen_name"]
            cpAvatarUrl = map["profile_image_url"]
            cpId = map["openid"]

            when {
                share_media == SHARE_MEDIA.QQ -> {
                    val platformId: String = map["openid"] ?: ""
                    val platformType: Int = 4
                    loginByPlatformInfo(platformId, platformType)
                }
                share_media == SHARE_MEDIA.WEIXIN -> {
                    val platformId = map["openid"] ?: ""
                    val platformType = 3
                    loginByPlatformInfo(platformId, platformType)
                }
            }
        }
    }

    /**
     * The password is MD5-encoded before it is sent, so the server receives only the digest.
     * Unlike the verify-code path, this path also opens the main activity before registering the
     * client id and finishing.
     */
    private fun loginByPassword(phone: String, pwd: String) {
        val md5Pwd: String = MD5.encode(pwd)
        appClient.loginByPassword(phone, md5Pwd).subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Action1<UserLoginBean> {
                override fun call(userLoginBean: UserLoginBean?) {
                    userLoginBean?.let {
                        // The userLoginBean?.let block has already ensured this is non-null, so
                        // this check always passes.
                        if (userLoginBean != null) {
                            val body = userLoginBean.body
                            if (body != null) {
                                HaRequestManager.instance.phone(body.phone)
                                    .sessionToken(body.token!!)
                                    .userId(body.userId)

                                saveUserInfo(body)
                                ActivityHelper.toMainActivity(this@LoginActivity)
                                gotoServiceJPush()

                                val userEvent = UserInfoBean()
                                userEvent.userId = body.userId
                                userEvent.userName = body.userName ?: ""
                                userEvent.idCardNo = body.idCardNo ?: ""
                                userEvent.avatarUrl = body.avatarUrl ?: ""
                                userEvent.phone = body.phone ?: ""
                                EventBus.getDefault().post(userEvent)

                                finish()
                            }
                        }
                    }
                }
            }, object : Action1<Throwable> {
                override fun call(error: Throwable) {
                    if (error?.message != null) {
                        showToastMsg(this@LoginActivity, error?.message!!)
                    }
                }
            })
    }

    /**
     * Only closes the screen, without posting the userId 0 event that the back key and title
     * button send.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Goes to the home screen and then ends the whole process, not just this activity.
     */
    private fun exitApp() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /**
     * Passes activity results to the UMeng SDK so that an authorization opened from the WeChat or
     * QQ buttons can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK resources held for this activity once it is destroyed.
        UMShareAPI.get(this).release()
    }

    companion object {
        /**
         * A public key kept on the companion; nothing in this class reads it.
         */
        val IS_FROM_GUIDE = "IS_FROM_GUIDE"
        private val TAG = "LoginActivity"
    }
}
