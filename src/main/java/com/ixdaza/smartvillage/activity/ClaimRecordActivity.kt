/*
 * Shows the user's house claim records in a ListView. onCreate binds a ClaimRecordAdapter to
 * mClaimRoomModels and then asks HaHouseManager for the claim records asynchronously. The callback
 * refills that same list and notifies the adapter, or shows a toast when no data comes back or the
 * request fails.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.widget.ListView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ClaimRecordAdapter
import com.ixdaza.smartvillage.house.ClaimHouseListResult
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.model.ClaimRoomModel
import com.ixdaza.smartvillage.network.INetworkCallback

/**
 * 认领记录
 */


class ClaimRecordActivity : BaseActivity() {

    private var mListView: ListView? = null

    /**
     * Created during construction with the activity passed in, before onCreate runs.
     */
    private val houseManager: HaHouseManager  = HaHouseManager(this);
    private var mAdapter: ClaimRecordAdapter? = null
    private val mClaimRoomModels = ArrayList<ClaimRoomModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("认领房屋", null)

        mListView = findViewById(R.id.claim_record_listView)
        mAdapter = ClaimRecordAdapter()
        // The adapter holds this list, so refilling it in place and calling notifyDataSetChanged
        // updates the rows.
        mAdapter!!.setDataList(mClaimRoomModels)
        mListView!!.setAdapter(mAdapter)
        getRoomOwnerRecord()
    }

    override fun initLayout(): Int {
        return R.layout.activity_claim_record;
    }


    private fun getRoomOwnerRecord() { // 读取列表
        houseManager.asyncQueryClaimInfos(
                HouseOption.QueryClaimInfo(),
                object  : INetworkCallback<ClaimHouseListResult> {
            override fun success(bean: ClaimHouseListResult) {
                // Null data means there are no records: a toast is shown and the list keeps its
                // old contents. An empty non-null list simply clears the rows.
                if (bean.data != null ) {
                    mClaimRoomModels.clear()
                    mClaimRoomModels.addAll(bean.data!!)
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    this@ClaimRecordActivity.showToast("你没有认领过房屋噢")
                }
            }

            // Request errors show the returned message unchanged.
            override fun error(errorCode: Int, msg: String) {
                this@ClaimRecordActivity.showToast(msg)
            }
        })
    }
}
