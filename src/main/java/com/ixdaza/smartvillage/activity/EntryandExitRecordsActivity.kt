/*
 * Shows the entry and exit records for one vehicle plate, which arrives as the "plateNumber" extra
 * of the launching intent. onCreate reads the plate and builds the list before it creates the
 * parking manager. Every onResume and every pull-to-refresh then calls getEntryExitRexords, which
 * asks the manager for that plate's records and hands the returned list to the adapter. There is
 * no paging: each response replaces the whole list.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.EntryandExitRecordsAdapter
import com.ixdaza.smartvillage.bean.ParkingEntryExitRecordsListBean
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.parking.HaParkingManager
import com.ixdaza.smartvillage.parking.ParkingOption
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView

class EntryandExitRecordsActivity : BaseActivity() {
    private var rvCarRecords: PullLoadMoreRecyclerView? = null
    private var plateNumb: String? = ""
    private var plateNumber: TextView? = null
    private var entryandExitRecordsAdapter: EntryandExitRecordsAdapter? = null
    private var haParkingManager: HaParkingManager? = null
    private var parkingEntryExitRecordsList: ArrayList<ParkingEntryExitRecordsListBean.ParkingEntryExitRecordsBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("车辆进出记录", null)
        // The extra must be present, because getEntryExitRexords force-unwraps plateNumb when it
        // builds the request.
        plateNumb = intent.getStringExtra("plateNumber")
        initView()
        // This is created after initView and before any fetch. onResume, which runs after
        // onCreate, is the first caller of getEntryExitRexords.
        haParkingManager = HaParkingManager(this)
    }

    override fun onResume() {
        super.onResume()
        getEntryExitRexords()
    }
    fun initView() {
        rvCarRecords=findViewById<View>(R.id.rvCarRecords) as PullLoadMoreRecyclerView
        plateNumber=findViewById<View>(R.id.plateNumber) as TextView
        plateNumber!!.setText(plateNumb)
        rvCarRecords!!.setLinearLayout()

        entryandExitRecordsAdapter= EntryandExitRecordsAdapter(this)
        rvCarRecords!!.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener{
            override fun onRefresh() {
                getEntryExitRexords()
            }

            // This does nothing. Records are only fetched as one full list, on refresh or on
            // resume.
            override fun onLoadMore() {
            }

        })
        rvCarRecords!!.setAdapter(entryandExitRecordsAdapter)
        rvCarRecords!!.setPushRefreshEnable(false)
    }

    fun getEntryExitRexords() {
        haParkingManager!!.asyncGetEntryExitRecords(
            ParkingOption.EntryandExitRecords(
                plateNumb!!),
            object : INetworkCallback<ParkingEntryExitRecordsListBean> {
                override fun success(t: ParkingEntryExitRecordsListBean) {
                    rvCarRecords!!.setPullLoadMoreCompleted()
                    Log.e("success", t.toString())
                    // The list is replaced rather than appended to, so the screen shows exactly
                    // the latest response. data is force-unwrapped, so the response must carry a
                    // list.
                    parkingEntryExitRecordsList = t.data!!
                    entryandExitRecordsAdapter!!.setDataList(parkingEntryExitRecordsList)
                    entryandExitRecordsAdapter!!.notifyDataSetChanged()
                }
                override fun error(errorCode: Int, msg: String) {
                    // On failure only the loading state is ended, and the records shown before
                    // stay in the adapter.
                    rvCarRecords!!.setPullLoadMoreCompleted()
                }
            })
    }

    override fun initLayout(): Int = R.layout.activity_entryandexitrecords
}
