/*
 * Lets a user reset their password with an SMS verification code tied to the last signed-in phone
 * number. initView prefills the phone and wires the click listeners and the countdown callbacks;
 * onClick sends each tap to code request, submission or a show/hide toggle for one of the two
 * password fields. A code request starts the VerifyCodeTimerUtil countdown only after the server
 * accepts it, and the countdown callbacks disable and relabel the request button. Submission
 * validates the inputs locally, sends the code with an MD5 hash of the new password on an IO
 * thread, and closes the screen on success.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.MD5
import com.ixdaza.smartvillage.util.VerifyCodeTimerUtil

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 *  重置密码
 */
class ResetPassWordActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // One listener serves all four clickable views, told apart by view id.
        when (v?.id) {
            R.id.reset_password_verify_code_bt -> {
                getVerifyCode()
            }
            R.id.reset_password_confirm_tv -> {
                resetPassWord()
            }
            R.id.reset_password_iv -> {

                // The icon's tag holds the toggle state; it starts null, so the first tap takes
                // the else branch, hides the password and sets "select", and the next tap reveals
                // it.
                if (findViewById<ImageView>(R.id.reset_password_iv)?.tag == "select") {
                    findViewById<ImageView>(R.id.reset_password_iv)?.tag = "unSelect"
                    findViewById<ImageView>(R.id.reset_password_iv)?.setImageResource(R.mipmap.eyes_open)
                    findViewById<EditText>(R.id.reset_password_et).transformationMethod = HideReturnsTransformationMethod.getInstance()//显示密码
                } else {
                    findViewById<ImageView>(R.id.reset_password_iv)?.tag = "select"
                    findViewById<ImageView>(R.id.reset_password_iv)?.setImageResource(R.mipmap.eyes_close)
                    findViewById<EditText>(R.id.reset_password_et).transformationMethod = PasswordTransformationMethod.getInstance()//隐藏密码
                }
                //重置光标位置
                findViewById<EditText>(R.id.reset_password_et)?.setSelection(findViewById<EditText>(R.id.reset_password_et)?.text?.length ?: 0)
            }
            R.id.reset_password_confirm_iv -> {

                if (findViewById<ImageView>(R.id.reset_password_confirm_iv)?.tag == "select") {
                    findViewById<ImageView>(R.id.reset_password_confirm_iv)?.tag = "unSelect"
                    findViewById<ImageView>(R.id.reset_password_confirm_iv)?.setImageResource(R.mipmap.eyes_open)
                    findViewById<EditText>(R.id.reset_password_confirm_et).transformationMethod = HideReturnsTransformationMethod.getInstance()//显示密码
                } else {
                    findViewById<ImageView>(R.id.reset_password_confirm_iv)?.tag = "select"
                    findViewById<ImageView>(R.id.reset_password_confirm_iv)?.setImageResource(R.mipmap.eyes_close)
                    findViewById<EditText>(R.id.reset_password_confirm_et).transformationMethod = PasswordTransformationMethod.getInstance()//隐藏密码
                }
                //重置光标位置
                findViewById<EditText>(R.id.reset_password_confirm_et)?.setSelection(findViewById<EditText>(R.id.reset_password_confirm_et)?.text?.length ?: 0)


            }
        }
    }

    val appClient = YeZhuAppClient()


    override fun initLayout() = R.layout.activity_reset_password
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("重置密码", null)
        initView()
    }

    private val codeUtil = VerifyCodeTimerUtil()
    private var phone: String? = null
    private fun initView() {
        // The stored phone, not the text later typed into the phone field, is what getVerifyCode
        // sends.
        phone = HaAccountManager.getManager().lastUserPhone
        findViewById<EditText>(R.id.reset_password_phone_et)?.setText(phone)
        findViewById<Button>(R.id.reset_password_verify_code_bt)?.setOnClickListener(this)
        findViewById<TextView>(R.id.reset_password_confirm_tv)?.setOnClickListener(this)
        // The button stays disabled from countdown start to end, so no second code can be
        // requested during the countdown; onVerifying shows the remaining value through the
        // resend_count string.
        codeUtil.setVerifyCodeListener(object : VerifyCodeTimerUtil.VerifyCodeListener {
            override fun onVerifyStart() {
                findViewById<Button>(R.id.reset_password_verify_code_bt)?.isEnabled = false
            }

            override fun onVerifying(s: String) {
                findViewById<Button>(R.id.reset_password_verify_code_bt)?.text = getString(R.string.resend_count, s)
            }

            override fun onVerifyEnd() {
                findViewById<Button>(R.id.reset_password_verify_code_bt)?.isEnabled = true
                findViewById<Button>(R.id.reset_password_verify_code_bt)?.text = getString(R.string.get_verify_code)
            }
        })
        findViewById<ImageView>(R.id.reset_password_iv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.reset_password_confirm_iv)?.setOnClickListener(this)
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: code at least 6
     * characters, password at least 6 characters, confirmation non-empty, then both passwords
     * equal; for example a 5-character code toasts please_input_verify_code before the passwords
     * are looked at.
     */
    private fun resetPassWord() {
        // A rapid repeat tap returns here, so no second request is sent.
        if (FastClickUtil.isFastClick()) {
            return
        }
        //验证
        if (findViewById<EditText>(R.id.reset_password_verify_code_et)?.text.isNullOrEmpty() || (findViewById<EditText>(R.id.reset_password_verify_code_et)?.text?.length ?: 0) < 6) {
            showToast(R.string.please_input_verify_code)
            return
        }
        if (findViewById<EditText>(R.id.reset_password_et)?.text.isNullOrEmpty() || (findViewById<EditText>(R.id.reset_password_et)?.text?.length ?: 0) < 6) {
            showToast(R.string.reset_password_pwd_hint)
            return
        }
        if (findViewById<EditText>(R.id.reset_password_confirm_et)?.text.isNullOrEmpty()) {
            showToast(R.string.reset_password_pwd_comfirm_hint)
            return
        }
        if (findViewById<EditText>(R.id.reset_password_et)?.text.toString() != findViewById<EditText>(R.id.reset_password_confirm_et)?.text.toString()) {
            showToast(R.string.reset_password_pwd_not_match)
            return
        }

        // Only the code and the MD5 of the new password are sent; the phone number is not part of
        // this call, and the plain password never leaves the device.
        appClient.ResetPassword(findViewById<EditText>(R.id.reset_password_verify_code_et).text.toString(), MD5.encode(findViewById<EditText>(R.id.reset_password_et).text.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommonBean> {
                    override fun call(t: CommonBean?) {
                        showToast(R.string.reset_password_success)
                        finish()
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        if (t != null) {
                            // When the error has no message, the `?: return` leaves the callback
                            // and nothing is shown.
                            showToast(t.message ?: return)
                        }

                    }
                })
    }

    private fun getVerifyCode() {
        // Guards the `!!` below: a null or empty phone toasts and returns before any request.
        if (phone.isNullOrEmpty()) {
            showToast(getString(R.string.the_phone_not_null))
            return
        }

        appClient.getVerifyCode(phone!!, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommonBean> {
                    override fun call(t: CommonBean?) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button enabled for another try.
                        codeUtil.start()
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        if (t != null) {
                            showToast(t.message ?: return)
                        }
                    }
                })
    }
}
