/*
 * Lists the current room's repair requests page by page, and lets the user open one or file a new
 * one. updateormore and pageNum are shared paging state. onResume and pull-to-refresh reset both
 * to 1, while load-more sets the mode to 2 and advances the page. getRepairList's callback reads
 * them to decide whether to clear the list or append to it. Each successful page is also written
 * to Realm before its items are added to mRoomRepairs, which is both the list the adapter shows
 * and the list that item clicks index into.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ItemOnClickListener
import com.ixdaza.smartvillage.adapter.RepairAdapter
import com.ixdaza.smartvillage.model.RoomRepair
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.HouseRepairListResult
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction

import io.realm.Realm

import android.support.design.widget.FloatingActionButton

class EquipmentRepairActivity : BaseActivity() {
    private var equipment_repair_rv: PullLoadMoreRecyclerView?=null
    private var add_repairs:FloatingActionButton? = null
    private var adapter: RepairAdapter? = null
    /**
     * This is the paging mode read in getRepairList's callback. A value of 1 clears mRoomRepairs
     * before the page is added, and any other value (onLoadMore sets 2) appends to it.
     */
    private var updateormore: Int? = 1
    private var pageNum: Int? = 1
    /**
     * This is sent unchanged as the page size with every query. Only pageNum changes between
     * requests.
     */
    private var pageSize: Int? = 10
    private val mRoomRepairs = arrayListOf<RoomRepair>()
    private val villageManager = HaVillageServiceManager(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("报修记录", null)
        equipment_repair_rv=findViewById<View>(R.id.equipment_repair_rv) as PullLoadMoreRecyclerView
        add_repairs=findViewById<View>(R.id.add_repairs) as FloatingActionButton
        add_repairs?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A villageId above zero counts as the user having a bound house. Otherwise a
                // toast asks them to bind one, instead of opening the repair form.
                if (HaAccountManager.manager.villageId > 0) {
                    ActivityHelper.toTenmentRepairsActivity(
                        this@EquipmentRepairActivity,
                        HaAccountManager.manager.villageId,
                        HaAccountManager.manager.roomId,
                        0,
                        HaAccountManager.manager.companyId
                    )

                } else {
                    showToast(R.string.err_need_bind_house_tips)
                }
            }

        })
        equipment_repair_rv!!.setLinearLayout()
        adapter = RepairAdapter(this)
        equipment_repair_rv!!.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                updateormore = 1
                pageNum = 1
                getRepairList()
            }

            override fun onLoadMore() {
                updateormore = 2
                // For example, after a refresh pageNum is 1. The first load-more then requests
                // page 2 and appends its items after the page-1 rows.
                pageNum = pageNum?.plus(1)
                getRepairList()
            }

        })
        adapter?.setItemOnClickListener(object : ItemOnClickListener {
            override fun onItemOnClick(view: View, position: Int) {
                ActivityHelper.toRepairDetailsActivity(
                    this@EquipmentRepairActivity,
                    mRoomRepairs[position].repairId
                )
            }
        })
        equipment_repair_rv!!.setAdapter(adapter)
        equipment_repair_rv!!.setPushRefreshEnable(false)
    }

    override fun initLayout(): Int = R.layout.activity_equipment_repair

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from the first page, which drops any pages appended
        // before.
        updateormore = 1
        pageNum = 1
        getRepairList()
    }

    private fun getRepairList() {
        villageManager.asyncQueryRepairInfos(VillageServiceOption.QueryRepair(
            HaAccountManager.manager.roomId,
            pageNum!!,
            pageSize!!,
            0),
            object : INetworkCallback<HouseRepairListResult> {
                override fun success(t: HouseRepairListResult) {
                    if (updateormore != null && updateormore == 1) {
                        mRoomRepairs.clear()
                    }
                    // An empty or null page shows a different toast for each mode: on load-more it
                    // reports no more data, and on refresh it reports that no repairs exist. The
                    // list, already cleared in refresh mode, is still pushed to the adapter below.
                    if (t.data == null || t.data!!.size <= 0) {
                        if (updateormore == null || updateormore != 1) {
                            showToastMsg(this@EquipmentRepairActivity,"没有更多数据！")
                        } else {
                            showToastMsg(this@EquipmentRepairActivity,"还没有报修记录！")
                        }
                    } else {
                        for (repair in t.data!!) {
                            val data = t.data
                            if (data != null && data.size > 0) {
                                // Persist the fetched repairs to Realm
                                val realm = RealmConfigStore.fetchConfiguration(RoomRepair::class.java)?.realm()
                                    ?: Realm.getDefaultInstance()
                                realm.transaction { transactionRealm ->
                                    if (data.first().isAutoIncrementPK()) {
                                        data.initPk(transactionRealm)
                                    }
                                    for (d in data) {
                                        // Objects with a primary key are upserted, so fetching the
                                        // same repair again updates its row. Objects without one
                                        // are inserted as new rows.
                                        if (d.hasPrimaryKey(transactionRealm)) {
                                            transactionRealm.copyToRealmOrUpdate(d)
                                        } else {
                                            transactionRealm.copyToRealm(d)
                                        }
                                    }
                                }
                            }
                            mRoomRepairs.add(repair)
                        }
                    }
                    adapter!!.setDataList(mRoomRepairs)
                    adapter!!.notifyDataSetChanged()
                    equipment_repair_rv!!.setPullLoadMoreCompleted()
                }

                // The server message is toasted and loading is ended, while the list keeps the
                // rows it already had.
                override fun error(errorCode: Int, msg: String) {
                    showToastMsg(this@EquipmentRepairActivity,msg)
                    equipment_repair_rv!!.setPullLoadMoreCompleted()
                }
            })
    }
}
