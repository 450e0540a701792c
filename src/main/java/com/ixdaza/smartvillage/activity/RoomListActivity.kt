/*
 * Shows the user's rooms, keeps a Realm copy of them, and lets the user pick the active room, open
 * a verified room or revoke a pending claim. onCreate fills roomListData from the Realm copy, then
 * each onResume replaces it with the server list from getRoomList, which rewrites the copy and
 * restores the selection from HaAccountManager.roomId. The adapter callbacks branch on roomStatus:
 * a room can only be selected or opened at status 3, and status 1 offers a revoke dialog. When a
 * room becomes active, its ids go into HaAccountManager and connectAVServer reconnects UCSManager
 * with the token picked by getYZXToken.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.RoomListAdapter
import com.ixdaza.smartvillage.bean.LocationResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.RoomResultBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction
import com.yzxtcp.UCSManager
import com.yzxtcp.data.UcsReason
import com.yzxtcp.listener.ILoginListener
import io.realm.Realm
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import com.ixdaza.smartvillage.bean.CommonBean

class RoomListActivity : BaseActivity() {
    /**
     * Stays null until initView finds the recycler view; every later use goes through ?. so
     * nothing happens when the layout lacks it.
     */
    var adapter: RoomListAdapter? = null
    val appClient: YeZhuAppClient = YeZhuAppClient()
    /**
     * Shared by the adapter and all callbacks; getRoomList swaps in a new list object, so each
     * change is followed by setRoomListData to hand the adapter the current list.
     */
    var roomListData: ArrayList<RoomBean> = ArrayList<RoomBean>()
    /**
     * Passed unchanged to the claim screen under "data"; stays null when the intent carries no
     * bundle.
     */
    private var locationResultBean : LocationResultBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("我的房屋", null)
        setRightText("认领房屋", null)
        try {
            var bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                locationResultBean = bundle.getSerializable("data") as LocationResultBean
            }
        }catch (e: Exception){
        }

        // Rows stored in Realm are shown at once, before the network answers; onResume then
        // replaces them with the server list.
        roomListData.addAll(RoomBean().queryAll())

        initView()

        setRightTextClick(object : TitleRightTvOnClickListener{
            override fun onClick() {
                var bundle = Bundle()
                bundle.putSerializable("data", locationResultBean)
                ActivityHelper.toClaimHouseActivity(this@RoomListActivity, bundle)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a house claimed on the claim screen appears
        // without restarting this activity.
        getRoomList()
    }

    override fun initLayout(): Int {
        return R.layout.activity_room_list
    }

    private fun initView() {
        if (findViewById<XRecyclerView>(R.id.room_list_xrv) != null) {
            XRecyclerViewUtil.setXRecyclerViewAttribute(findViewById<XRecyclerView>(R.id.room_list_xrv), 1, false,
                    false, 44)

            adapter = RoomListAdapter(this, object : RoomListAdapter.RoomListAdapterCallBack {
                override fun onSwitch(position: Int) {
                    when (roomListData?.get(position)?.roomStatus) {
                        1 -> showToast("房屋正在审核中...")
                        2 -> showToast("房屋正在审核中...")
                        3 -> {
                            // Clears every flag before setting one, so at most one room is checked
                            // after a switch.
                            for (index in 0..roomListData.size - 1) {
                                roomListData[index].isChecked = false
                            }
                            roomListData[position].isChecked = true

                            // Same object as roomListData, so the isChecked flags just set are
                            // exactly what gets written.
                            val list = roomListData
                            if (list.size > 0) {
                                // Uses the Realm configuration registered for RoomBean when there
                                // is one, otherwise the default instance.
                                val realm = RealmConfigStore.fetchConfiguration(RoomBean::class.java)?.let { it -> realm(it) } ?: Realm.getDefaultInstance()
                                realm.transaction { realmInstance ->
                                    if (list.first().isAutoIncrementPK()) {
                                        // Ids are generated only when RoomBean uses an
                                        // auto-increment key, judged from the first element.
                                        list.initPk(realmInstance)
                                    }
                                    for (item in list) {
                                        // With a primary key an existing row is updated in place;
                                        // without one each write adds a new row.
                                        if (item.hasPrimaryKey(realmInstance)) {
                                            realmInstance.copyToRealmOrUpdate(item)
                                        } else
                                            realmInstance.copyToRealm(item)
                                    }
                                }
                            }

                            adapter?.setRoomListData(roomListData)
                            adapter?.notifyDataSetChanged()
                            // Runs after the flags are saved, so the active room in
                            // HaAccountManager matches the stored checked row.
                            updateRoomInfo(roomListData[position])
                        }
                        else -> return
                    }
                }

                override fun onLook(position: Int, roomName: String) {
                    when (roomListData?.get(position)?.roomStatus) {
                        // Status 1 offers to revoke the claim, status 2 only shows the pending
                        // toast, and any other status besides 3 is ignored.
                        1 -> createAlertDialog(position)
                        2 -> showToast("房屋正在审核中...")
                        3 -> {
                            roomListData?.let {
                                val bundle = Bundle()
                                bundle.putLong("roomId", it.get(position)?.roomId!!)
                                bundle.putString("villageName", it.get(position)?.villageName)
                                bundle.putString("roomName", it.get(position)?.roomInfo)
                                var userSecondType = it.get(position)?.userSecondType
                                // The secondary user type is sent when present, otherwise the
                                // plain userType.
                                bundle.putString("userType", userSecondType ?: it.get(position)?.userType)

                                // Joins the non-empty parts of province, city and area with "-":
                                // province "A", city "B", empty area gives "A-B"; empty province,
                                // city "B", area "C" gives "B-C"; all empty gives "".
                                var locationName = if(TextUtils.isEmpty(roomListData?.get(position)?.province)){
                                    ""
                                } else {
                                    roomListData?.get(position)?.province ?: ""
                                }
                                if (!TextUtils.isEmpty(locationName)) {
                                    if (!TextUtils.isEmpty(roomListData?.get(position)?.cityName)) {
                                        locationName = locationName + "-" + roomListData?.get(position)?.cityName
                                    }
                                } else {

                                    locationName = roomListData?.get(position)?.cityName ?: ""
                                }
                                if (!TextUtils.isEmpty(locationName)) {
                                    if (!TextUtils.isEmpty(roomListData?.get(position)?.areaName)) {
                                        locationName = locationName + "-" + roomListData?.get(position)?.areaName
                                    }
                                } else {
                                    locationName = roomListData?.get(position)?.areaName ?: ""
                                }
                                bundle.putString("locationName", locationName)
                                ActivityHelper.toClaimMineActivity(this@RoomListActivity, bundle)
                            }
                        }
                        else -> return
                    }
                }
            })
            adapter?.setRoomListData(roomListData)
            findViewById<XRecyclerView>(R.id.room_list_xrv)?.adapter = adapter
        }
    }

    // The room's appId decides which IM token is used
    fun getYZXToken(roomBean: RoomBean): String {
        // Both branches disconnect any live UCSManager session before returning, so the following
        // connect starts from no connection; a null token becomes "".
        val appId = roomBean.appId
        return when (appId) {
            "sz_gemvary" -> {
                if (UCSManager.isConnect()) {
                    UCSManager.disconnect()
                }
                HaAccountManager.getManager().gemvaryToken
            }
            else -> {
                if (UCSManager.isConnect()) {
                    UCSManager.disconnect()
                }
                HaAccountManager.getManager().yzxToken
            }
        } ?: ""
    }

    private fun updateRoomInfo(roomBean: RoomBean?) {
        // The token is fetched, and the old session closed, before connecting; the account fields
        // are then set for the new room.
        connectAVServer(getYZXToken(roomBean!!))
        HaAccountManager.getManager().roomId = roomBean?.roomId ?: 0
        HaAccountManager.getManager().villageId = roomBean?.villageId ?: 0
        HaAccountManager.getManager().roomCode = roomBean?.roomCode ?: ""
        HaAccountManager.getManager().companyId = roomBean?.companyId ?: 0
    }

    fun connectAVServer(token: String?) {
        LoggerUtil.e(TAG, "token:" + token)
        // The login listener only logs; neither a zero nor a non-zero reason changes any state
        // here.
        UCSManager.connect(token, object : ILoginListener {
            override fun onLogin(reason: UcsReason) {
                LoggerUtil.e(TAG, "connectAVServer: " + reason.msg + "----" + reason.reason + "-----token:" + token)
                when {
                    reason.reason == 0 -> {
                    }
                    else -> {
                    }
                }
            }
        })
    }

    fun getRoomList() {
        appClient?.getRoomList(HaAccountManager.getManager().userId)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribe(object : Action1<RoomResultBean> {
                    override fun call(bean: RoomResultBean?) {
                        // A null bean, null body or null data all count as an empty list and take
                        // this branch.
                        if (bean?.body?.data.orEmpty().isEmpty()) {
                            //清空数据库
                            RoomBean().deleteAll()
                            // roomId is reset to -1 while the other ids go back to 0 or "".
                            HaAccountManager.getManager().roomId = -1
                            HaAccountManager.getManager().villageId = 0
                            HaAccountManager.getManager().roomCode = ""
                            HaAccountManager.getManager().companyId = 0
                            roomListData.clear()
                            adapter?.setRoomListData(roomListData)
                            adapter?.notifyDataSetChanged()
                            return
                        }

                        roomListData = bean?.body?.data!!
                        var flag = 0
                        // flag ends at the last index whose roomId equals the stored roomId; e.g.
                        // stored 12 and ids [5, 12, 7] give flag 1 with only that row checked.
                        for (index in 0..roomListData.size - 1) {
                            roomListData?.get(index)?.isChecked = (HaAccountManager.getManager().roomId == roomListData?.get(index)?.roomId)
                            if (HaAccountManager.getManager().roomId == roomListData?.get(index)?.roomId) {
                                flag = index
                            }
                        }
                        // When no room matches, flag stays 0 and the first room becomes the
                        // checked, active one.
                        roomListData?.get(flag)?.isChecked = true

                        // The cache is cleared before writing so rooms no longer returned by the
                        // server do not remain.
                        RoomBean().deleteAll()

                        val list = roomListData
                        if (list.size > 0) {
                            val realm = RealmConfigStore.fetchConfiguration(RoomBean::class.java)?.let { it -> realm(it) } ?: Realm.getDefaultInstance()
                            realm.transaction { realmInstance ->
                                if (list.first().isAutoIncrementPK()) {
                                    list.initPk(realmInstance)
                                }
                                for (item in list) {
                                    if (item.hasPrimaryKey(realmInstance)) {
                                        realmInstance.copyToRealmOrUpdate(item)
                                    } else
                                        realmInstance.copyToRealm(item)
                                }
                            }
                        }

                        // Both roomId and lastSelectRoomId are set to the chosen room, along with
                        // its village, code and company.
                        HaAccountManager.getManager().roomId = roomListData?.get(flag)?.roomId ?: 0
                        HaAccountManager.getManager().lastSelectRoomId = roomListData?.get(flag)?.roomId ?: 0
                        HaAccountManager.getManager().villageId = roomListData?.get(flag)?.villageId ?: 0
                        HaAccountManager.getManager().roomCode = roomListData?.get(flag)?.roomCode ?: ""
                        HaAccountManager.getManager().companyId = roomListData?.get(flag)?.companyId ?: 0
                        adapter?.setRoomListData(roomListData)
                        adapter?.notifyDataSetChanged()
                        // Reconnects for the chosen room on every successful refresh, even when
                        // the selection did not change.
                        connectAVServer(getYZXToken(roomListData[flag]))
                    }

                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {

                    }

                })
    }

    private fun createAlertDialog(index: Int) {
        val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                // Only the confirm button revokes; cancel just closes the dialog.
                revokeClaimRoom(index)
            }

            override fun cancel() {

            }
        })
        dialog.setContent("确定撤销房屋认领？")
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("是")
        dialog.setCancelText("否")
        dialog.show()
    }

    private fun revokeClaimRoom(index: Int) {
        // The request is keyed by the room's applyId rather than its roomId.
        val options = RequestOptions.revokeClaimRoomRequestOptions(roomListData?.get(index)?.applyId)
        appClient?.revokeClaimRoom(options)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribe(object : Action1<CommonBean> {
                    override fun call(bean: CommonBean?) {
                        // Success is recognised only when data is the string "true"; any other
                        // reply shows the failure toast.
                        if (bean?.body?.data == "true") {
                            showToast("撤销成功")
                            // The Realm row is deleted before removeAt, because the query reads
                            // roomId at index, which would point to another room afterwards.
                            RoomBean().delete {
                                equalTo("roomId", roomListData?.get(index)?.roomId)
                            }

                            // Later rooms shift down one position, so the adapter is refreshed
                            // straight away to keep positions in its callbacks aligned.
                            roomListData?.removeAt(index)
                            adapter?.setRoomListData(roomListData)
                            adapter?.notifyDataSetChanged()
                        } else {
                            showToast("操作失败")
                        }
                    }

                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        // Falls back to the generic failure text when the error has no message.
                        showToast(t?.message ?: "操作失败")
                    }

                })
    }

    companion object {
        /**
         * Log tag passed to LoggerUtil in connectAVServer.
         */
        internal val TAG = RoomListActivity::class.java.simpleName
    }

}
