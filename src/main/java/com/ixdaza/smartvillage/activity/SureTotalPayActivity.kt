/*
 * Takes an amount typed in yuan, turns it into whole fen and requests a payment order with it,
 * then opens a web view with the form the server returns. payType is read from the launching
 * intent in onCreate and must be present before the button is pressed. A click runs the path
 * onClick, getIcbcPayOrder and, on success, ActivityHelper.goIcbcWebViewActivity, while a failed
 * request only shows its message as a toast.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.PayAliDetailBean
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaPaymentOption
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager

import java.math.BigDecimal

/**
 *
 * @Description: 填写付款金额界面
 */
class SureTotalPayActivity : BaseActivity(), View.OnClickListener {

    private lateinit var etPayTotal: EditText
    private lateinit var btSurePay: Button
    /**
     * Filled from the "payType" intent extra, so it is null if the extra was not passed.
     */
    private var payType: String? = ""
    /**
     * Holds the last amount sent, in fen, as a decimal string.
     */
    private var money = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("付款", null)
        payType = intent.getStringExtra("payType")
        initView()
    }

    override fun initLayout(): Int = R.layout.activity_scannerpay

    fun initView() {
        etPayTotal = findViewById(R.id.etPayTotal)
        btSurePay = findViewById(R.id.btSurePay)
        btSurePay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btSurePay -> {
                var total = etPayTotal.text.toString()
                // Accepts any text Kotlin can parse as a number, so a signed value such as "-5"
                // passes and becomes -500.
                if (TextUtils.isEmpty(total) || total.toBigDecimalOrNull() == null) {
                    showToast("请输入金额！")
                } else {
                    // Converts yuan to fen, e.g. "12.34" × 100 = 1234. Input BigDecimal can't
                    // parse, such as ".", is rejected above. Extra decimals are cut off, not rounded: "1.239"
                    // gives 123.
                    var multiply = BigDecimal(total).multiply(BigDecimal(100))//换算为分
                    // The Double-to-Int step caps results outside the Int range at Int.MIN_VALUE
                    // or Int.MAX_VALUE.
                    var amount = multiply.toDouble().toInt()
                    money = amount.toString()
                    // Throws a NullPointerException when the activity was started without a
                    // "payType" extra.
                    getIcbcPayOrder(payType!!, money)
                }
            }
        }
    }

    /**
     * 获取工行支付订单
     */
    fun getIcbcPayOrder(payType: String, money: String) {
        // The amount goes in as a fen string beside the current user id and the payType; the other
        // arguments are fixed values.
        HaUserManager(this).asyncCreateIcbcPayOrder(
            HaPaymentOption.PayOrder(HaAccountManager.getManager().userId.toString(), 1L, 1L, "code", 0L, money, payType, "测试小区"), object : INetworkCallback<PayAliDetailBean> {
                // The form and outTradeNo both come from the server reply and go to the web view
                // unchanged.
                override fun success(result: PayAliDetailBean) {
                    val form = result.form
                    val tradeNo = result.outTradeNo
                    ActivityHelper.goIcbcWebViewActivity(this@SureTotalPayActivity, form, tradeNo)
                }

                override fun error(errorCode: Int, msg: String) {
                    showToast(msg)
                }
            })

    }

}
