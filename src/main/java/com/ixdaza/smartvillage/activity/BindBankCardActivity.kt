/*
 * Collects a cardholder's name, ID number, phone and card number, plus a bank code picked from a
 * ChoiceBankDialog, and sends them with the current user's id through
 * SunIcbcManager.asyncBindCard. The dialog callback stores the bank code in userBankMessage, which
 * the submit step reads later. The submit button is disabled when tapped and re-enabled on every
 * outcome. A result of type "3" opens the SMS code screen and closes this one.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.dialog.icbcdialog.ChoiceBankDialog
import com.ixdaza.smartvillage.icbcnetwork.IcbcOpenAccountResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager

class BindBankCardActivity : BaseActivity(), View.OnClickListener {


    private var etBindBankOwnerName: EditText? = null
    private var etvOwnerIdCard: EditText? = null
    private var etBindBankOwnerPhone: EditText? = null
    private var etBindBankIcbcIdCard: EditText? = null
    private var etBindBankChoiceBank: TextView? = null
    private var rlBindBankChoiceBank: RelativeLayout? = null
    private var btBandBankCardSummit: Button? = null
    private var userName = ""
    private var userIdCard = ""
    private var userPhone = ""
    private var userBankNumber = ""
    /**
     * Holds the code returned by the dialog, not the bank name shown to the user; it stays empty
     * until a bank is picked, which blocks submission.
     */
    private var userBankMessage = ""// 选择银行的 字典值
    override fun initLayout(): Int {
        return R.layout.activity_bindingbankcards
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("绑定银行卡", null)
        initView()
    }

    /**
     * 初始化View
     */
    fun initView() {
        etBindBankOwnerName = findViewById(R.id.etBindBankOwnerName) as EditText
        etvOwnerIdCard = findViewById(R.id.etBindBankOwnerIdCard) as EditText
        etBindBankOwnerPhone = findViewById(R.id.etBindBankOwnerPhone) as EditText
        etBindBankIcbcIdCard = findViewById(R.id.etBindBankIcbcIdCard) as EditText
        etBindBankChoiceBank = findViewById(R.id.etBindBankChoiceBank) as TextView
        rlBindBankChoiceBank = findViewById(R.id.rlBindBankChoiceBank) as RelativeLayout
        btBandBankCardSummit = findViewById(R.id.btBandBankCardSummit) as Button
        // Both listeners route into onClick, so the views must be bound here before any tap can be
        // handled.
        rlBindBankChoiceBank!!.setOnClickListener(this)
        btBandBankCardSummit!!.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlBindBankChoiceBank//选择银行
            -> ChoiceBankDialog(this, object : ChoiceBankDialog.ValueChoiceBankListener {
                override fun getValuetoActivity(value: String, valueCode: String) {
                    etBindBankChoiceBank!!.text = value
                    userBankMessage = valueCode
                }
            }).show()
            R.id.btBandBankCardSummit//提交绑定
            -> {
                // Disabled before the request so a second tap cannot send a duplicate bind; each
                // branch of setBindBankMsg turns it back on.
                btBandBankCardSummit!!.isEnabled = false
                setBindBankMsg()
            }
        }
    }

    /***
     * 绑定银行卡
     */
    fun setBindBankMsg() {
        userName = etBindBankOwnerName!!.text.toString()//持卡人
        userBankNumber = etBindBankIcbcIdCard!!.text.toString()//卡号
        userIdCard = etvOwnerIdCard!!.text.toString()//身份证号
        userPhone = etBindBankOwnerPhone!!.text.toString()//手机号码
        val icbcManager = SunIcbcManager(this)//初始化工行网络请求对象

        // All five values must be non-empty; TextUtils.isEmpty only checks length, so
        // whitespace-only input still passes.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userIdCard) && !TextUtils.isEmpty(userBankMessage) && !TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userBankNumber)) {
            icbcManager.asyncBindCard(IcbcOption.IcbcBindCard(userBankMessage, userBankNumber, userIdCard, userName, userPhone, HaAccountManager.manager.userId.toString()), object : INetworkCallback<IcbcOpenAccountResult> {
                override fun success(t: IcbcOpenAccountResult) {
                    val type = t.type
                    val msg = t.msg
                    // Type "3" forwards the result's id, orderNo and smsCodeNo, with mode 1, to
                    // the SMS code screen, then finishes this activity.
                    if (type == "3") {//动态短信验证码发送成功了  跳转页面-输入短信验证码
                        showToast(msg!!)
                        ActivityHelper.goIcbcPhoneCodeActivity(this@BindBankCardActivity, t.id!!, t.orderNo!!, t.smsCodeNo!!, 1)
                        finish()
                    } else if (type == "2") {
                        showToast(msg!!)
                    }
                    // Runs after both type branches and for unknown types, so the button never
                    // stays locked after a reply.
                    btBandBankCardSummit!!.isEnabled = true

                }

                // On a request failure the message is shown and the button is re-enabled so the
                // user can retry with the same input.
                override fun error(errorCode: Int, msg: String) {
                    showToast(msg)
                    btBandBankCardSummit!!.isEnabled = true

                }
            })
        } else {
            showToast("所有信息不能为空！")
            btBandBankCardSummit!!.isEnabled = true
        }
    }

}
