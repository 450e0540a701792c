/*
 * Shows the current room's door-unlock history in a list that supports pull-to-refresh and
 * load-more. onCreate first fills mRoomUnlocks with RoomUnlock rows stored in Realm, newest first,
 * and shows them. It then asks the server for the first page. onRefresh and onLoadMore set
 * loadModelorRefresh, wait 2 seconds, set the lastDataTime cursor and call getOpenDoorList. The
 * network callback reads that mode to decide whether to replace or append rows in the same
 * mRoomUnlocks list the adapter holds.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.view.View

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.OpenDoorListAdapter
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseHandleDoorLogListResult
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.model.RoomUnlock
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.RequestDataTimeUtil
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.query

import io.realm.Sort

import me.leefeng.lfrecyclerview.LFRecyclerView
import me.leefeng.lfrecyclerview.OnItemClickListener

class OpenDoorListActivity : BaseActivity() ,OnItemClickListener, LFRecyclerView.LFRecyclerViewListener, LFRecyclerView.LFRecyclerViewScrollChange {
    private var recyclerView: LFRecyclerView? = null
    /**
     * Mode that the success callback reads. 0 (the first load from onCreate) and 1 (refresh)
     * replace the list, and 2 (load more) appends to it. It is set before the delayed request, so
     * the response sees the mode of the action that started it.
     */
    private var loadModelorRefresh: Int = 0
    /**
     * Paging cursor sent with each request. It is 0 for the newest page, or the createTime of the
     * last row shown when loading more.
     */
    private var lastDataTime = 0L
    private var pageSize = 5 //每次请求的数量
    private var lastTime = 0L//存储上一次请求的时间
    /**
     * The single list instance given to the adapter. Every response clears it or adds to it, so
     * adapter and activity always share the same rows.
     */
    private var mRoomUnlocks = ArrayList<RoomUnlock>()
    private var roomUnlocks = ArrayList<RoomUnlock>()
    private var mAdapter: OpenDoorListAdapter? = null
    private val houseManager = HaHouseManager(this)
    override fun onLongClick(position: Int) {
    }

    override fun onClick(position: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("开门记录", null)
        lastTime = RequestDataTimeUtil.instance.getLastDataTime(RequestDataTimeUtil.LastDataTimeType.OpenDoorRecordTime)
        recyclerView = findViewById(R.id.open_door_list_recyclerView) as LFRecyclerView
        recyclerView!!.apply {
            setLoadMore(true)
            setRefresh(true)
            setNoDateShow()
            setAutoLoadMore(true)
            setOnItemClickListener(this@OpenDoorListActivity)
            setLFRecyclerViewListener(this@OpenDoorListActivity)
            setScrollChangeListener(this@OpenDoorListActivity)
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter = OpenDoorListAdapter()
        // Seeds the list with unlocks stored locally for the logged-in roomId, sorted by
        // createTime descending, so rows appear before the network replies.
        mRoomUnlocks.apply {

            var list  = RoomUnlock().query {
                equalTo("roomId",HaAccountManager.getManager().roomId)
                sort("createTime", Sort.DESCENDING)
            }
            addAll(list)
        }
        mAdapter!!.setDataList(mRoomUnlocks)
        recyclerView!!.adapter = mAdapter
        // First fetch runs with loadModelorRefresh still 0 and lastDataTime 0, so its response
        // replaces the stored rows with the newest page.
        getOpenDoorList()
    }


    override fun onRefresh() {
        loadModelorRefresh = 1
        // After a 2000 ms delay the cursor is reset to 0 and the newest page is requested.
        // stopRefresh is called as soon as the request is started, not when it answers.
        Handler().postDelayed({
            lastTime = 0
            lastDataTime = 0
            getOpenDoorList()
            recyclerView!!.stopRefresh(true)
        }, 2000)
    }

    override fun onLoadMore() {
        loadModelorRefresh = 2
        Handler().postDelayed({
            lastTime = 0
            // Example: if the last row shown has createTime T, the next page is requested with
            // cursor T. An empty list falls back to 0, which fetches the newest page as a refresh
            // would.
            lastDataTime = if (mRoomUnlocks.isEmpty()) 0 else mRoomUnlocks.get(mRoomUnlocks.size - 1).createTime
            getOpenDoorList()
            recyclerView!!.stopLoadMore()
        }, 2000)
    }

    private fun getOpenDoorList() {
        // Request carries villageId, roomId, the cursor and pageSize, so at most 5 rows are asked
        // for per call.
        houseManager.asyncGetHandleDoorLogs(HouseOption.OpenDoorListRecord(HaAccountManager.getManager().villageId,
                HaAccountManager.getManager().roomId,lastDataTime ,pageSize),object:INetworkCallback<HouseHandleDoorLogListResult>{
            override fun success(t: HouseHandleDoorLogListResult) {
                when(loadModelorRefresh){
                    1->{
                        mRoomUnlocks.clear()
                        // Assumes the response has a data list; the !! throws if it is null.
                        mRoomUnlocks.addAll(t.data!!)
                        mAdapter!!.setDataList(mRoomUnlocks)
                        mAdapter!!.notifyDataSetChanged()
                    }

                    2->{
                        // Appends the new page after the rows already shown. The adapter is given
                        // the same list again and notifyDataSetChanged redraws every row.
                        mRoomUnlocks.addAll(t.data!!)
                        mAdapter!!.setDataList(mRoomUnlocks)
                        mAdapter!!.notifyDataSetChanged()
                    }
                    else ->{
                        mRoomUnlocks.clear()
                        mRoomUnlocks.addAll(t.data!!)
                        mAdapter!!.setDataList(mRoomUnlocks)
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            // On failure only a toast is shown; the list, cursor and mode stay as they were.
            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@OpenDoorListActivity,msg)
            }

        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_open_door_list
    }

    override fun onRecyclerViewScrollChange(view: View?, dx: Int, dy: Int) {
    }

}
