/*
 * Binds a phone number to an account identified by a platform id, then signs in with that id.
 * onCreate reads the platform id, name, avatar, login type and bind type from the intent. It then
 * wires a verify-code button, whose countdown is driven by VerifyCodeTimerUtil, and a bind button
 * that calls bindingPhone. A successful bind chains into loginByPlatfromId, which stores the
 * session in HaRequestManager, SettingManager and HaAccountManager and registers the client id. It
 * then posts a filled UserInfoBean on EventBus and finishes. Leaving through the title button or
 * the back key posts a bean with userId 0 instead.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaUserLoginResult
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.PlatformOption
import com.ixdaza.smartvillage.user.UserLoginOption
import com.ixdaza.smartvillage.user.VerifyPhoneOption
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.SettingManager
import com.ixdaza.smartvillage.util.VerifyCodeTimerUtil
import com.renmevel.showToastMsg
import de.greenrobot.event.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BindingActivity : BaseActivity() {

    private var platformId: String? = null

    /**
     * Set from the intent in onCreate, where a missing extra becomes -1; bindingPhone treats any
     * negative value here or in bindType as not ready to bind.
     */
    private var loginType = 0

    private var bindType = 0

    private var userName: String?=null

    private var avatarUrl: String? = null

    /**
     * The timer reports its progress only through the listener set in onCreate, which keeps the
     * verify button's text and enabled state in sync with the countdown.
     */
    val codeUtil = VerifyCodeTimerUtil()

    val userManager = HaUserManager(this)

    val appClient= YeZhuAppClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("绑定", null)

        // Leaving without binding posts a bean whose userId is 0, the same event onKeyDown sends,
        // so subscribers get a result either way.
        findViewById<TextView>(R.id.include_title_left_tv)?.setOnClickListener {
            var bean = UserInfoBean()
            bean.userId = 0

            EventBus.getDefault().post(bean)
            finish()
        }

        // Failures while reading extras are only printed, leaving whichever fields were already
        // read and the defaults for the rest.
        try {
            platformId = intent.getStringExtra(Contants.LOGIN_ID_BY_CP)
            userName = intent.getStringExtra(Contants.LOGIN_NAME_BY_CP)
            loginType = intent.getIntExtra(Contants.LOGIN_TYPE_BY_CP, -1)
            bindType = intent.getIntExtra(Contants.LOGIN_BIND_TYPE_CP, -1)
            avatarUrl = intent.getStringExtra(Contants.LOGIN_AVATAR_BY_CP)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // onVerifyStart disables the button, onVerifying shows the remaining count through
        // resend_count, and onVerifyEnd restores the button's label and re-enables it.
        codeUtil.setVerifyCodeListener(object : VerifyCodeTimerUtil.VerifyCodeListener {
            override fun onVerifying(count: String) {
                findViewById<TextView>(R.id.login_verify_code_button)?.text = getString(R.string.resend_count, count)

            }

            override fun onVerifyStart() {
                findViewById<TextView>(R.id.login_verify_code_button)?.isEnabled = false
            }

            override fun onVerifyEnd() {
                findViewById<TextView>(R.id.login_verify_code_button)?.isEnabled = true
                findViewById<TextView>(R.id.login_verify_code_button)?.text = getString(R.string.get_verify_code)
            }
        })

        findViewById<TextView>(R.id.binding_btn)?.setOnClickListener {
            var phone = findViewById<EditText>(R.id.binding_phone_et)?.text.toString()
            var verifyCode = findViewById<EditText>(R.id.binding_verify_code_et)?.text.toString()

            // Both fields must be non-empty before any network call; otherwise only a toast is
            // shown.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                showToastMsg(this@BindingActivity, getString(R.string.the_phone_or_verifyCode_not_null))
            } else {
                bindingPhone(phone, verifyCode)
            }
        }
        findViewById<TextView>(R.id.login_verify_code_button)?.setOnClickListener {
            var phone = findViewById<EditText>(R.id.binding_phone_et)?.text.toString()
            if (!TextUtils.isEmpty(phone)) {
                val VerifyPhoneOption = VerifyPhoneOption(phone, 2)
                // The countdown starts only after the server reports success, so a failed request
                // leaves the button enabled for an immediate retry.
                userManager.asyncGetVerifyCode(VerifyPhoneOption, object : INetworkCallback<BasicNetworkResponseBody> {
                    override fun success(r: BasicNetworkResponseBody) {
                        codeUtil.start()
                    }

                    override fun error(code: Int, msg: String) {
                        Log.e("error", "" + code + "+" + msg)
                        showToastMsg(this@BindingActivity, msg)
                    }

                })
            } else {
                Toast.makeText(this@BindingActivity, getString(R.string.the_phone_not_null), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initLayout(): Int {
       return R.layout.activity_binding
    }

    /**
     * Consumes the back key by returning true, so the default back handling never runs and the
     * userId 0 bean is always sent first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var bean = UserInfoBean()
            bean.userId = 0

            EventBus.getDefault().post(bean)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun bindingPhone(phone: String, verifyCode: String) {
        // If any intent value is missing, for example bindType left at -1, the method returns
        // silently without a toast.
        if (!TextUtils.isEmpty(platformId) && !TextUtils.isEmpty(userName) && loginType >= 0 && bindType >= 0) {
            val bind =
                PlatformOption.Bind(phone, bindType, platformId ?: "", userName,avatarUrl,verifyCode)
            userManager.asyncBindingPlatformInfo(bind, object : INetworkCallback<BasicNetworkResponseBody> {
                override fun success(r: BasicNetworkResponseBody) {
                    // The login runs only after the server accepts the bind.
                    loginByPlatfromId()
                }

                override fun error(code: Int, msg: String) {
                    showToastMsg(this@BindingActivity, msg)
                }

            })
        }
    }

    private fun loginByPlatfromId() {
        // The non-null assertion holds because this is reached only from bindingPhone, which
        // checked that platformId is non-empty.
        val option = UserLoginOption(platformId!!, loginType)
        userManager.asyncLogin(option, object : INetworkCallback<HaUserLoginResult> {
            override fun success(response: HaUserLoginResult) {
                // The non-null assertion on token throws if the login result carries no token,
                // before any state is saved or the bean is posted.
                HaRequestManager.instance.phone(response.phone).sessionToken(response.token!!).userId(response.userId)
                Log.e("userId",HaAccountManager.manager.userId.toString())
                saveUserInfo(response)
                gotoServiceJPush()

                // Null profile fields become empty strings, so subscribers always receive non-null
                // text for them.
                var bean = UserInfoBean()
                bean.userId = response.userId
                bean.userName = response.userName ?: ""
                bean.idCardNo = response.idCardNo ?: ""
                bean.avatarUrl = response.avatarUrl ?: ""
                bean.phone = response.phone ?: ""

                EventBus.getDefault().post(bean)
                showToastMsg(this@BindingActivity, "绑定成功")
                finish()
            }

            override fun error(code: Int, msg: String) {
                showToastMsg(this@BindingActivity, msg)
            }

        })
    }

    fun gotoServiceJPush(){

        // The request runs on the IO scheduler and is observed on the main thread; both the
        // success and error handlers are empty, so the outcome never affects this screen.
        appClient.updateClientId(HaAccountManager.manager.clientId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {

        })
    }

    //缓存用户登录的信息
    fun saveUserInfo(loginInfo: HaUserLoginResult?) {
        // apply() writes the preferences asynchronously; the stored user entry is the result's
        // toString() and the token is saved under its own key.
        SettingManager.edit(MainApplication.appContext)
            .putString(SettingManager.SETTING_LOGIN_USER, loginInfo!!.toString())
            .putString(SettingManager.SETTING_LOGIN_TOKEN, loginInfo.token)
            .apply()

        // The same phone is written to both lastUserPhone and loginUserPhone, and a null token or
        // userName is stored as an empty string.
        with(HaAccountManager.manager) {
            loginToken=loginInfo.token?:""
            lastUserPhone = loginInfo.phone
            loginUserPhone = loginInfo.phone
            userId = loginInfo.userId
            userName =loginInfo.userName ?: ""
        }
    }
}
