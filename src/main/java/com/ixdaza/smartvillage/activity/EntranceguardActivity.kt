/*
 * Door-access screen for the current account's room. onCreate reads the room and village ids from
 * HaAccountManager, loads the matching RoomBean from Realm with queryFirst, and copies its door
 * list into the list the adapter shows. Tapping a door stores its position and, if the door is
 * online, opens DialogManager's open-door dialog for that door's switchId. The two header rows
 * lead to password management, or to authorization management for room owners only. A
 * DialogOpenDoor callback interface and a nullable field of that type are declared for open-door
 * results.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.EntranceguardAdapter
import com.ixdaza.smartvillage.adapter.OpenDoorRcyAdapter
import com.ixdaza.smartvillage.bean.DoorBean
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DialogManager
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.queryFirst

/**
 * 门禁页
 */
class EntranceguardActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private val TAG = EntranceguardActivity::class.java.simpleName
    }

    /**
     * Shared between the item click listener and getOpenDoor: the listener sets it just before
     * calling getOpenDoor, which indexes doorList with it.
     */
    private var mPosition = 0
    private var entranceguard_recycleView: RecyclerView? = null
    private var openDoorPassword: LinearLayout? = null
    private var authorizeManage: LinearLayout? = null
    private lateinit var haHouseManager: HaHouseManager
    /**
     * The adapter is given this same list instance, so the doors are added before the adapter is
     * created.
     */
    private var doorList: ArrayList<DoorBean> = ArrayList()
    private lateinit var adapter: EntranceguardAdapter
    private var roomList: List<RoomBean> = ArrayList()
    /**
     * The 0 defaults are replaced in onCreate by the account manager's values, which the later
     * null checks treat as possibly null.
     */
    private var roomId: Long? = 0
    private var villageId: Long? = 0
    private var roomBean: RoomBean? = null
    private var tvVillageName: TextView? = null

    override fun initLayout(): Int {
        return R.layout.activity_entranceguard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("门禁", null)
        haHouseManager = HaHouseManager(this)
        roomId = HaAccountManager.manager.roomId
        villageId = HaAccountManager.manager.villageId
        tvVillageName = findViewById(R.id.tvVillageName) as TextView

        // queryFirst returns the first Realm row whose roomId matches, or null when there is none,
        // which leads to the placeholder title below.
        roomBean = RoomBean().queryFirst { equalTo("roomId", HaAccountManager.manager.roomId) }

        if (roomBean != null) {
            tvVillageName?.text = roomBean?.villageName ?: "${roomBean?.roomInfo}" ?: ""
            // Cleared before addAll so the room's doors are never listed twice.
            doorList.clear()
            roomBean?.doorSwitchList?.let { doorList.addAll(it) }
        } else {
            tvVillageName!!.text = "()"
        }

        entranceguard_recycleView = findViewById(R.id.entranceguard_recycleView) as RecyclerView
        openDoorPassword = findViewById(R.id.openDoorPassword) as LinearLayout
        authorizeManage = findViewById(R.id.authorizeManage) as LinearLayout
        openDoorPassword!!.setOnClickListener(this)
        authorizeManage!!.setOnClickListener(this)
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        entranceguard_recycleView!!.layoutManager = lm

        adapter = EntranceguardAdapter(this, doorList, object : OpenDoorRcyAdapter.DoorListItemClickListener {
            override fun getItem(position: Int) {
                mPosition = position
                // status 1 means the door device is online
                if (doorList[mPosition].status == 1) {
                    getOpenDoor()
                } else {
                    showToast("设备不在线")
                }
            }

        })
        entranceguard_recycleView!!.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 开门
     */
    fun getOpenDoor() {
        // roomId!! throws if the account has no stored room id.
        DialogManager.getInstance().createDialogOpenDoor(this, roomId!!, doorList[mPosition].switchId, "开门中", false).show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.openDoorPassword -> {
                // This check covers only villageId; roomId!! in the call is asserted separately.
                if (villageId == null) {
                    showToast(R.string.err_need_bind_house_tips)
                } else {
                    ActivityHelper.toPasswordManagerActivity(this, villageId!!, roomId!!)
                }
            }
            R.id.authorizeManage -> {
                if (villageId == null) {
                    showToast(R.string.err_need_bind_house_tips)
                } else {
                    // A missing room or a missing user type is compared as an empty string, and
                    // only a match with the owner constant opens authorization management.
                    if ((roomBean?.userSecondType ?: "") == Contants.ROOM_USER_TYPE_OWNER) {
                        ActivityHelper.toAuthManagerActivity(this, villageId!!, roomId!!)
                    } else {
                        showToast(R.string.auth_manager_open_owner)
                    }
                }
            }
        }
    }

    var dialogOpenDoorLisenter: DialogOpenDoor? = null

    /**
     * Receives whether opening the door finished.
     */
    interface DialogOpenDoor {
        fun onOpenDoorResult(isOpenFinish: Boolean)
    }

}
