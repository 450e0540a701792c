/*
 * Lets the user enter an account, prefilled from the "aliAccount" intent extra, and submits it as
 * the user's withdrawal account through HaUserManager.asyncUpdateUserInfo. onCreate runs initView
 * before creating the manager, and onClick depends on the field that initView sets. A confirm tap
 * checks that the text is non-empty and looks like an email or mobile number. It then passes the
 * text to setUpdateUserInfo, which sends the update and reports the outcome.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.eventbean.AliAccountBean
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.util.CommonUtils
import de.greenrobot.event.EventBus

public class AddAccountActivity : BaseActivity(), View.OnClickListener {

    private var aliAccount: String? = null
    private var etAliAccountNumber: EditText? = null
    private var btConfirm: Button? = null
    private var userManager: HaUserManager? = null

    override fun initLayout(): Int {
        return R.layout.activity_addaccount
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btConfirm -> {
                var aliAccountBean = AliAccountBean()
                val aliAccountNumberParam = etAliAccountNumber!!.text.toString()
                // Empty input shows one toast, and non-empty input that is neither an email nor a
                // mobile number shows the other. No request is sent in either case.
                if (!TextUtils.isEmpty(aliAccountNumberParam)) {
                    if (CommonUtils.isEmail(aliAccountNumberParam) || CommonUtils.isMobileNO(aliAccountNumberParam)) {

                        aliAccountBean.aliAccount = aliAccountNumberParam
                        // The server update runs in the background. Subscribers receive the new
                        // account through EventBus and this screen closes only once it succeeds;
                        // a failure is shown as a toast and the screen stays open.
                        setUpdateUserInfo(aliAccountNumberParam)

                    } else {
                        showToast("请输入正确的手机号或邮箱！")
                    }
                } else {
                    showToast("您输入的账号不能为空")
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("添加账号", null)

        aliAccount = intent.getStringExtra("aliAccount")
        initView()
        // The manager is built here, after initView has wired the button. It is therefore null
        // only until onCreate finishes.
        userManager = HaUserManager(this as Context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 初始化UI
     */
    fun initView() {
        etAliAccountNumber = findViewById(R.id.etAliAccountNumber)

        // setTextKeepState fills the field while keeping its cursor and selection state.
        etAliAccountNumber!!.setTextKeepState(aliAccount)

        btConfirm = findViewById(R.id.btConfirm)

        btConfirm!!.setOnClickListener(this)

    }

    private fun setUpdateUserInfo(it: String) {

        // The validated string is wrapped as a SimpleWithdrawalAli option, which is the only user
        // field this screen updates.
        val withdrawalAli = HaUserOption.SimpleWithdrawalAli(it)

        // The call goes through ?., so a null manager skips it with no toast. The callback
        // captures the submitted string, so the bean posted on success carries exactly the text
        // that passed validation.
        userManager?.asyncUpdateUserInfo(withdrawalAli, object :INetworkCallback<BasicNetworkResponseBody>{
            override fun success(t: BasicNetworkResponseBody) {
                val aliAccountBean = AliAccountBean()
                aliAccountBean.aliAccount = it
                EventBus.getDefault().post(aliAccountBean)
                finish()
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }

        })

    }
}
