/*
 * Shows a room's visitor photo log in a pull-to-refresh list backed by the local Realm table of
 * RoomPic records. On create it first shows the cached rows, then clears the table and asks the
 * server for records using the stored last data time. Each response gets door names from the
 * checked RoomBean, is saved, and the list is reloaded from the table newest first. Pulling to
 * refresh restarts from time 0 with an empty table, while loading more pages back from the oldest
 * shown record.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.CallerPhotoAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.house.VisitorLogListResult
import com.ixdaza.smartvillage.model.RoomPic
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.RequestDataTimeUtil
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.saveAll
import io.realm.Sort
import kotlinx.android.synthetic.main.activity_caller_photo.*

/**
 * 访客留影页面
 */
class CallerPhotoActivity : BaseActivity() {


    private var villageId //小区ID
            : Long = 0
    private var roomId //房屋ID
            : Long = 0
    private var lastDataTime //最新留影的时间  毫秒值
            : Long = 0
    // The adapter holds this same list object, so it is only cleared and refilled in place, never
    // reassigned.
    private var roomPicList //留影Bean
            : ArrayList<RoomPic> = ArrayList<RoomPic>()
    private val houseNamager = HaHouseManager(this)
    private var adapter: CallerPhotoAdapter? = null

    override fun initLayout(): Int {
        return R.layout.activity_caller_photo
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("访客留影", null)
        activity_caller_photo_recycleView.setLinearLayout()
        adapter = CallerPhotoAdapter()
        adapter!!.setDataList(roomPicList!!)
        activity_caller_photo_recycleView.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                lastDataTime = 0
                RoomPic().deleteAll()
                getCallerPhotoData(roomId)
            }

            override fun onLoadMore() {
                // The list is sorted by createTime descending, so its last element is the oldest
                // record and its time becomes the cursor for the next page.
                lastDataTime = roomPicList!![roomPicList.size - 1].createTime
                getCallerPhotoData(roomId)
            }
        })
        activity_caller_photo_recycleView.setAdapter(adapter)
        activity_caller_photo_recycleView.setPushRefreshEnable(false)
        // A missing extra yields -1, and getCallerPhotoData then returns without sending a
        // request.
        villageId = intent.getLongExtra("VILLAGE_ID_KEY", -1)
        roomId = intent.getLongExtra("ROOM_ID_KEY", -1)
        lastDataTime = RequestDataTimeUtil.instance.getLastDataTime(RequestDataTimeUtil.LastDataTimeType.CallerPhotoTime)
        // Cached rows are shown before the table is cleared, so the screen keeps the old list
        // until the server response reloads it.
        getCallerPhotoDataByDB()
        RoomPic().deleteAll()
        getCallerPhotoData(roomId)
    }

    /**
     * 获取最新数据时间
     */
    private fun getLastDataTime(): Long {
        return lastDataTime
    }


    /**
     * 从数据库获取访客留影信息
     */
    private fun getCallerPhotoDataByDB() {
        val list = RoomPic().query {
            sort("createTime", Sort.DESCENDING)
        }
        roomPicList!!.clear()
        roomPicList!!.addAll(list)
        adapter!!.notifyDataSetChanged()
    }


    /**
     * 获取访客留影数据
     */
    private fun getCallerPhotoData(roomId: Long) {
        if (roomId < 0) {
            return
        }
        houseNamager.asyncGetVisitorLogs(HouseOption.CallerPhotoList(villageId, roomId, lastDataTime, 2), object : INetworkCallback<VisitorLogListResult> {
            override fun success(t: VisitorLogListResult) {
                activity_caller_photo_recycleView.setPullLoadMoreCompleted()
                if (t.data != null) {
                    t.data!!.forEach {
                        // For each record, the name of the checked room's door switch with the
                        // same switchId is copied onto it; records without a match keep their own
                        // switchName.
                        val bean = RoomBean().queryFirst {
                            equalTo("isChecked", true)
                        }
                        if (bean != null) {
                            if (!bean.doorSwitchList.isNullOrEmpty()) {
                                for (i in bean.doorSwitchList!!.indices) {
                                    if (it.switchId == bean.doorSwitchList!![i]?.switchId) {
                                        it.switchName = bean.doorSwitchList!![i]?.location ?: ""
                                    }
                                }
                            }
                        }
                    }
                    t.data?.saveAll()
                    // The whole table is read back rather than appending t.data, so pages saved by
                    // earlier load-more calls are merged in createTime order.
                    roomPicList!!.clear()
                    roomPicList!!.addAll(RoomPic().query {
                        sort("createTime", Sort.DESCENDING)
                    })
                    adapter!!.notifyDataSetChanged()
                } else {
                    showToast("获取失败")
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
                // The pull state is completed on failure too, so the refresh or load indicator
                // stops.
                activity_caller_photo_recycleView.setPullLoadMoreCompleted()
            }
        })
    }

}
