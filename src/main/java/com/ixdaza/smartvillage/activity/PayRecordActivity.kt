/*
 * Shows the current account's payment records. Each time the screen resumes, it requests the
 * tenement pay list for the account's village, room and company. On success it hands the returned
 * list to the adapter and attaches that adapter to the RecyclerView with a vertical layout. Errors
 * appear as a toast. onCreate must run first, since the callback dereferences the view and adapter
 * it creates.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.PayRecordAdapter
import com.ixdaza.smartvillage.model.TenmentPayBean
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.HouseLifeFeeListResult
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.renmevel.showToastMsg

class PayRecordActivity : BaseActivity(), View.OnClickListener {

    var rcv_payrecord: RecyclerView? = null//缴费列表

    /**
     * Holds the last loaded bills, starting as an empty list until the first successful response
     * replaces it.
     */
    private var mUserBills: java.util.ArrayList<TenmentPayBean.BodyBean.DataBean>? = null
    private val villageManager = HaVillageServiceManager(this)
    var payRecordAdapter: PayRecordAdapter? = null

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_pay_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("缴费记录", null)
        initView()
        mUserBills = java.util.ArrayList()
        payRecordAdapter = PayRecordAdapter(this)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes the list every time the user returns to
        // this screen.
        getPayRecordList()
    }

    fun initView() {
        rcv_payrecord = findViewById(R.id.rcv_payrecord) as RecyclerView
    }

    /**************接口*************/
    fun getPayRecordList() {
        // Room and account identifiers are read from HaAccountManager.manager at call time, so a
        // changed room is picked up on the next resume.
        val opts = VillageServiceOption.TenmentPayList(HaAccountManager.manager.villageId, HaAccountManager.manager.roomId, HaAccountManager.manager.companyId, HaAccountManager.manager.roomCode
                , "1", (-1).toString(), "1", (-1).toString())

        villageManager.asyncGetTenmentPayList(opts, object : INetworkCallback<HouseLifeFeeListResult> {
            override fun success(result: HouseLifeFeeListResult) {
                Log.e("opts===", "${opts.toString()}")
                // Throws if the response carries null data, since the !! allows no empty fallback.
                mUserBills = result.data!!
                payRecordAdapter!!.setDataList(mUserBills!!)
                // A new layout manager is built and the adapter is reattached on every successful
                // load, not just the first.
                val manager = LinearLayoutManager(this@PayRecordActivity)
                manager.orientation = LinearLayoutManager.VERTICAL
                rcv_payrecord!!.layoutManager = manager
                rcv_payrecord!!.adapter = payRecordAdapter
                payRecordAdapter!!.notifyDataSetChanged()
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@PayRecordActivity, msg)
            }
        })
    }

}
