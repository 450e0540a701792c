/*
 * Runs a recharge screen that takes a money amount, asks the server for a recharge order through
 * HaUserManager, and passes that order to Alipay or WeChat depending on which payment row was last
 * tapped. The Alipay path blocks on a worker thread and posts its result map back through mHandler
 * on the main thread. The WeChat path only sends a request, and its outcome arrives as an
 * ACTION_WECHAT_PAY broadcast picked up by authReceiver. The receiver is registered in onCreate
 * and unregistered in onDestroy. onDestroy also clears and nulls the handler, so Alipay results
 * that arrive later are dropped.
 */
package com.ixdaza.smartvillage.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alipay.sdk.app.PayTask
import com.ixdaza.smartvillage.HaPayAPI
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.AuthResult
import com.ixdaza.smartvillage.model.PayResult
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaPaymentOption
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.RechargeDetailResult
import com.ixdaza.smartvillage.util.Contants
import com.renmevel.showToastMsg
import com.tencent.mm.opensdk.modelpay.PayReq

class RechargeActivity : BaseActivity(), View.OnClickListener {
    private var rechargeMoneyEdit: EditText? = null
    /**
     * Chosen channel; starts as Alipay and changes only through the two row listeners below.
     * recharge sends it with the order, and success reads it again to pick which SDK gets the
     * order.
     */
    private var payType = Contants.ALI_PAY
    private val userManager = HaUserManager(this)
    private var villageManager = HaUserManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("充值", null)
        val rechargeButton = this.findViewById<View>(R.id.recharge_button)
        rechargeButton.setOnClickListener(this)
        rechargeMoneyEdit = findViewById<View>(R.id.recharge_money_edit) as EditText
        val aliPayRl = findViewById<View>(R.id.recharge_type_aliPay) as RelativeLayout
        val aliPaySelectView = findViewById<View>(R.id.pay_select_alipay_icon) as ImageView

        val wechatPayRl = findViewById<View>(R.id.recharge_type_wechat) as RelativeLayout
        val wechatPaySelectView = findViewById<View>(R.id.pay_select_wechat_icon) as ImageView

        // Each row sets payType and shows its own check icon while hiding the other, so one icon
        // tracks the current payType; the icons' starting visibility comes from the layout.
        aliPayRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                payType = Contants.ALI_PAY
                aliPaySelectView.visibility = View.VISIBLE
                wechatPaySelectView.visibility = View.INVISIBLE
            }
        })

        wechatPayRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                payType = Contants.WECHAT_PAY
                wechatPaySelectView.visibility = View.VISIBLE
                aliPaySelectView.visibility = View.INVISIBLE
            }
        })

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(authReceiver, IntentFilter(ACTION_WECHAT_PAY))

    }

    override fun onClick(v: View) {
        if (v.id == R.id.recharge_button) {
            recharge()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MainApplication.appContext!!.cancelPendingRequests(TAG)
        if (mHandler != null) {
            // After this the worker thread's mHandler?.sendMessage finds null and does nothing, so
            // no toast or broadcast runs on a destroyed screen.
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler = null
        }

        unregisterReceiver(authReceiver)
    }

    private fun recharge() {
        // The predicate trims spaces and all control characters, so input made only of whitespace
        // counts as empty.
        val rechargeText = rechargeMoneyEdit!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(rechargeText)) {
            showToastMsg(R.string.please_input_recharge_money)
            return
        }
        // Text that is not a number, such as "abc" or "1.2.3", gives null here and shows the same
        // prompt as empty input.
        val rechargeAmount = rechargeText.toBigDecimalOrNull()
        if (rechargeAmount == null) {
            showToastMsg(R.string.please_input_recharge_money)
            return
        }
        // Converts yuan to an integer count of cents: "12.5" becomes 1250. Digits beyond two
        // decimal places are dropped by toInt, so "0.999" becomes 99.
        val rechargeMoney = rechargeAmount.movePointRight(2).toInt()
        // Both callbacks turn the button back on, so it stays disabled only while the order
        // request is pending.
        userManager.asyncCreateRechargeOrder(HaPaymentOption.Recharge(rechargeMoney, payType), object : INetworkCallback<RechargeDetailResult> {
            override fun success(t: RechargeDetailResult) {
                if (payType == Contants.ALI_PAY) {
                    rechargeByAliPay(t)
                } else {
                    rechargeByWxPay(t)
                }
                val rechargeButton = this@RechargeActivity.findViewById<View>(R.id.recharge_button) as Button
                rechargeButton.isEnabled = true
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
                val rechargeButton = this@RechargeActivity.findViewById<View>(R.id.recharge_button) as Button
                rechargeButton.isEnabled = true
            }
        })

        val rechargeButton = this.findViewById<View>(R.id.recharge_button) as Button
        rechargeButton.isEnabled = false
    }

    private fun rechargeByAliPay(payInfo: RechargeDetailResult) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its result map
        // goes back as an SDK_PAY_FLAG message.
        val payRunnable = object : Runnable {
            override fun run() {
                val alipay = PayTask(this@RechargeActivity)
                val result = alipay.payV2(payInfo.payDetail, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler?.sendMessage(msg)
            }
        }
        // 异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun rechargeByWxPay(payInfo: RechargeDetailResult) {
        // Fills the request from the server's order fields. packageValue is the fixed string the
        // WeChat app-pay request uses, and the numeric timestamp is sent as text.
        val request = PayReq()
        request.appId = payInfo.appid
        request.partnerId = payInfo.partnerid
        request.packageValue = "Sign=WXPay"
        request.prepayId = payInfo.prepayid
        request.nonceStr = payInfo.noncestr
        request.timeStamp = payInfo.timestamp.toString()
        request.sign = payInfo.sign
        HaPayAPI.payApi.iwxapi.sendReq(request)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, so
     * handleMessage and its toasts run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map that payV2 returned on the worker thread.
                    @Suppress("UNCHECKED_CAST") val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status "9000" counts as success. It also sends the
                        // Contants.PAY_SUCCESS broadcast so other receivers can react to the
                        // recharge.
                        showToast(R.string.recharge_success)
                        val intent = Intent(Contants.PAY_SUCCESS)
                        sendBroadcast(intent)
                    } else {
                        this@RechargeActivity.showToastMsg(R.string.recharge_failure)
                    }
                }
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        showToastMsg(this@RechargeActivity, getString(R.string.auth_success) + authResult.authCode!!)
                    } else {
                        // 其他状态值则为授权失败
                        showToastMsg(this@RechargeActivity, getString(R.string.auth_failure) + authResult.authCode!!)
                    }
                }
                else -> {
                }
            }
        }
    }

    private val authReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Ignores other actions and intents with no extras.
            if (ACTION_WECHAT_PAY == intent.action && intent.extras != null) {
                val bundle = intent.extras
                // Maps errCode to a toast: 0 is success, -1 is an error, -2 means the user
                // cancelled, and any other value is a failure. getInt returns 0 when the key is
                // absent, which lands in the success branch.
                when (bundle!!.getInt("errCode")) {
                    -1 ->
                        showToast("支付错误")
                    -2 ->
                        showToast("用户取消支付")
                    0 ->
                        showToast("支付成功")
                    else ->
                        showToast("支付失败")
                }
            }
        }

    }

    override fun initLayout(): Int {
        // Layout resource that this screen returns to BaseActivity.
        return R.layout.activity_recharge
    }

    /**
     * SDK_PAY_FLAG and SDK_AUTH_FLAG are the message codes mHandler switches on. ACTION_WECHAT_PAY
     * is the action authReceiver is registered for and checks again in onReceive.
     */
    companion object {
        private val TAG = "RechargeActivity"
        private val SDK_PAY_FLAG = 1
        private val SDK_AUTH_FLAG = 2
        private val ACTION_WECHAT_PAY = "com.ixdaza.smartvillage.ACTION_WECHAT_PAY"
    }

}
