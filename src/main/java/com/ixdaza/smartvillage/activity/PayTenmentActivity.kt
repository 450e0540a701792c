/*
 * Lets a resident pay property bills. It reads the amount (stored ×100 and shown divided by 100 as
 * 元), the bill numbers and the bill remarks from the launching intent, lists the payment types the
 * server offers, and creates an order for the chosen type. Alipay, WeChat and ICBC order callbacks
 * save outTradeNo and open a web payment page. When the user comes back (onPause, then onResume),
 * a single-thread scheduler polls that order's status every 5 seconds while a VerifyCodeTimerUtil
 * countdown shows progress. SDK results reach the screen through mHandler and the PAY_SUCCESS
 * broadcast receiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.ixdaza.smartvillage.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.ixdaza.smartvillage.HaPayAPI
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.icbcadapter.MyPayTypeAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.UserIcbcAccountStatusResultBean
import com.ixdaza.smartvillage.dialog.icbcdialog.IsOpenAccountDialog
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcQueryAvailablePayResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcResult
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.model.AuthResult
import com.ixdaza.smartvillage.model.PayAliDetailBean
import com.ixdaza.smartvillage.model.PayResult
import com.ixdaza.smartvillage.model.PayStatusModel
import com.ixdaza.smartvillage.model.TenmentPayBean
import com.ixdaza.smartvillage.model.WeChatPayModel
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaPaymentOption
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.VerifyCodeTimerUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.vicpin.krealmextensions.queryFirst

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Property initializers such as mHandler, payStatusReceiver, codeUtil, timer and appClient run in
 * the constructor, before onCreate. That is why onCreate can register payStatusReceiver and
 * initView can use codeUtil, even though they are declared further down.
 */
class PayTenmentActivity : BaseActivity(), View.OnClickListener {
    private var tv_pay_method: TextView? = null
    private var payment_bills_details: TextView? = null//账单详细
    private var payment_bills_money_tv: TextView? = null//合计金额
    private var rvPayType: RecyclerView? = null
    private var pay_select_alipay_parent: RelativeLayout? = null
    private var payIcbcPay: RelativeLayout? = null
    private var pay_select_wechat_parent: RelativeLayout? = null
    private var pay_select_wallet_parent: RelativeLayout? = null
    private var pay_discount_coupon: RelativeLayout? = null
    private var bt_pay: Button? = null
    private var pay_select_alipay_icon: ImageView? = null
    private var pay_select_wechat_icon: ImageView? = null
    private var pay_select_wallet_icon: ImageView? = null
    private var tv_money: TextView? = null
    private var home_adderess: TextView? = null//房屋地址

    /**
     * Amount in hundredths of a yuan. For example, 12345.0 is shown as "123.45元" and sent to the
     * server as "12345" through toInt().toString().
     */
    var totalMoney: Double? = 0.0//带过来的总费用
    var billNos: String? = null
    private var code_weChat: Int? = 0
    /**
     * Set by each order-creation callback. postPayCirculation reads it with !!, so polling expects
     * an order to have been created first.
     */
    private var outTradeNo: String? = null//出账单流水号，轮询
    /**
     * Bill remarks joined with newlines in onCreate, then shown in payment_bills_details.
     */
    private var billsDetails: String? = null//预查账单字段
    /**
     * When this equals "详情", a successful poll also finishes PayDetailsActivity.detaiActivity.
     */
    var tag: String? = null//标识用户来源

    private var villageManager: HaUserManager? = null
    private var villageName: String? = null
    private var sunIcbcManager: SunIcbcManager? = null
    /**
     * Counts poll runs. It is reset only when the pay button is clicked, so a later resume without
     * a new click carries on from the old count.
     */
    private var loopCount: Int = 0


    companion object {
        val PAY_MONEY_KEY = "PAY_MONEY_KEY"
        val PAY_BILLNOS_KEY = "PAY_BILLNOS_KEY"
        val PAY_TYPE_RESULT_CODE = 10001
        val PAY_COUPON_RESULT_CODE = 10002
        /**
         * Message codes for mHandler. SDK_PAY_FLAG is sent by rechargeByAliPay's worker thread.
         */
        private val SDK_PAY_FLAG = 1
        private val SDK_AUTH_FLAG = 2
        private const val WECHAT_PAY: Int = 3
    }

    override fun initLayout() = R.layout.activity_pay_tenment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("结算", null)
        // Fires for PAY_SUCCESS broadcasts, including the one mHandler sends after an Alipay
        // "9000" result.
        registerReceiver(payStatusReceiver, IntentFilter(Contants.PAY_SUCCESS))
        villageManager = HaUserManager(this)
        try {
            // Any failure while reading the bundle, such as a failed cast of "bills", is caught
            // below. The fields then keep whatever values they had reached.
            var bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                totalMoney = bundle.getDouble("payMoney", 0.0)//支付金额
                billNos = bundle.getString("billNos")
                tag = bundle.getString("tag")
                var bills = bundle.getSerializable("bills") as ArrayList<TenmentPayBean.BodyBean.DataBean>
                if (bills.size > 0) {
                    // Index 0 starts the text and every later remark is appended after "\n". For
                    // remarks "A" and "B" the result is "A\nB".
                    for (index in bills.indices) {
                        if (index == 0) billsDetails = bills[index].remark
                        else billsDetails += ("\n" + bills[index].remark)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isFirstCreate = true
        // Must run after the bundle is parsed, because initView displays billsDetails and
        // totalMoney. It also binds tv_money and home_adderess, which are used below.
        initView()
        var bean = RoomBean().queryFirst { equalTo("roomId", HaAccountManager.manager.roomId) }
        if (bean != null) {
            // When villageName is non-null, only the village name is shown. Otherwise the text is
            // the room info.
            home_adderess!!.text = if (bean.villageName != null) bean.villageName else "" + bean.roomInfo
        }
        // An amount of zero or less leaves the label empty.
        tv_money!!.text = if (totalMoney!! <= 0) "" else "${totalMoney!! / 100.0}元"
    }

    fun initView() {
        tv_pay_method = findViewById<View>(R.id.tv_pay_method) as TextView
        payment_bills_details = findViewById<View>(R.id.payment_bills_details) as TextView
        payment_bills_money_tv = findViewById<View>(R.id.payment_bills_money_tv) as TextView
        rvPayType = findViewById<View>(R.id.rvPayType) as RecyclerView
        // Holds the server-supplied payment types that queryAvailablePay fills in.
        rvPayType!!.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        pay_select_alipay_parent = findViewById<View>(R.id.pay_select_alipay_parent) as RelativeLayout
        payIcbcPay = findViewById<View>(R.id.payIcbcPay) as RelativeLayout
        pay_select_wechat_parent = findViewById<View>(R.id.pay_select_wechat_parent) as RelativeLayout
        pay_select_wallet_parent = findViewById<View>(R.id.pay_select_wallet_parent) as RelativeLayout
        pay_discount_coupon = findViewById<View>(R.id.rl_pay_discount_coupon) as RelativeLayout
        bt_pay = findViewById<View>(R.id.bt_pay) as Button
        pay_select_alipay_icon = findViewById<View>(R.id.pay_select_alipay_icon) as ImageView
        pay_select_wechat_icon = findViewById<View>(R.id.pay_select_wechat_icon) as ImageView
        pay_select_wallet_icon = findViewById<View>(R.id.pay_select_wallet_icon) as ImageView
        tv_money = findViewById<View>(R.id.tv_money) as TextView
        home_adderess = findViewById<View>(R.id.home_adderess) as TextView
        pay_select_alipay_parent?.setOnClickListener(this)
        pay_select_wechat_parent?.setOnClickListener(this)
        pay_select_wallet_parent?.setOnClickListener(this)
        payIcbcPay?.setOnClickListener(this)
        pay_discount_coupon?.setOnClickListener(this)
        bt_pay?.setOnClickListener(this)
        sunIcbcManager = SunIcbcManager(this)
        payment_bills_details?.text = billsDetails
        // An amount of zero or less shows "合计：0元". Otherwise it shows the amount divided by 100,
        // the same as tv_money.
        payment_bills_money_tv?.text = if (totalMoney!! <= 0) "合计：0元" else "合计：${totalMoney!! / 100.0}元"
        // Fetches the available payment types asynchronously. The adapter it installs is what sets
        // payType for the pay button.
        queryAvailablePay()
        // The countdown started in onResume updates the hint with each tick. When it runs out, it
        // shows the failure text, whatever the polling thread has done.
        codeUtil.setVerifyCodeListener(object : VerifyCodeTimerUtil.VerifyCodeListener {//定单状态timer
            override fun onVerifying(count: String) {
                findViewById<TextView>(R.id.pay_tenment_hint_tv)?.text = "正在验证支付结果，请稍等...($count)"
            }

            override fun onVerifyStart() {
            }

            override fun onVerifyEnd() {
                findViewById<TextView>(R.id.pay_tenment_hint_tv)?.text = "验证失败"
            }

        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.pay_select_alipay_parent -> {
                // getPayType maps the platform name to a Contants code. setImageView then
                // highlights the matching row: 1 for Alipay, 2 for WeChat, 3 for wallet.
                payType = getPayType("ALI_PAY")
                setImageView(1)
            }
            R.id.pay_select_wechat_parent -> {
                payType = getPayType("WECHAT_PAY")
                setImageView(2)
            }
            R.id.pay_select_wallet_parent -> {
                payType = getPayType("WALLET_PAY")
                setImageView(3)
            }
            R.id.payIcbcPay -> {//工行支付
            }
            R.id.rl_pay_discount_coupon -> {
            }
            R.id.bt_pay -> {
                // payType starts as "" and is filled by a row click or the adapter listener. An
                // empty value stops the order here.
                if (TextUtils.isEmpty(payType)) {
                    showToast("请选择支付方式")
                    return
                }
                loopCount = 0//下单了才开始开倒计时轮询
                // Dispatches on the type strings from the server list: "ALIPAY", "WECHAT", "BANK"
                // and "BALANCE". Any other value does nothing.
                if (payType == "ALIPAY") {
                    postPayOrder()
                } else if (payType == "WECHAT") {
                    // A WeChat order is created only when WeChat is installed.
                    if (CommonUtils.isWeixinInstalled(this)) {
                        postPayWeChat()
                    } else {
                        showToast("请您先安装微信！")
                    }
                } else if (payType == "BANK") {
                    // For bank payment, the ICBC account status is checked first; queryStatus
                    // decides whether to create the order.
                    queryStatus()
                } else if (payType == "BALANCE") {
                }
            }
        }
    }

    /** 微信支付 */
    fun postPayWeChat() {
        // Order fields, in order: user id, village id, company id, bill numbers, 0, the amount
        // string and the type code. The village name falls back to "" when it is null.
        var order = HaPaymentOption.PayOrder(HaAccountManager.manager.userId.toString()
                , HaAccountManager.manager.villageId
                , HaAccountManager.manager.companyId
                , billNos!!, 0, totalMoney!!.toInt().toString()
                , payType!!, if (villageName != null) villageName!! else "")
        villageManager?.asyncCreateWeChatPayOrder(order, object : INetworkCallback<WeChatPayModel> {
            override fun success(result: WeChatPayModel) {
                    Log.e("支付==", result.outTradeNo + "\n微信url:" + result.wapPayUrl)
                    // Saved so that polling in onResume can look this order up after the web page
                    // returns.
                    outTradeNo = result.outTradeNo
                    ActivityHelper.toPayWabPayActivity(this@PayTenmentActivity,Contants.WECHAT_PAY,result.wapPayUrl,result.outTradeNo)// 以url形式跳转到web支付
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("微信支付==", msg)
                showToast(msg)
            }
        })
    }

    /**
     * Copies the server's prepay fields one-to-one into a WeChat PayReq and sends it through the
     * shared IWXAPI.
     */
    private fun rechargeByWxPay(weChatPayModel: WeChatPayModel) {
        var request = PayReq().apply {
            appId = weChatPayModel.appid
            partnerId = weChatPayModel.partnerid
            prepayId = weChatPayModel.prepayid
            packageValue = weChatPayModel.packageX
            nonceStr = weChatPayModel.noncestr
            timeStamp = weChatPayModel.timestamp
            sign = weChatPayModel.sign
        }
        HaPayAPI.payApi.iwxapi.sendReq(request)
    }


    /** 支付宝支付 */
    fun postPayOrder() {
        var order = HaPaymentOption.PayOrder(HaAccountManager.manager.userId.toString()
                , HaAccountManager.manager.villageId
                , HaAccountManager.manager.companyId
                , billNos!!, 0, totalMoney!!.toInt().toString()
                , payType!!, if (villageName != null) villageName!! else "")
        villageManager?.asyncCreatePayOrder(order, object : INetworkCallback<PayAliDetailBean> {
            override fun success(result: PayAliDetailBean) {
                Log.e("支付==", result.toString())
                var form = result.form
                outTradeNo = result.outTradeNo
                Log.e("支付==", form + "\n订单号；" + outTradeNo)
                // The Alipay form goes to the same web payment screen as WeChat, tagged with
                // Contants.ALI_PAY.
                ActivityHelper.toPayWabPayActivity(this@PayTenmentActivity, Contants.ALI_PAY, form, outTradeNo!!)// 以url形式跳转到web支付
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("支付==", msg)
                showToast(msg)
            }
        })
    }


    /** 工行支付 */
    fun getIcbcPayOrder() {
        var order = HaPaymentOption.PayOrder(HaAccountManager.manager.userId.toString()
                , HaAccountManager.manager.villageId
                , HaAccountManager.manager.companyId
                , billNos!!, 0, totalMoney!!.toInt().toString()
                , "BANK", if (villageName != null) villageName!! else "")
        villageManager?.asyncCreateIcbcPayOrder(order, object : INetworkCallback<PayAliDetailBean> {
            override fun success(result: PayAliDetailBean) {
                outTradeNo = result.outTradeNo
                // The bank's form and order number are passed to the ICBC web view screen.
                ActivityHelper.goIcbcWebViewActivity(this@PayTenmentActivity, result.form, result.outTradeNo)
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    @SuppressLint("HandlerLeak")
    private var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast(getString(R.string.auth_success))
                        val broadcastIntent = Intent(Contants.PAY_SUCCESS)
                        sendBroadcast(broadcastIntent)
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast(resultStatus + resultInfo)
                    }
                }
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        showToast(getString(R.string.auth_success) + authResult.authCode!!)

                    } else {
                        // 其他状态值则为授权失败
                        showToast(getString(R.string.auth_failure) + authResult.authCode!!)
                    }
                }
            }
        }
    }

    /** 接收微信支付结果广播 */
    private var payStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra defaults to 0, which counts as success. Any nonzero code is shown
            // after the failure text.
            code_weChat = intent.getIntExtra("errCode", 0)
            Log.e("微信支付==", code_weChat.toString())
            if (code_weChat != 0) {
                showToast(getString(R.string.auth_failure) + code_weChat!!)
            } else {
                showToast(getString(R.string.payment_success))
            }
        }
    }

    /**
     * PayTask.payV2 blocks, so it runs on a new thread. Its result map is posted back to mHandler
     * as SDK_PAY_FLAG.
     */
    private fun rechargeByAliPay(payDetail: String) {
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this)
            val result = alipay.payV2(payDetail, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler!!.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    @SuppressLint("ResourceType")
    private fun getPayType(platFormName: String) = when {
        "ALI_PAY" == platFormName -> Contants.ALI_PAY
        "WECHAT_PAY" == platFormName -> Contants.WECHAT_PAY
        "WALLET_PAY" == platFormName -> Contants.BALANCE
        else -> Contants.ALI_PAY
    }


    private var payType: String? = ""//支付方式码
    /**
     * True from onCreate until the first onPause, so the first onResume does not start polling.
     */
    private var isFirstCreate = true
    private val codeUtil = VerifyCodeTimerUtil()

    @SuppressLint("ResourceType")
    fun setImageView(index: Int) {
        // Exactly one icon gets the selected image and the other two turn gray. Indexes other than
        // 1 to 3 change nothing.
        when (index) {
            1 -> {
                pay_select_alipay_icon?.setImageResource(R.mipmap.fragment_pay_select_icon)
                pay_select_wechat_icon?.setImageResource(R.drawable.gray_point)
                pay_select_wallet_icon?.setImageResource(R.drawable.gray_point)
            }
            2 -> {
                pay_select_alipay_icon?.setImageResource(R.drawable.gray_point)
                pay_select_wechat_icon?.setImageResource(R.mipmap.fragment_pay_select_icon)
                pay_select_wallet_icon?.setImageResource(R.drawable.gray_point)
            }
            3 -> {
                pay_select_alipay_icon?.setImageResource(R.drawable.gray_point)
                pay_select_wechat_icon?.setImageResource(R.drawable.gray_point)
                pay_select_wallet_icon?.setImageResource(R.mipmap.fragment_pay_select_icon)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume after a pause, for example on returning from the payment page.
        if (!isFirstCreate) {
            // A shut-down executor cannot accept new tasks, so a fresh one replaces it before
            // scheduling.
            timer.shutdown()
            if (timer.isShutdown) timer = Executors.newSingleThreadScheduledExecutor()
            findViewById<TextView>(R.id.pay_tenment_hint_tv)?.visibility = View.VISIBLE
            codeUtil.start()
            // First run after 1000 ms, then every 5000 ms (10 × 500). With loopCount at 0 there
            // are runs at 1 s, 6 s and so on up to 46 s; the 11th run, at 51 s, stops the
            // executor.
            timer.scheduleAtFixedRate(timerTask, 1000, 10 * 500, TimeUnit.MILLISECONDS)
        }
    }

    override fun onDestroy() {
        // The receiver must be unregistered here because it was registered in onCreate.
        timer.shutdown()
        unregisterReceiver(payStatusReceiver)
        super.onDestroy()
    }

    internal var timer: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    internal var timerTask: Runnable = object : Runnable {
        override fun run() {
            // Runs on the scheduler thread. Runs 1 to 10 query the order; the 11th shuts the
            // executor down.
            loopCount += 1
            if (loopCount > 10) {
                timer.shutdown()
            } else {
                postPayCirculation()
                Log.e("pay===", "查询订单状态测试！")
            }
        }
    }

    /**
     * 轮询返回支付成功状态
     */
    fun postPayCirculation() {
        // Queries the order by the outTradeNo saved when the order was created.
        var circulatio = HaPaymentOption.Circulatio(outTradeNo!!)
        villageManager?.asyncCirculationStatuesOrder(circulatio, object : INetworkCallback<PayStatusModel> {
            override fun success(result: PayStatusModel) {
                Log.e("轮巡==", result.return_result!!)
                // Only the exact string "true" counts as paid. It stops polling, updates the hint,
                // finishes this screen and, when tag is "详情", the details screen too.
                if ("true" == result.return_result!!) {
                    timer.shutdown()
                    findViewById<TextView>(R.id.pay_tenment_hint_tv)?.text = "支付成功"
                    showToast("支付成功！")
                    if ("详情" == tag) PayDetailsActivity.detaiActivity!!.finish()
                    finish()
                } else {
                    Log.e("轮巡==", result.return_result!!)
                }
            }

            // Errors are only logged, and the next scheduled run tries again.
            override fun error(errorCode: Int, msg: String) {
                Log.e("轮巡失败返回==", msg)
            }

        })
    }


    private var payAvailableList: ArrayList<IcbcQueryAvailablePayResult.IcbcQueryAvailablePayBean>? = ArrayList()

    fun queryAvailablePay() {
        var userId = HaAccountManager.manager.userId.toString()
        val companyId = HaAccountManager.manager.companyId.toString()
        val villageId = HaAccountManager.manager.villageId.toString()
        // "WY" is sent together with the user, company and village ids to ask which payment types
        // are available.
        sunIcbcManager!!.asyncQueryAvailablePay(IcbcOption.QuaryAvailablePay(userId, companyId, "WY", villageId), object : INetworkCallback<IcbcQueryAvailablePayResult> {
            override fun success(result: IcbcQueryAvailablePayResult) {
                // A non-empty list hides tv_pay_method and shows the list. An empty list shows
                // tv_pay_method instead.
                if (result.data!!.size != 0) {//说明还有可支付的类型
                    tv_pay_method!!.visibility = View.GONE
                    payAvailableList = result.data
                    // Each entry's itemId is set to its position: 0, 1, 2 and so on.
                    for (i in 0 until result.data!!.size) {
                        payAvailableList!![i].itemId = i
                    }
                    rvPayType!!.adapter = MyPayTypeAdapter(this@PayTenmentActivity, payAvailableList, object : MyPayTypeAdapter.PayTypeListener {
                        override fun getPayType(position: Int) {
                            // The tapped entry's type becomes payType. That is the string the pay
                            // button compares against.
                            payType = payAvailableList!![position].type
                        }
                    })
                } else {
                    tv_pay_method!!.visibility = View.VISIBLE
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }


    @SuppressLint("Build.VERSION_CODES.JELLY_BEAN")
    protected fun showIsOpenAccountDialog(listener: IsOpenAccountDialog.CallBackInterface, cancelable: Boolean) {
        var dialog = IsOpenAccountDialog(this, listener)
        // quaryOpenAccountsStatus passes false, so that dialog cannot be dismissed by cancelling.
        dialog.setCanCancelEnable(cancelable)
        dialog.show()
    }

    fun quaryOpenAccountsStatus() {
        var sunIcbcManager = SunIcbcManager(this)
        sunIcbcManager.asyncQueryResult(IcbcOption.IcbcOptionQuaryResult(HaAccountManager.manager.userId.toString(), HaAccountManager.manager.companyId.toString()), object : INetworkCallback<IcbcResult> {
            override fun success(result: IcbcResult) {
                // "1" creates an ICBC order. "2" or "3" offers to open an account, and the account
                // screen opens only if the user confirms. "0" and any other value do nothing.
                when (result.type) {
                    "0" -> {
                    }
                    "1" -> {
                        getIcbcPayOrder()
                    }
                    "2", "3" -> {
                        showIsOpenAccountDialog(object : IsOpenAccountDialog.CallBackInterface {
                            override fun IsOpenAccount(result: Boolean) {
                                if (result) ActivityHelper.goIcbcOpenAccountActivity(this@PayTenmentActivity)
                            }
                        }, false)
                    }
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    fun getIcbcWebViewUrl(orderNo: String, form: String) {
        var icbcManager = SunIcbcManager(this)
        // Only errors are handled; a successful result is ignored.
        icbcManager.asyncTestIcbcPay(IcbcOption.BankPayVThree(orderNo, form), object : INetworkCallback<IcbcQueryAvailablePayResult> {
            override fun success(result: IcbcQueryAvailablePayResult) {
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request code 1200 is handled. It reads the "result_img_data" bytes
        // and encodes them as single-line Base64.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1200 -> {
                    //获取图片二进制流数据
                    Base64.encodeToString(data!!.getByteArrayExtra("result_img_data"), Base64.NO_WRAP)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // From now on, every onResume restarts polling.
        isFirstCreate = false
        // Stops the countdown and polling while the screen is hidden. onResume starts both again.
        codeUtil.stop()
        timer.shutdown()
        findViewById<TextView>(R.id.pay_tenment_hint_tv)?.visibility = View.GONE
    }


    /**
     * 查询工行账户状态，按状态发起工行支付或打开工行页面
     */
    private fun queryStatus() {
        // The request runs on the IO scheduler and its result is handled on the main thread. Type
        // 0 creates an ICBC order, type 1 opens the account-opening page, and anything else shows
        // the server's alert or a fallback message.
        appClient.queryStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<UserIcbcAccountStatusResultBean> {
                    if (it?.body?.type == 0) {
                        getIcbcPayOrder()
                    } else if (it?.body?.type == 1) {
                        ActivityHelper.goIcbcHtmlOpen(this)
                    } else {
                        showToast(it?.body?.alertMsg ?: "提示请求失败，请稍后再试")
                    }
                }, Action1<Throwable> {
                    // Network or parse failures show the exception message, or the fallback text
                    // when there is none.
                    showToast(it?.message ?: "提示请求失败，请稍后再试")
                })
    }

    private var appClient = YeZhuAppClient()
}
