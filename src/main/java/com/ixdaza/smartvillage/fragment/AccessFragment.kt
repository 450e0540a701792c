/*
 * Shows the door-access screen for the user's rooms: a room header, a grid of door switches,
 * action buttons and an image banner. Rooms are first read from the local Realm cache in onCreate,
 * then replaced by the server list in getDoorList each time the fragment starts or becomes
 * visible, and updateRoomInfo renders whichever room is selected. The chosen room is shared
 * through selectRoom and mirrored into HaAccountManager, so getSelectedRoomIndex can reselect it
 * after a refresh. A broadcast receiver, registered in onCreate and removed in onDestroy, answers
 * incoming-call broadcasts with a follow-up broadcast saying whether the caller is an
 * access-control unit.
 */
package com.ixdaza.smartvillage.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.DoorPermissionListAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.house.DoorOption
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseInfoListResult
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.media.MediaListInfoResult
import com.ixdaza.smartvillage.model.MainPage
import com.ixdaza.smartvillage.model.OpenDoor
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DialogManager
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.QTimer
import com.ixdaza.smartvillage.view.RoundedImageView
import com.ixdaza.smartvillage.widget.Banner
import com.ixdaza.smartvillage.widget.NoScrollGridView
import com.renmevel.showMsg
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.saveAll

import io.realm.Realm

class AccessFragment : Fragment() {

    /**
     * Created in onCreate; until then every houseManager?.call is skipped without sending a
     * request.
     */
    internal var houseManager: HaHouseManager? = null
    private var adapter: DoorPermissionListAdapter? = null
    /**
     * Rooms currently shown; starts as the Realm cache loaded in onCreate and is replaced
     * wholesale by each successful getDoorList response. Positions passed to updateRoomInfo index
     * into this list.
     */
    var roomList: List<RoomBean> = ArrayList()
    private var houseName: TextView? = null
    private var houseNameParent: View? = null
    private var textHouseSubnameView: TextView? = null
    private var mBanner: Banner? = null
    private var doorCount: TextView? = null
    private var permissionManager: TextView? = null
    private var imageMuteStatusView: ImageView? = null
    private var passwordManager: TextView? = null
    private var mToast: Toast? = null
    private var mScrollView: ScrollView? = null
    internal var muteDialog: AlertDialog? = null
    private var accessControlReceiver: BroadcastReceiver? = null

    /**
     * Room the screen currently acts on; stays null until updateRoomInfo picks a room from a
     * non-empty list, and each action button checks it and shows err_need_bind_house_tips while it
     * is null.
     */
    internal var selectRoom: RoomBean? = null

    private var mRealm: Realm? = null


    /**
     * Finds the position of the room id stored in HaAccountManager. Falls back to 0 when nothing
     * matches, so with rooms [id 5, id 9] and a stored id 7 the first room is chosen; with an
     * empty list the 0 makes updateRoomInfo take its no-room branch.
     */
    private fun getSelectedRoomIndex(): Int {
        val keyRoomId = HaAccountManager.getManager().roomId
        val len = roomList.size
        for (i in 0 until len) {
            if (keyRoomId == roomList[i].roomId) {
                return i
            }
        }
        return 0
    }

    /**
     * Refreshes rooms whenever the fragment becomes visible to the user; onStart sends the same
     * request, so both paths can fire.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getDoorList()
        }
    }

    /**
     * Banners are reloaded on every resume, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        getBannerData()
    }

    override fun onStart() {
        super.onStart()
        getDoorList()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseManager = HaHouseManager(activity)
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        // Seeds roomList from the local cache so onCreateView can render a room before the network
        // answer arrives.
        roomList = RoomBean().query { }
        // The receiver is created and registered only once per instance; onDestroy unregisters it
        // and clears the field, so register and unregister stay paired.
        if (accessControlReceiver == null) {
            accessControlReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The incoming broadcast carries the caller's number under this key; the reply
                    // reuses the same key for a boolean.
                    val phoneNumber = intent.getStringExtra("IS_ACCESS_CONTROL_INCOMING_CALL")
                    val isAccessControlIncomingCall = getIsAccessControlIncomingCall(phoneNumber)
                    val accessControlBroadIntent = Intent("ACCESS_CONTROL_INCOMING_CALL_INFO")
                    // Restricting the reply to this app's package means only receivers inside this
                    // app get it.
                    accessControlBroadIntent.setPackage(context.packageName)
                    accessControlBroadIntent.putExtra("IS_ACCESS_CONTROL_INCOMING_CALL", isAccessControlIncomingCall)
                    // A name extra is added only for access-control calls, so receivers must treat
                    // it as absent otherwise.
                    if (isAccessControlIncomingCall) {
                        accessControlBroadIntent.putExtra("ACCESS_CONTROL_INCOMING_CALL_NAME", getAccessControlIncomingCallName(phoneNumber))
                    }
                    activity.sendBroadcast(accessControlBroadIntent)
                }
            }
            activity.registerReceiver(accessControlReceiver, IntentFilter("ACCESS_CONTROL_INCOMING_CALL"))
        }
    }

    /**
     * 获取门禁来电门号
     */
    private fun getAccessControlIncomingCallName(phoneNumber: String): String {
        // Returns an empty string for an empty number or when no rooms are cached. For a number
        // containing the marker, the loops return the location of the first door of the first room
        // that has any doors; the caller number is not compared with any door, and a null location
        // becomes an empty string.
        if (TextUtils.isEmpty(phoneNumber) || roomList.isEmpty()) {
            return ""
        }
        if (phoneNumber.contains("ucxyha")) {
            for (roomBean in roomList) {
                val doorSwitchList = roomBean.doorSwitchList
                if (doorSwitchList != null && doorSwitchList.size > 0) {
                    for (doorSwitchBean in doorSwitchList) {
                        return doorSwitchBean.location ?: ""
                    }
                }
            }
            return ""
        } else {
            // Numbers without the marker get a fixed label instead of an empty string.
            return "未知门禁"
        }
    }

    /**
     * 是否是门禁来电
     */
    private fun getIsAccessControlIncomingCall(phoneNumber: String): Boolean {
        // A number counts as an access-control call only when it contains the marker substring; an
        // empty number gives false.
        return if (TextUtils.isEmpty(phoneNumber)) {
            false
        } else if (phoneNumber.contains("ucxyha")) {
            true
        } else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check and reset stop a second onDestroy from unregistering again, which would
        // throw IllegalArgumentException.
        if (accessControlReceiver != null) {
            activity.unregisterReceiver(accessControlReceiver)
            accessControlReceiver = null
        }
    }

    internal fun showToast(res: Int) {
        // One Toast is created lazily and reused, so repeated calls replace its text instead of
        // creating a new toast each time.
        if (mToast == null) {
            mToast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT)
        }
        mToast!!.setText(res)
        mToast!!.show()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater!!.inflate(R.layout.fragment_access_layout, container, false)
        val toolbar = rootView.findViewById(R.id.toolbar) as Toolbar?
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        // The call, permission, password and photo buttons share the same guard: without a
        // selected room they only show the bind-house hint.
        rootView.findViewById<View>(R.id.fragment_access_call_phone).setOnClickListener {
            if (selectRoom == null) {
                showToast(R.string.err_need_bind_house_tips)
            } else {
                ActivityHelper.toCallPhoneActivity(activity as Activity, selectRoom!!.villageId)
            }
        }


        mScrollView = rootView.findViewById(R.id.fragment_access_scrollView) as ScrollView

        imageMuteStatusView = rootView.findViewById(R.id.imageMuteStatusView) as ImageView?

        textHouseSubnameView = rootView.findViewById(R.id.textHouseSubnameView) as TextView?

        //权限管理
        permissionManager = rootView.findViewById(R.id.fragment_access_permission_manager) as TextView
        permissionManager!!.setOnClickListener { v ->
            if (selectRoom == null) {
                showToast(R.string.err_need_bind_house_tips)
            } else {
                ActivityHelper.toAuthManagerActivity(activity as Activity, selectRoom?.villageId!!,
                        selectRoom!!.roomId)
            }
        }

        //免打扰模式
        imageMuteStatusView!!.setOnClickListener {
            if (selectRoom == null) {
                showToast(R.string.err_need_bind_house_tips)
            } else {
                // Mode 600 is treated as muted: the dialog then offers switching to 601, otherwise
                // to 600, and the request is sent only when the positive button is pressed. The
                // dialog is kept in muteDialog so switchDNDMode can dismiss it from its callback.
                if (selectRoom!!.mode == 600) {
                    muteDialog = AlertDialog.Builder(this@AccessFragment.context).setTitle(R.string.dnd_mode).setMessage(R.string.mute_closing_tips).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.nav_close_tips) { dialog, which -> switchDNDMode(selectRoom!!.roomId, 601) }.create()
                    muteDialog!!.show()
                } else {
                    muteDialog = AlertDialog.Builder(this@AccessFragment.context).setTitle(R.string.dnd_mode).setMessage(R.string.mute_opening_tips).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.nav_open_tips) { dialog, which -> switchDNDMode(selectRoom!!.roomId, 600) }.create()
                    muteDialog!!.show()
                }
            }
        }
        //密码管理
        passwordManager = rootView.findViewById(R.id.fragment_access_password_manager) as TextView
        passwordManager!!.setOnClickListener {
            if (selectRoom == null) {
                showToast(R.string.err_need_bind_house_tips)
            } else {
                ActivityHelper.toPasswordManagerActivity(activity as Activity, selectRoom!!.villageId, selectRoom!!.roomId)
            }
        }

        //访客登记其实是拍照功能
        rootView.findViewById<View>(R.id.fragment_access_caller_photo).setOnClickListener {
            if (selectRoom == null) {
                showToast(R.string.err_need_bind_house_tips)
            } else {
                ActivityHelper.toCallerPhotoActivity(activity as Activity, selectRoom!!.villageId, selectRoom!!.roomId)
            }
        }
        val doorListGridView = rootView.findViewById(R.id.fragment_access_door_list_grid_view) as NoScrollGridView
        // The clicked item's adapter id is passed as the switch id, together with the selected
        // room's id.
        doorListGridView.setOnItemClickListener { adapterView, view, i, l -> getOpenDoor(l, selectRoom!!.roomId) }
        houseName = rootView.findViewById(R.id.fragment_access_house_name) as TextView
        houseNameParent = rootView.findViewById(R.id.fragment_access_house_parent)//其实是门禁头部房间名的包裹view

        //头部广告
        mBanner = rootView.findViewById(R.id.fragment_access_banner) as Banner
        // Tapping the house header opens the room picker; choosing an entry re-renders that
        // position through updateRoomInfo.
        val listener = View.OnClickListener {
            //切换其他房间
            if (roomList == null) {
                return@OnClickListener
            }
            DialogManager.getInstance().createDialogHouseList(activity, roomList, object : DialogManager.DialogHouseListListener {
                override fun onRefresh() {
                    TODO("not implemented")
                }

                override fun onSelected(position: Int) {
                    updateRoomInfo(position)
                }

            }).show()
        }
        houseNameParent!!.setOnClickListener(listener)
        doorCount = rootView.findViewById(R.id.fragment_access_door_count) as TextView
        adapter = DoorPermissionListAdapter()
        doorListGridView.adapter = adapter
        // Renders the remembered room from the cached list at once; with no cached rooms the views
        // keep their layout defaults until getDoorList answers.
        if (roomList.size!! > 0) {
            updateRoomInfo(getSelectedRoomIndex())
        }
        return rootView
    }

    internal fun updateRoomInfo(position: Int) {
        // Positions at or past the end render the unclaimed-house state: zero doors, no mute icon,
        // empty grid. This is how an empty room list is shown, since getSelectedRoomIndex returns
        // 0 for it.
        if (roomList.size!! <= position) {
            houseName?.setText("未认领房屋")
            textHouseSubnameView?.setText("")
            doorCount?.setText(getString(R.string.doors_count, 0))
            permissionManager?.setVisibility(View.VISIBLE)
            imageMuteStatusView?.setVisibility(View.GONE)
            adapter?.clearData()
            adapter?.notifyDataSetChanged()
            mScrollView!!.postDelayed({ mScrollView!!.smoothScrollTo(0, 0) }, 100)
        } else {
            selectRoom = roomList[position]
            // The selection is stored in HaAccountManager so later refreshes and
            // getSelectedRoomIndex return to the same room.
            HaAccountManager.getManager().roomId = selectRoom!!.roomId
            HaAccountManager.getManager().villageId = selectRoom!!.villageId
            HaAccountManager.getManager().roomCode = selectRoom!!.roomCode!!
            HaAccountManager.getManager().companyId = selectRoom!!.companyId
            houseName?.setText(selectRoom?.villageName ?: "")
            textHouseSubnameView?.setText(selectRoom?.roomInfo ?: "")
            houseName?.requestFocus()

            // The grid is touched only once the adapter exists, which happens in onCreateView.
            if (adapter != null) {
                if (selectRoom?.doorSwitchList != null) {
                    adapter?.setDataList(selectRoom?.doorSwitchList!!)

                    adapter?.notifyDataSetChanged()
                    // The scroll back to the top is deferred by 100 ms through the scroll view's
                    // message queue instead of running immediately.
                    mScrollView!!.postDelayed({ mScrollView!!.smoothScrollTo(0, 0) }, 100)
                } else {
                    adapter?.clearData()
                    adapter?.notifyDataSetChanged()
                    Log.e("eroomDoor===", roomList.toString())
                }
            }
            if (selectRoom?.doorSwitchList != null) {
                // The door count is shown in parentheses, e.g. three switches give (3); a room
                // without a switch list shows (0).
                doorCount?.setText(if (selectRoom == null) "(0)" else "(" + selectRoom?.doorSwitchList!!.size + ")")
            } else {
                doorCount?.setText("(0)")
            }

            // Only rooms whose userType is exactly Owner show the permission manager button; the
            // mute icon is shown for every selected room.
            val isRoomOwner = if (selectRoom != null && "Owner" == selectRoom!!.userType) true else false
            permissionManager?.setVisibility(if (isRoomOwner) View.VISIBLE else View.GONE)
            imageMuteStatusView?.setVisibility(View.VISIBLE)

            // Any mode other than 600 shows the unmuted icon, matching the toggle rule in the mute
            // click handler.
            imageMuteStatusView?.setImageResource(if (selectRoom == null || selectRoom!!.mode != 600) R.drawable.abs_ic_unmute else R.drawable.abs_ic_muting)
        }
    }

    /**
     * 获取房屋及门禁列表，并保存到本地数据库
     */
    private fun getDoorList() {
        // Fetches the houses of the logged-in phone number.
        houseManager?.asyncGetHouseInfos(HouseOption.QueryHouse(HaAccountManager.getManager().loginUserPhone),
                object : INetworkCallback<HouseInfoListResult> {
                    override fun success(body: HouseInfoListResult) {
                        if (body.data != null) {
                            // On success the local cache is replaced: all cached rooms are deleted
                            // before the new list is saved, so rooms gone from the response
                            // disappear locally too. A null data field leaves both the list and
                            // the cache unchanged.
                            roomList = body?.data!!
                            RoomBean().deleteAll()
                            roomList.saveAll()
                            RoomBean().queryAll()
                            Log.e("roomDoor===", roomList.toString())
                            // Re-renders the previously selected room, or the first one if it is
                            // no longer in the new list.
                            updateRoomInfo(getSelectedRoomIndex())
                        }
                    }

                    override fun error(errorCode: Int, msg: String) {
                        // On error only the message is shown; roomList and the cache keep their
                        // previous contents.
                        showMsg(msg)
                    }
                })
    }

    private fun getOpenDoor(switchId: Long, roomId: Long) {
        // The request is sent after a 1 s delay. It is skipped if the activity is gone or
        // finishing by then.
        QTimer({ _, _ ->
            if (activity?.isFinishing == false) {
                houseManager?.asyncOpenDoor(DoorOption(roomId, switchId),
                        object : INetworkCallback<OpenDoor> {
                            override fun success(body: OpenDoor) {
                                if (body.openStatus) {
                                    // After a successful open, a second 1 s delay precedes the
                                    // reward dialog, which appears only when the response has a
                                    // coupon with a positive amount; the same finishing check
                                    // guards it.
                                    QTimer({ _, _ ->
                                        if (activity?.isFinishing == false) {
                                            if (body?.coupon != null && body?.coupon!!.couponAmount > 0) {
                                                DialogManager.getInstance().createDialogRedBag(activity, body).show()
                                            }
                                        }
                                    }, 0).after(1000L)

                                } else {
                                    // A response with openStatus false and a failed request show
                                    // the same failure message.
                                    showMsg("开门失败")
                                }
                            }

                            override fun error(errorCode: Int, msg: String) {
                                showMsg("开门失败")
                            }
                        })
            }
        }, 0).after(1000L)
    }

    /**
     * 获取首页广告数据
     */
    private fun getBannerData() {
        HaMediaManager(activity).asyncGetAdvertInfos(object : INetworkCallback<MediaListInfoResult> {
            override fun success(mediaInfos: MediaListInfoResult) {
                if (mediaInfos.mainPage != null) {
                    // Only items that are not deleted, are images and pass isAvaible become banner
                    // pages.
                    val list = ArrayList<MainPage>()
                    for (mediaBannerInfoResult in mediaInfos.mainPage!!) {
                        if (!mediaBannerInfoResult.deleted && mediaBannerInfoResult.isImage() && mediaBannerInfoResult.isAvaible()) {
                            val mainPage = MainPage()
                            mainPage.codeValue = mediaBannerInfoResult.codeValue
                            mainPage.description = mediaBannerInfoResult.description
                            // The title is copied only for http-prefixed descriptions; addView
                            // opens a web page only when a title is present, so other items get no
                            // web link.
                            if (mediaBannerInfoResult.description.startsWith("http") || mediaBannerInfoResult.description.startsWith("https")) {
                                mainPage.title = mediaBannerInfoResult.title
                            }
                            list.add(mainPage)
                        }
                    }

                    // A null mainPage leaves the current banner untouched; an empty filtered list
                    // does too, because initBannerView ignores empty input.
                    initBannerView(list)
                }

            }

            override fun error(errorCode: Int, msg: String) {
                showMsg(msg)
            }
        })
    }

    private fun initBannerView(listBanner: ArrayList<MainPage>?) {
        // The banner receives the pages padded with a copy of the last page in front and of the
        // first page at the end: pages [A, B, C] become views [C, A, B, C, A]. views is cleared
        // first so a reload does not append to the previous set.
        if (listBanner!!.size > 0) {
            views.clear()
            views.add(addView(listBanner[listBanner.size - 1]))
            val len = listBanner!!.size
            for (i in 0 until len) {
                val data = listBanner!![i]
                views.add(addView(data))
            }
            views.add(addView(listBanner!![0]))
            mBanner!!.setList(views)
        }
    }

    /**
     * Shared by initBannerView, which clears and refills it on each banner load.
     */
    private val views = ArrayList<View>()

    private fun addView(data: MainPage): RoundedImageView {
        val view = activity.layoutInflater.inflate(R.layout.bannerimage, null, false)
        val imageView = view as RoundedImageView
        // Without an image url the view keeps what the layout shows; otherwise Picasso shows the
        // banner icon while loading and on error.
        if (!TextUtils.isEmpty(data.codeValue)) {
            Picasso.with(activity).load(data.codeValue).placeholder(R.mipmap.fragment_access_banner_icon).error(R.mipmap.fragment_access_banner_icon).into(imageView)
        }
        imageView.setTag(data)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setOnClickListener {
            val url = data.description
            // The description doubles as the click target: the fixed value szm opens the tickets
            // screen, an http link with a non-empty title opens the web view, and anything else
            // does nothing.
            if (url == "szm") {
                ActivityHelper.toTicketsActivity(activity)
            } else {
                if (!((url!!.startsWith("http") || url!!.startsWith("https"))
                        && activity != null && url!!.length > 0 && data != null && data.title != null && data.title!!.length > 0)) {
                    return@setOnClickListener
                }

                val bundle = Bundle()
                bundle.putString(Contants.ENUM_PAGE_URL, url)
                bundle.putString(Contants.ENUM_PAGE_TITLE, data?.title)


                ActivityHelper.goCommmonWebViewActivity(activity, bundle)
            }
        }
        return imageView
    }

    /**
     * 切换免打扰模式
     */
    internal fun switchDNDMode(roomId: Long, mode: Int) {
        // Requests the new mode for the room; local state changes only after the server confirms
        // it.
        houseManager?.asyncChangeHouseMode(HouseOption.ContactMode(roomId, mode),
                object : INetworkCallback<BasicNetworkResponseBody> {
                    override fun success(body: BasicNetworkResponseBody) {
                        // Only data equal to true counts as success: the icon, selectRoom's mode
                        // and its cached Realm copy are updated, so a later updateRoomInfo shows
                        // the same state. Any other body shows a failure message and keeps the old
                        // mode.
                        if (body.data == true) {
                            if (mode == 600) {
                                showMsg("已打开")
                                imageMuteStatusView?.setImageResource(R.drawable.abs_ic_muting)
                            } else {
                                showMsg("已关闭")
                                imageMuteStatusView?.setImageResource(R.drawable.abs_ic_unmute)
                            }
                            if (selectRoom != null) {
                                selectRoom!!.mode = mode
                            }
                            if (selectRoom != null) {
                                selectRoom!!.save()
                            }
                        } else {
                            showMsg("操作失败")
                        }
                        // The confirmation dialog is dismissed in every outcome, including the
                        // error callback below.
                        muteDialog?.dismiss()
                    }

                    override fun error(errorCode: Int, msg: String) {
                        showMsg(msg)
                        muteDialog?.dismiss()
                    }
                })
    }

    companion object {

        private const val TAG = "AccessFragment"
    }
}
