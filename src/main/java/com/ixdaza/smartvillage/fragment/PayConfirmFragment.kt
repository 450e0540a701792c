/*
 * Shows a bottom-anchored dialog that confirms payment of a bill amount for given bill numbers.
 * The user picks a payment platform and a coupon in child dialogs, and both choices come back
 * through onActivityResult. The pay button starts a WeChat order request. Payment results arrive
 * two ways: a broadcast on Contants.PAY_SUCCESS read by payStatusReceiver, and Alipay SDK results
 * posted to mHandler from a worker thread. Both paths end in showPayStatusView. The receiver is
 * registered in onCreate and unregistered in onDestroy, and handler messages are dropped in
 * onDetach.
 */
package com.ixdaza.smartvillage.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.ixdaza.smartvillage.HaPayAPI
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.model.AuthResult
import com.ixdaza.smartvillage.model.PayResult
import com.ixdaza.smartvillage.model.WeChatPayModel
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaPaymentOption
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.UIUtils
import com.renmevel.showMsg
import com.tencent.mm.opensdk.modelpay.PayReq
import com.vicpin.krealmextensions.queryFirst

/**
 * 支付确认界面
 */

class PayConfirmFragment : DialogFragment(), View.OnClickListener {

    private var payMoneyText: TextView? = null
    private var orderMoneyText: TextView? = null
    private var payCouponText: TextView? = null
    private var paySelectText: TextView? = null
    private var villageManager: HaUserManager? = null
    /**
     * Raw amount from the arguments. It is shown divided by 100 and sent with orders as its
     * integer part, so 2550.0 displays as 25.5 and is sent as "2550".
     */
    private var payMoney = 0.0
    private var billNos: String? = null
    /**
     * Coupon value picked in PayCouponFragment, in the same units as the displayed amount. A value
     * of 0 means no coupon and leaves the coupon text empty.
     */
    private var payCoupon = 0
    private var couponId: Long = 0
    /**
     * Set from platFormName only when the pay button is clicked. postPayOrder and postPayWeChat
     * dereference it with !!, so they rely on onClick running first.
     */
    private var payType: String? = null
    /**
     * Last errCode read from the payment broadcast. 0 counts as success, and an intent without the
     * extra also yields 0.
     */
    private var code_weChat: Int? = 0
    private var villageName: String? = null
    private var payBackButton: Button? = null
    private var payStatusLayout: LinearLayout? = null
    private var payStatusIcon: ImageView? = null
    private var payContentText: TextView? = null

    /**
     * Platform chosen in PaySelectFragment, which stays Alipay until a choice comes back.
     * getPayType maps it to a Contants value on click.
     */
    private var platFormName: String = PaySelectFragment.ALI_PAY

    companion object {
        val PAY_MONEY_KEY = "PAY_MONEY_KEY"
        val PAY_BILLNOS_KEY = "PAY_BILLNOS_KEY"
        /**
         * onActivityResult tells the two child dialogs' replies apart by these result codes alone
         * and ignores the request code.
         */
        val PAY_TYPE_RESULT_CODE = 10001
        val PAY_COUPON_RESULT_CODE = 10002
        private val TAG = "PayConfirmFragment"
        private val SDK_PAY_FLAG = 1
        private val SDK_AUTH_FLAG = 2
        private const val WECHAT_PAY = 3
        /**
         * Stores the amount and bill numbers as fragment arguments so that they survive
         * recreation. onCreate reads them back.
         */
        fun newInstance(payMoney: Double, billNos: String): PayConfirmFragment {
            val payConfirmFragment = PayConfirmFragment()
            val argument = Bundle()
            argument.putDouble(PAY_MONEY_KEY, payMoney)
            argument.putString(PAY_BILLNOS_KEY, billNos)
            payConfirmFragment.arguments = argument
            return payConfirmFragment
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels queued network requests tagged with TAG and clears mHandler, so that no queued
        // SDK message is handled after the fragment leaves its activity.
        MainApplication.appContext!!.cancelPendingRequests(TAG)
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler = null
        }
    }

    @SuppressLint("HandlerLeak")
    private var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // This fragment's own payStatusReceiver also listens for this action. It
                        // finds no errCode extra, reads the default of 0, and shows success again.
                        val payResultIntent = Intent(Contants.PAY_SUCCESS)
                        activity!!.sendBroadcast(payResultIntent)
                        showPayStatusView(true)
                    } else {
                        showPayStatusView(false)
                    }
                }
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus: String? = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        showMsg(getString(R.string.auth_success) + authResult.authCode!!)
                    } else {
                        // 其他状态值则为授权失败
                        showMsg(getString(R.string.auth_failure) + authResult.authCode!!)
                    }
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the receiver on the activity here pairs with unregisterReceiver in
        // onDestroy. The receiver must stay registered between the two calls.
        villageManager = HaUserManager(activity!!)
        activity!!.registerReceiver(payStatusReceiver, IntentFilter(Contants.PAY_SUCCESS))
        val argument = arguments
        if (argument != null) {
            payMoney = argument.getDouble(PAY_MONEY_KEY, 0.0)
            billNos = argument.getString(PAY_BILLNOS_KEY)
        }
        // Looks up the stored room for the current account to get the village name sent with
        // orders. If no room matches, villageName stays null and the orders carry an empty string.
        val query = RoomBean().queryFirst { equalTo("roomId", HaAccountManager.manager.roomId) }
        query?.let {
            villageName = query.villageName ?: ""
        }
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogTheme)

    }

    override fun onDestroy() {
        activity?.unregisterReceiver(payStatusReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Anchors the window to the bottom at full width and 400dp height. A touch outside the
        // dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.height = UIUtils.dipToPx(activity!!, 400)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        val view = inflater!!.inflate(R.layout.fragment_pay_confirm_layout, container, false)
        payStatusLayout = view.findViewById(R.id.pay_status_layout)
        payStatusIcon = view.findViewById(R.id.pay_status_icon)
        payContentText = view.findViewById(R.id.pay_status_content)
        payBackButton = view.findViewById(R.id.pay_back_btn)
        payBackButton!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val paySelectParent = view.findViewById<RelativeLayout>(R.id.pay_confirm_select_type_parent)
        val payCouponParent = view.findViewById<RelativeLayout>(R.id.pay_confirm_coupon_parent)
        val orderParent = view.findViewById<RelativeLayout>(R.id.pay_confirm_order_parent)
        view.findViewById<View>(R.id.pay_confirm_pay_now).setOnClickListener(this)
        paySelectText = view.findViewById(R.id.pay_confirm_select_type)
        // Starts on the Alipay label to match the initial value of platFormName.
        paySelectText!!.setText(getString(R.string.ali))
        payCouponText = view.findViewById(R.id.pay_confirm_coupon)
        payMoneyText = view.findViewById(R.id.pay_confirm_money)
        orderMoneyText = view.findViewById(R.id.pay_confirm_order)
        paySelectParent.setOnClickListener {
            showPayTypeSelect(platFormName, false)
        }
        payCouponParent.setOnClickListener {
            showPayCoupon()
        }
        view.findViewById<View>(R.id.pay_confirm_back).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Zero or negative values leave the text empty. Otherwise, for example, payMoney 2550.0
        // shows 25.5.
        payCouponText!!.text = if (payCoupon <= 0) "" else "$payCoupon"
        payMoneyText!!.text = if (payMoney <= 0) "" else "${payMoney / 100}"
        orderMoneyText!!.text = if (payMoney <= 0) "" else "${payMoney / 100}"
        return view
    }

    /**
     * 显示支付方式的选择
     */
    fun showPayTypeSelect(platFormName: String, canUseWallet: Boolean) {
        val activity = activity!!
        val transaction = activity.supportFragmentManager.beginTransaction()
        val payTypeSelectFragment = PaySelectFragment.newInstance(platFormName, canUseWallet)
        payTypeSelectFragment.setTargetFragment(this, 0)
        transaction.add(payTypeSelectFragment, "PaySelectFragment")
        transaction.show(payTypeSelectFragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * 选择优惠券
     */
    fun showPayCoupon() {
        val activity = activity!!
        val transaction = activity.supportFragmentManager.beginTransaction()
        val payCoupon = PayCouponFragment.newInstance()
        payCoupon.setTargetFragment(this, 0)
        transaction.add(payCoupon, "PayCouponFragment")
        transaction.show(payCoupon)
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == PAY_TYPE_RESULT_CODE) {
            // Expects data to be non-null for this result code, because the !! throws otherwise.
            platFormName = data!!.getStringExtra(PaySelectFragment.PLATFORM_NAME)
            if (!TextUtils.isEmpty(platFormName)) {
                // Any unknown name falls back to the Alipay label, matching the fallback in
                // getPayType.
                var name = if (PaySelectFragment.ALI_PAY == platFormName) {
                    R.string.ali
                } else if (PaySelectFragment.WECHAT_PAY == platFormName) {
                    R.string.wechat
                } else if (PaySelectFragment.WALLET_PAY == platFormName) {
                    R.string.owner_wallet
                } else {
                    R.string.ali
                }
                paySelectText!!.setText(getString(name))
            }
        } else if (resultCode == PAY_COUPON_RESULT_CODE) {
            payCoupon = data!!.getIntExtra(PayCouponFragment.COUPON_MONEY_KEY, 0)
            couponId = data.getLongExtra(PayCouponFragment.COUPON_ID_KEY, 0)
            // Example: payMoney 2550.0 with a coupon of 5 shows 20.5. A coupon of 30 gives 25.5 -
            // 30 = -4.5, which is clamped to 0.01. payMoney itself is left unchanged.
            var payResult = payMoney / 100

            //扣除优惠券之后的支付金额
            if (payCoupon > 0) {
                payResult = (payMoney / 100 - payCoupon)
                payCouponText!!.text = payCoupon.toString()
            } else {
                payCouponText!!.text = ""
            }
            if (payResult <= 0) {
                payResult = 0.01
            }
            orderMoneyText!!.text = "${payResult}"
        }
    }

    /**
     * 支付宝支付
     */
    fun postPayOrder() {
        // Builds a PayOrder from the account, village and bill data. The amount is payMoney
        // truncated to an integer string, e.g. 2550.0 becomes "2550".
        HaPaymentOption.PayOrder(HaAccountManager.manager.toString(),
                HaAccountManager.manager.villageId, HaAccountManager.manager.companyId, billNos!!,
                0, (payMoney ).toInt().toString(), payType!!, villageName ?: "")
    }

    /**
     * 微信支付
     */
    fun postPayWeChat() {
        // Sends the order to the server through villageManager. On success the returned
        // WeChatPayModel goes to rechargeByWxPay only while payType still equals
        // Contants.WECHAT_PAY. Errors are only logged.
        val payOrder = HaPaymentOption.PayOrder(HaAccountManager.manager.userId.toString(),
                HaAccountManager.manager.villageId, HaAccountManager.manager.companyId, billNos!!,
                0, (payMoney).toInt().toString(), payType!!, villageName ?: "")
        if (villageManager != null) {
            villageManager!!.asyncCreateWeChatPayOrder(payOrder, object : INetworkCallback<WeChatPayModel> {
                override fun success(result: WeChatPayModel) {
                    Log.e("支付==", result.toString())
                    if (payType == Contants.WECHAT_PAY) {
                        rechargeByWxPay(result)
                    }
                }

                override fun error(errorCode: Int, msg: String) {
                    Log.e("微信支付==", msg)
                }
            })
        }
    }

    /**
     * Maps the names used by PaySelectFragment to Contants pay types, with Alipay as the default.
     */
    private fun getPayType(platFormName: String): String {
        return if (PaySelectFragment.ALI_PAY == platFormName) {
            Contants.ALI_PAY
        } else if (PaySelectFragment.WECHAT_PAY == platFormName) {
            Contants.WECHAT_PAY
        } else if (PaySelectFragment.WALLET_PAY == platFormName) {
            Contants.BALANCE
        } else {
            Contants.ALI_PAY
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.pay_confirm_pay_now) {
            // The pay type is resolved at click time from the latest selection. The BALANCE type
            // matches neither branch and starts no request.
            payType = getPayType(platFormName)
            if (Contants.ALI_PAY == payType) {
                postPayOrder()
            } else if (Contants.WECHAT_PAY == payType) {
                postPayWeChat()
            }
        }
    }

    /**
     * 微信支付成功失败
     */
    private var payStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without errCode reads 0 and is therefore treated as a success, as happens
            // with the broadcast sent from mHandler.
            code_weChat = intent.getIntExtra("errCode", 0)
            Log.e("微信支付==", code_weChat.toString())
            when (code_weChat) {
                0 -> showPayStatusView(true)
                else -> showPayStatusView(false)
            }
        }
    }

    private fun showPayStatusView(isSuccess: Boolean) {
        // Overlays the status layout on the dialog. The views are bound in onCreateView, so this
        // must not run before the view exists.
        payStatusLayout!!.visibility = View.VISIBLE
        payStatusIcon!!.setImageResource(if (isSuccess) R.mipmap.pay_success else R.mipmap.pay_fail)
        if (isSuccess) {
            payContentText!!.text = getString(R.string.payment_success)
        } else {
            payContentText!!.text = getString(R.string.payment_failure)
        }
    }

    /**
     * 调起支付宝支付
     */
    private fun rechargeByAliPay(orderInfo: String) {
        // PayTask.payV2 blocks until the user finishes, so it runs on a new thread. The result map
        // is posted to mHandler as SDK_PAY_FLAG and handled back on the handler's thread.
        val payRunnable = Runnable {
            // 在子线程中调用支付宝SDK，结果通过mHandler返回
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler!!.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 调起微信支付
     */
    private fun rechargeByWxPay(weChatPayModel: WeChatPayModel) {
        // Copies the server-supplied order fields, including its sign, into a PayReq and hands it
        // to the WeChat API held by HaPayAPI.
        val weChatPay = PayReq()
        weChatPay.appId = weChatPayModel.appid
        weChatPay.partnerId = weChatPayModel.partnerid
        weChatPay.packageValue = weChatPayModel.packageX
        weChatPay.prepayId = weChatPayModel.prepayid
        weChatPay.nonceStr = weChatPayModel.noncestr
        weChatPay.timeStamp = weChatPayModel.timestamp
        weChatPay.sign = weChatPayModel.sign
        HaPayAPI.payApi.iwxapi.sendReq(weChatPay)
    }
}
