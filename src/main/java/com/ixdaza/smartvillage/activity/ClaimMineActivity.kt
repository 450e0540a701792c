/*
 * Shows the users bound to one room and lets them be transferred or unbound. Room details come
 * from the launching intent's bundle and fill a header and an XRecyclerView. On every resume the
 * room's users and transfer status are fetched. The status sets a banner, the title-bar button
 * label and whether adapter actions are allowed. dataList, roomStatusInfo, menuItemTitle and
 * userType are shared between the fetch callbacks, the adapter callbacks and the dialogs, so
 * whatever a fetch writes decides what later clicks do.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ClaimMineAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.RoomUserInfoResultBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.saveAll
import kotlinx.android.synthetic.main.activity_claim_mine.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 我的房屋
 */
class ClaimMineActivity: BaseActivity() {

    companion object {
        private val TAG: String = ClaimMineActivity::class.java.simpleName
        /**
         * Assigned in onCreate to the screen instance being created.
         */
        var instance: ClaimMineActivity? = null
    }

    val appClient = YeZhuAppClient()
    private var adapter: ClaimMineAdapter? = null

    private var roomId: Long = 0
    private var villageName: String? = null
    private var locationName: String? = null
    private var roomName: String? = null
    /**
     * The same list object is handed to the adapter, so positions from adapter callbacks index
     * straight into it; after a fetch the current user sits at index 0.
     */
    private var dataList: ArrayList<RoomUserInfoResultBean.RoomUserInfoBean> = ArrayList()

    //用户类型
    private var userType: String? = null

    //房屋转手信息
    private var roomStatusInfo: RoomUserInfoResultBean.RoomStatusInfo? = null

    //    正常:status       0
    //    转手中:status     1
    //    申诉中:status     2
    //    待审核:status     3
    private var menuItemTitle = "授权"

    override fun initLayout(): Int {
        return R.layout.activity_claim_mine
    }

    /**
     * Reads the bundle before initData, because initData and the click handlers use roomId, names
     * and userType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("我的房屋", null)
        instance = this
        // Any failure reading the bundle is swallowed, leaving roomId at 0 and the strings null.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                roomId = bundle.getLong("roomId")
                villageName = bundle.getString("villageName")
                locationName = bundle.getString("locationName")
                roomName = bundle.getString("roomName")
                userType = bundle.getString("userType")
            }
        } catch (e: Exception) {

        }

        // Only owners get the title-bar button at first; getRoomUserInfo may later hide it or
        // relabel it.
        if (userType == Contants.ROOM_USER_TYPE_OWNER) {
            setRightText(menuItemTitle, null)
        }



        // Whatever the label, the screen finishes after the click. With "授权" it first opens the
        // authorization screen with the room's id and names.
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                if (menuItemTitle == "授权") {
                    val bundle = Bundle()
                    bundle.putLong("roomId", roomId)
                    bundle.putString("villageName", villageName)
                    bundle.putString("locationName", locationName)
                    bundle.putString("roomName", roomName)
                    ActivityHelper.toClaimAuthorizationActivity(this@ClaimMineActivity, bundle)
                } else {
                    if (menuItemTitle == "撤销") {

                    }
                }
                finish()
            }
        })
        initData()
    }

    /**
     * Fills the header from the bundle fields and wires the adapter callbacks that gate transfer
     * and unbind actions on status and user type.
     */
    private fun initData() {
        room_info_location_name_tv?.text = locationName
        room_info_village_name_tv?.text = villageName
        room_info_room_name_tv?.text = roomName
        if (claim_mine_xrv != null) {
            XRecyclerViewUtil.setXRecyclerViewAttribute(claim_mine_xrv, 1, false, false, 44)
            // A null userType is passed to the adapter as an empty string.
            adapter = ClaimMineAdapter(this, userType ?: "", object : ClaimMineAdapter.ClaimMineAdapterCallBack {
                override fun change(position: Int) {
                    // Gate shared with unBind: statuses 1, 2 and 3 show a toast and stop. Status
                    // 0, any other value, or no status fetched yet lets the action go on.
                    if (roomStatusInfo != null) {
                        when (roomStatusInfo!!.status) {
                            0 -> {
                            }
                            1 -> {
                                showToast("房屋正在转手中")
                                return
                            }
                            2 -> {
                                showToast("房屋正在申诉中")
                                return
                            }
                            3 -> {
                                showToast("房屋正在审核中")
                                return
                            }
                        }
                    }
                    // Only owners can start a transfer; for anyone else the click does nothing
                    // after the gate.
                    if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                        val bundle = Bundle()
                        // Copy, so removing the current user for the transfer screen leaves the
                        // adapter's list untouched.
                        val list: ArrayList<RoomUserInfoResultBean.RoomUserInfoBean> = ArrayList(dataList)
                        try {
                            // Iterates dataList while removing from the copy, so indices stay
                            // valid. Example: dataList [me, A, B] passes [A, B] as "data".
                            for (i in 0 until dataList.size) {
                                if (dataList[i].userId == HaAccountManager.getManager().userId) {
                                    list.remove(dataList[i])
                                }
                            }
                        } catch (e: Exception) {
                        }

                        bundle.putSerializable("data", list)
                        bundle.putLong("roomId", roomId)
                        bundle.putString("roomInfo", villageName + roomName)
                        ActivityHelper.toClaimTurnActivity(this@ClaimMineActivity, bundle)
                    }
                }

                // An owner may unbind any row, including their own. Anyone else may only unbind
                // their own row; other rows do nothing.
                override fun unBind(position: Int) {
                    if (roomStatusInfo != null) {
                        when (roomStatusInfo!!.status) {
                            0 -> {
                            }
                            1 -> {
                                showToast("房屋正在转手中")
                                return
                            }
                            2 -> {
                                showToast("房屋正在申诉中")
                                return
                            }
                            3 -> {
                                showToast("房屋正在审核中")
                                return
                            }
                        }
                    }
                    if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                        createALertDialog(false, dataList[position].userId, position)
                    } else {
                        //判断是否是当前用户本人
                        if (dataList[position].userId == HaAccountManager.getManager().userId) {
                            createALertDialog(false, dataList[position].userId, position)
                        }
                    }
                }

            })
            // Starts with an empty list; rows appear once getRoomUserInfo fills the same list and
            // notifies the adapter.
            adapter?.setDataList(dataList)
            claim_mine_xrv?.adapter = adapter
        }
    }

    /**
     * Refetches on every return to the screen, so status and user list reflect changes made on
     * screens opened from here.
     */
    override fun onResume() {
        super.onResume()
        getRoomUserInfo()
    }

    //解绑提示dialog
    fun createALertDialog(isResure: Boolean, userId: Long, position: Int) {
        val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                if (isResure) {
                    deleteRoomUser(userId, position)
                } else {
                    createALertDialog(true, userId, position)
                }
            }

            override fun cancel() {

            }

        })
        // The wording depends on who is removed. An owner removing themself is warned that family
        // and tenants lose access. Other removals are warned that door opening stops working.
        if (userType == Contants.ROOM_USER_TYPE_OWNER) {
            if (userId == HaAccountManager.getManager().userId) {
                dialog.setContent("解绑之后您的家属和租客将不可使用，是否解除绑定？")
            } else {
                dialog.setContent("删除之后开门服务将不可用，是否删除？")
            }
        } else {
            if (userId == HaAccountManager.getManager().userId) {
                dialog.setContent("删除之后开门服务将不可用，是否删除？")
            }
        }
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("是")
        dialog.setCancelText("否")
        if (isResure) {
            dialog.setContentTextColor("#F83542")
        }
        dialog.show()
    }

    //删除用户
    fun deleteRoomUser(userId: Long, position: Int) {
        // Sends the room, the user to remove and the acting user; request errors are ignored with
        // no message.
        appClient.deleteRoomUser(roomId, userId, HaAccountManager.getManager().userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    // The server answers with the text "true" or "false"; a missing body or data
                    // counts as "false", so nothing changes locally.
                    val ifDelete: String = it?.body?.data  // true  false
                            ?: "false"

                    if (ifDelete == "true") {
                        showToast("解绑成功")

                        // Removing yourself ends the screen. An owner removing someone else stays
                        // here and only the row is dropped.
                        if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                            if (userId == HaAccountManager.getManager().userId) {
                                showToast("解绑成功")
                                finish()
                            } else {
                                showToast("删除成功")
                            }
                        } else {
                            if (userId == HaAccountManager.getManager().userId) {
                                showToast("删除成功")
                                finish()
                            }
                        }
                        // The position came from the adapter callback, so it indexes this
                        // dataList; the row is dropped locally without refetching.
                        dataList.remove(dataList[position])
                        adapter?.notifyDataSetChanged()
                    }
                }, Action1 {
                })

    }


    /**
     * Applies the room status to banner, button and menuItemTitle, then rebuilds dataList with the
     * current user first.
     */
    fun getRoomUserInfo() {
        appClient.getRoomUserInfo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    //房屋转手信息赋值
                    if (it?.body?.roomStatusInfo != null) {
                        roomStatusInfo = it.body?.roomStatusInfo
                        // Status 0 hides the banner. Status 1 shows it, with the transfer target's
                        // name and phone for owners, and owners lose the button. Status 2 shows an
                        // appeal notice and hides the owner's button. Status 3 relabels the button
                        // "撤销" and shows it to owners.
                        when (roomStatusInfo?.status) {
                            0 -> {
                                if (claim_mine_turn_userinfo_tv != null)
                                    claim_mine_turn_userinfo_tv.visibility = View.GONE
                                menuItemTitle = "授权"
                            }
                            1 -> {
                                menuItemTitle = "授权"
                                //转手中
                                if (claim_mine_turn_userinfo_tv != null)
                                    claim_mine_turn_userinfo_tv.visibility = View.VISIBLE
                                //房屋转手状态界面
                                if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                                    if (claim_mine_turn_userinfo_tv != null)
                                        claim_mine_turn_userinfo_tv.text = "姓名:${roomStatusInfo?.userName}    手机号:${roomStatusInfo?.phone}"
                                    //对于房主  隐藏标题栏右侧按钮
                                    setRightText("", null)
                                } else {
                                    if (claim_mine_turn_userinfo_tv != null)
                                        claim_mine_turn_userinfo_tv.text = "房屋正在转手中..."
                                }
                            }
                            2 -> {
                                menuItemTitle = "授权"
                                //申诉中
                                if (claim_mine_turn_userinfo_tv != null)
                                    claim_mine_turn_userinfo_tv.visibility = View.VISIBLE
                                //房屋转手状态界面
                                if (claim_mine_turn_userinfo_tv != null)
                                    claim_mine_turn_userinfo_tv.text = "房屋正在申诉中..."
                                if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                                    //对于房主  隐藏标题栏右侧按钮
                                    setRightText("", null)
                                }
                            }
                            3 -> {
                                menuItemTitle = "撤销"
                                //待审核
                                if (claim_mine_turn_userinfo_tv != null)
                                    claim_mine_turn_userinfo_tv.visibility = View.VISIBLE
                                //房屋转手状态界面
                                if (claim_mine_turn_userinfo_tv != null)
                                    claim_mine_turn_userinfo_tv.text = "房屋正在审核中..."
                                if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                                    setRightText(menuItemTitle, null)
                                }
                            }
                        }
                    }


                    // Only a non-empty list replaces the rows; a null or empty list keeps the
                    // previous rows on screen.
                    if (it?.body?.roomUserList != null) {
                        if (it.body?.roomUserList!!.size > 0) {
                            dataList.clear()
                            for (i in it.body?.roomUserList!!.indices) {
                                // Moves the current user to the front. Example: server order [A,
                                // me, B] becomes [A], then [me, A], then [me, A, B].
                                if (HaAccountManager.getManager().userId == it.body?.roomUserList!![i].userId) {
                                    dataList.add(0, it.body?.roomUserList!![i])
                                } else {
                                    dataList.add(it.body?.roomUserList!![i])
                                }
                            }
                            adapter?.setDataList(dataList)
                            // The adapter also receives the status info, together with the rebuilt
                            // rows.
                            adapter?.setRoomStatusInfo(roomStatusInfo)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }, Action1 {
                })
    }


    /**
     * Fetches the account's rooms and marks the stored current room as checked. It replaces the
     * cached RoomBean rows in Realm and stores the chosen room's ids in HaAccountManager; an empty
     * or missing list only clears the cache.
     */
    fun getRoomList() {
        appClient.getRoomList(HaAccountManager.getManager().userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    if (it?.body?.data != null && it.body?.data!!.isNotEmpty()) {
                        var defaultRoomIndex = 0
                        for (i in 0 until it.body?.data!!.size) {
                            // Example: stored roomId 7 and rooms [5, 7] give defaultRoomIndex 1
                            // with only that room checked; if no room matches, index 0 stays the
                            // default.
                            it.body?.data!![i].isChecked = HaAccountManager.getManager().roomId == it.body?.data!![i].roomId
                            if (HaAccountManager.getManager().roomId == it.body?.data!![i].roomId) {
                                defaultRoomIndex = i
                            }
                        }
                        // Makes sure exactly the chosen room is checked, even when no stored
                        // roomId matched.
                        it.body?.data!![defaultRoomIndex].isChecked = true
                        // Deleting all cached rooms before saving makes the cache mirror this
                        // response rather than merge with old rows.
                        RoomBean().deleteAll()
                        if (it.body?.data != null && it.body?.data!!.size > 0) {
                            it.body?.data!!.saveAll()
                        }
                        // Missing ids fall back to 0 and a missing roomCode to an empty string.
                        HaAccountManager.getManager().roomId = it.body?.data!![defaultRoomIndex]?.roomId ?: 0
                        HaAccountManager.getManager().villageId = it.body?.data!![defaultRoomIndex]?.villageId ?: 0
                        HaAccountManager.getManager().roomCode = it.body?.data!![defaultRoomIndex]?.roomCode ?: ""
                        HaAccountManager.getManager().companyId = it.body?.data!![defaultRoomIndex]?.companyId ?: 0
                    } else {
                        RoomBean().deleteAll()
                    }
                }, Action1 {
                })

    }

}
