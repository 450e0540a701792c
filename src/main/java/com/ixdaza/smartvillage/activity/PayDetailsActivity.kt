/*
 * Shows one tenement bill's details and starts payment for it. The bill summary arrives as the
 * serializable "payDetails" extra, and its workBillNo is sent to the village service. The reply
 * fills the title, amount, fee name and remark views and sets sumMoney and billNo. Tapping the pay
 * button sends the bill as a one-item list, with that amount and bill number, to the payment
 * screen. The companion keeps a static reference to the latest instance.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.TenmentPayBean
import com.ixdaza.smartvillage.model.TenmentPayListDetails
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.renmevel.showToastMsg

class PayDetailsActivity : BaseActivity(), View.OnClickListener {

    var tvSumMoney: TextView? = null
    var tvPayDetail: TextView? = null
    var tvDetailTitle: TextView? = null
    var tvPayContent: TextView? = null
    var ivPayType: ImageView? = null
    var btGoPay: Button? = null
    /**
     * Built in the details callback as "catalogValue: (startTime-endTime)", for example "Water:
     * (A-B)".
     */
    var feiyong_time: String? = null
    /**
     * Starts at 0.0 and is replaced by the reply's discountPrice, so it stays non-null for the !!
     * at the pay tap.
     */
    var sumMoney: Double? = 0.0
    var billNo: String? = null

    private val villageManager = HaVillageServiceManager(this)

    companion object {
        // Assigned in onCreate to the most recently created instance.
        var detaiActivity: PayDetailsActivity? = null
    }

    override fun initLayout(): Int {
        return R.layout.activity_pay_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("账单详情")
        detaiActivity = this
        // This must come before getPaymentListDetails, which reads the bill number from itemData.
        itemData = intent.getSerializableExtra("payDetails") as TenmentPayBean.BodyBean.DataBean?
        initView()
        // initView runs first so the views are assigned before the reply fills them.
        getPaymentListDetails()

    }

    private var itemData: TenmentPayBean.BodyBean.DataBean? = null
    /**
     * The list is reused across taps and cleared on each one, so it holds only the current bill.
     */
    private var selectUserBills = ArrayList<TenmentPayBean.BodyBean.DataBean>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btGoPay -> {
                //跳转付款页面
                selectUserBills.clear()
                // sumMoney and billNo are set only by the details callback. A tap before it
                // arrives does nothing.
                val no = billNo ?: return
                selectUserBills.add(itemData!!)
                ActivityHelper.toPayTenmentActivity(this, sumMoney!!, no, selectUserBills, "详情")
            }
        }
    }

    fun initView() {
        tvSumMoney = findViewById<View>(R.id.tvSumMoney) as TextView
        tvPayDetail = findViewById<View>(R.id.tvPayDetail) as TextView
        tvDetailTitle = findViewById<View>(R.id.tvDetailTitle) as TextView

        tvPayContent = findViewById<View>(R.id.tvPayContent) as TextView
        ivPayType = findViewById<View>(R.id.ivPayType) as ImageView

        btGoPay = findViewById<View>(R.id.btGoPay) as Button
        btGoPay?.setOnClickListener(this)

    }


    /**
     * 账单 详情
     */
    private fun getPaymentListDetails() {
        // This throws if the extra or its workBillNo is null, because of !! after ?.
        val details = VillageServiceOption.TenmentPayListDetails(
            itemData?.workBillNo!!
        )
        villageManager.asyncGetTenmentPayListDetails(
            details,
            object : INetworkCallback<TenmentPayListDetails.BodyBean> {
                override fun success(result: TenmentPayListDetails.BodyBean) {
                    feiyong_time =
                        result.catalogValue + ": (" + result.startTime + "-" + result.endTime + ")"
                    tvDetailTitle?.setText(feiyong_time)
                    sumMoney = result.discountPrice + 0.00
                    billNo = result.workBillNo
                    tvSumMoney?.setText(result.discountPriceDesc)
                    tvPayDetail?.setText(result.feecatalogName)
                    tvPayContent?.setText(result.remark)
                }

                override fun error(errorCode: Int, msg: String) {
                    showToastMsg(msg)
                }
            })
    }


}
