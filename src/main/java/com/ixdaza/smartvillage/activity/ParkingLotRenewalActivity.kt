/*
 * Renews a parking space for a number of months: it shows the monthly rent and a live total,
 * creates a payment order and then polls the order's status. The space arrives as a serializable
 * extra. Typing a month count recomputes the amount, and the confirm button opens a pay-mode
 * dialog whose choice calls getWapParkingPayOrder. When an order is created, its out-trade number
 * is stored, a single-thread scheduler starts calling postPayCirculation, and the WeChat or Alipay
 * payment page opens. Polling stops on success or on destroy, is shut down four seconds after a
 * pause, and restarts on resume while polling is still set.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ParkingLotListBean
import com.ixdaza.smartvillage.bean.ParkingLotRenewalBean
import com.ixdaza.smartvillage.dialog.ChoosePayModeDialog
import com.ixdaza.smartvillage.model.PayStatusModel
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.parking.HaParkingManager
import com.ixdaza.smartvillage.parking.ParkingOption
import com.ixdaza.smartvillage.user.HaPaymentOption
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 车位续租
 * */
class ParkingLotRenewalActivity : BaseActivity(), View.OnClickListener {
    private lateinit var tvVillageNameplr: TextView
    private lateinit var tvParkingTermofValidityplr: TextView
    private lateinit var tvParkingRenew: TextView
    private lateinit var renewalmonth: EditText
    private lateinit var tvAmountPayable: TextView
    private lateinit var btSureRenewal: Button
    private var haParkingManager: HaParkingManager? = null
    private var parkingLotBean: ParkingLotListBean.ParkingLotBean? = null
    private var villageManager: HaUserManager? = null
    /**
     * Order number from the created payment order. postPayCirculation dereferences it with !!, so
     * polling must only run after it is set.
     */
    var outTradeNo: String? = ""
    /**
     * Holds the delayed shutdown posted in onPause. onResume removes it, so a return within four
     * seconds keeps the same timer running.
     */
    private val pauseHandler = Handler()
    /**
     * True from order creation until a successful payment result. onResume uses it to decide
     * whether polling has to be restarted.
     */
    private var polling = false
    /**
     * Replaced with a fresh executor whenever it is found shut down, because a shut-down executor
     * rejects new tasks.
     */
    internal var timer = Executors.newSingleThreadScheduledExecutor();
    internal var timerTask = object : Runnable {
        override fun run() {
            postPayCirculation()
            Log.e("pay===", "查询订单状态测试！")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("车位续租", null)
        // The cast throws if the renewal extra is missing or of another type, and the rest of the
        // screen assumes parkingLotBean is set.
        parkingLotBean =
            intent.getSerializableExtra("renewal") as ParkingLotListBean.ParkingLotBean
        initView()
        haParkingManager = HaParkingManager(this)
        villageManager = HaUserManager(this)
    }

    fun initView() {
        tvAmountPayable = findViewById(R.id.tvAmountPayable)
        tvVillageNameplr = findViewById(R.id.tvVillageNameplr)
        tvParkingTermofValidityplr = findViewById(R.id.tvParkingTermofValidityplr)
        tvVillageNameplr.text = parkingLotBean!!.parkName + parkingLotBean!!.lotNumber
        tvParkingTermofValidityplr.text =
            "车位有效期：" + parkingLotBean!!.effictStartDay + "-" + parkingLotBean!!.effictEndDay
        btSureRenewal = findViewById(R.id.btSureRenewal)
        btSureRenewal.setOnClickListener(this)
        renewalmonth = findViewById(R.id.renewalmonth)
        renewalmonth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Recomputes the payable amount: 3 months at a price of 200 puts format2(600) in the
            // label, and empty text shows 0. parseInt throws on text that is not a whole number.
            override fun afterTextChanged(s: Editable?) {
                val parkLotsPrice = parkingLotBean!!.parkLotsPrice
                val numStr = s.toString()
                if (!TextUtils.isEmpty(numStr)) {
                    val totalStr = CommonUtils.format2(Integer.parseInt(numStr) * parkLotsPrice)
                    tvAmountPayable.text = "应缴金额：${totalStr}元" //显示应缴金额
                } else {
                    tvAmountPayable.text = "应缴金额：0元"
                }
            }

        })
        tvParkingRenew = findViewById(R.id.tvParkingRenew)
        tvParkingRenew.text = "月租金额：" + parkingLotBean!!.parkLotsPrice + "元"

    }

    fun getWapParkingPayOrder(mypaymentType: String) {
        val companyId = HaAccountManager.getManager().companyId
        val parkId = parkingLotBean!!.parkId
        val parkLotId = parkingLotBean!!.parkLotId
        val effictStartDay = parkingLotBean!!.effictStartDay
        val effictEndDay = parkingLotBean!!.effictEndDay
        val parkLotsPrice = parkingLotBean!!.parkLotsPrice
        val rentalPeriod = renewalmonth.text.toString().trim()//续租月数
        val fee = parkLotsPrice * Integer.parseInt(rentalPeriod)
        val formatFee= CommonUtils.format2(fee)
        // The amount is sent in hundredths: the formatted fee is parsed as a float, multiplied by
        // 100 and rounded, so 600.5 becomes 60050.
        val amount = Math.round(java.lang.Float.parseFloat(formatFee)* 100)//应缴金额
        val paymentType = mypaymentType
        haParkingManager!!.asyncGetWapParkingPayOrder(ParkingOption.WapParkingPayOrder(companyId.toString(), parkId, parkLotId, effictStartDay, effictEndDay, amount.toString(), paymentType, rentalPeriod), object : INetworkCallback<ParkingLotRenewalBean> {
                override fun success(t: ParkingLotRenewalBean) {
                    // A pause or an earlier success may have shut the executor down, and
                    // scheduling on it would throw, so a new one is made. The first status check
                    // runs after 2 s and then every 3 s.
                    if (timer.isShutdown) timer = Executors.newSingleThreadScheduledExecutor()
                    timer.scheduleAtFixedRate(timerTask, 2000, 3000, TimeUnit.MILLISECONDS)// delay初次启动时间，period轮询间隔
                    polling = true
                    Log.e("支付==", t.outTradeNo + "\n微信url:" + t.wapPayUrl)
                    outTradeNo = t.outTradeNo
                    // Only WECHAT and ALIPAY open a payment page: WeChat passes the pay URL and
                    // Alipay passes the form field.
                    if (paymentType == "WECHAT"){
                        ActivityHelper.toPayWabPayActivity(this@ParkingLotRenewalActivity,
                                Contants.WECHAT_PAY, t.wapPayUrl!!, outTradeNo!!)
                    }else if (paymentType == "ALIPAY"){
                        ActivityHelper.toPayWabPayActivity(this@ParkingLotRenewalActivity,
                                Contants.ALI_PAY, t.form, outTradeNo!!)
                    }
                }

                // On failure nothing is scheduled and polling stays as it was.
                override fun error(errorCode: Int, msg: String) {
                    Log.e("renewalError", msg)

                }

            })
    }

    override fun onClick(view: View?) {
        if (view!!.id == R.id.btSureRenewal) {
            /*弹出选择支付方式弹框*/
            if (TextUtils.isEmpty(renewalmonth.text.toString())) {
                showToast("请输入续租月数")
            } else {
                // Dialog mode "WeChat" maps to WECHAT and "Ali" maps to ALIPAY. Any other mode
                // does nothing.
                ChoosePayModeDialog(this, object : ChoosePayModeDialog.ChoosePayModeListener {
                    override fun setMode(mode: String?) {
                        if (mode!! == "WeChat") {
                            getWapParkingPayOrder("WECHAT")
                        } else if (mode == "Ali") {
                            getWapParkingPayOrder("ALIPAY")
                        }

                    }
                }).show()
            }
        }
    }

    override fun initLayout(): Int = R.layout.activity_parkinglotrenewal


    /**
     * Asks for the status of outTradeNo. Only a return_result of "true" clears polling, shuts the
     * timer, closes the payment web page instance and opens the success screen. Any other result,
     * or an error, is only logged, and the next tick checks again.
     */
    fun postPayCirculation() {
        val circulatio = HaPaymentOption.Circulatio(outTradeNo!!)
        villageManager?.asyncCirculationStatuesOrder(circulatio, object : INetworkCallback<PayStatusModel> {
                override fun success(result: PayStatusModel) {
                    Log.e("轮巡==", result.return_result!!)
                    if ("true" == result.return_result!!) {//true:支付成功
                        polling = false
                        timer.shutdown()
                        showToast("支付成功！")
                        PayWbvActivity.instance.finish()
                        ActivityHelper.goSuccessfulRenewalActivity(this@ParkingLotRenewalActivity)
                    }else{
                        Log.e("轮巡==",result.return_result!!)
                    }
                }

                override fun error(errorCode: Int, msg: String) {
                    Log.e("轮巡失败返回==", msg)
                }
            })
    }
    override fun onPause() {
        super.onPause()
            // Shutting the scheduled executor down also cancels its periodic check. polling stays
            // true, so onResume can start it again.
            pauseHandler.postDelayed(object : Runnable {
                override fun run() {
                    timer.shutdown()
                }
            },4000)

        }
    override fun onResume() {
        super.onResume()
        // Cancels a pending pause shutdown. If that shutdown already ran while payment is still
        // unconfirmed, a new executor resumes checks after 3 s.
        pauseHandler.removeCallbacksAndMessages(null)
        if (polling && timer.isShutdown) {
            timer = Executors.newSingleThreadScheduledExecutor()
            timer.scheduleAtFixedRate(timerTask, 3000, 3000, TimeUnit.MILLISECONDS)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops polling for good when the screen is destroyed.
        timer.shutdown()
    }
}
