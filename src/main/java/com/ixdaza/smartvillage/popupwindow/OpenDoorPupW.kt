/*
 * Shows a full-screen popup that lists the doors of the checked room, shows an ad banner, and
 * opens a chosen door either through a server request or over Bluetooth. setDoorData loads the
 * room and banners from the local Realm store and builds the adapter. A tap on a door stores its
 * index in mPosition and, depending on its status, calls getOpenDoor or startScan. The Bluetooth
 * path then moves through the listener callbacks in order: discovery, connection, verification and
 * unlock, each matching the door at mPosition by parsing its extraParam JSON. setDoorData must run
 * before a door can be tapped, because it creates the adapter that reports taps.
 */
package com.ixdaza.smartvillage.popupwindow

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.OpenDoorRcyAdapter
import com.ixdaza.smartvillage.adapter.booth.viewholder.ToastUtil
import com.ixdaza.smartvillage.bean.BannerBean
import com.ixdaza.smartvillage.bean.DoorBean
import com.ixdaza.smartvillage.bean.ExtraParamBean
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.QTimer
import com.elvovia.bledemo.ble.BleManagerTimeOutCode
import com.elvovia.bledemo.ble.BleManagerTimeOutStatus
import com.elvovia.bledemo.ble.HaBleManager
import com.elvovia.bledemo.ble.OnHaBleManagerListener
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst

import org.jetbrains.anko.runOnUiThread
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acts as its own Bluetooth listener: the HaBleManager built in init reports scan, connection,
 * verification, unlock and timeout events back to the overrides below, and most of them wrap
 * toasts and dismissal in runOnUiThread.
 */
class OpenDoorPupW(private val mContext: Context) : PopupWindow(mContext), OnHaBleManagerListener {

    private val view: View
    private var mTimer: QTimer? = null //定时器


    private val authorizeManage: TextView
    private val passwordOpenDoor: TextView
    private val adIv: ImageView
    private val closeIv: ImageView
    /**
     * Room whose isChecked flag is true, loaded in setDoorData; it is null until then or when no
     * room is checked, and roomId then falls back to 0.
     */
    private var roomBean: RoomBean? = null
    /**
     * Overwritten in init from the account manager; a null there makes both buttons show the
     * bind-house toast instead of navigating.
     */
    private var villageId:Long? = 0

    /**
     * Natural content size measured once by setPopConfig; showUp2 uses it to centre the popup
     * above its anchor.
     */
    private var popupHeight: Int = 0
    private var popupWidth: Int = 0


    private val rcvPupwindow: RecyclerView

    private var openDoorRcyAdapter: OpenDoorRcyAdapter? = null

    /**
     * Doors ordered with status 1 first. mPosition indexes into this list and is read by the
     * server and Bluetooth paths when they run, so a later tap changes which door any pending
     * callback targets.
     */
    private var mDoorList: List<DoorBean>? = null
    private var mPosition = 0

    private var bleManager: HaBleManager? = null
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread running
     * init; it delays the dismiss after a server-side open.
     */
    private var mStartVideoHandler: Handler? = null
    val appClient = YeZhuAppClient()



    init {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.pupupwindow_layout, null)

        // Passing this registers the popup as the receiver of every BLE callback below.
        bleManager = HaBleManager(mContext, this@OpenDoorPupW)


        adIv = view.findViewById(R.id.popupwindow_iv)
        passwordOpenDoor = view.findViewById(R.id.popupwindow_password_tv)
        authorizeManage = view.findViewById(R.id.popupwindow_authorize_tv)
        rcvPupwindow = view.findViewById(R.id.rcvPupwindow)
        closeIv = view.findViewById(R.id.popupwindow_close_iv) as ImageView

        contentView = view

        width = mContext.resources.displayMetrics.widthPixels
        height = mContext.resources.displayMetrics.heightPixels

        setBackgroundDrawable(ColorDrawable(0x7f000000))
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true

        setPopConfig()
        // Returning true consumes outside touches, so the popup's own outside handling is skipped;
        // the close icon, the buttons or a finished open action close it.
        this.setTouchInterceptor { _, event ->
            if (event.action === MotionEvent.ACTION_OUTSIDE) {
                return@setTouchInterceptor true
            }
            false
        }

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL//表示左右滑动

        rcvPupwindow.layoutManager = linearLayoutManager

        villageId = HaAccountManager.manager.villageId

        passwordOpenDoor.setOnClickListener {
            if(villageId == null){
                ToastUtil.showToast(mContext,mContext.getString(R.string.err_need_bind_house_tips))
            }else{
                ActivityHelper.toPasswordManagerActivity(mContext, villageId ?: 0, roomBean?.roomId ?: 0)
                dismiss()
            }
        }

        authorizeManage.setOnClickListener {
            if(villageId == null){
                ToastUtil.showToast(mContext,mContext.getString(R.string.err_need_bind_house_tips))
            }else{
                // userSecondType is used when non-null, otherwise userType; for example, a null
                // userSecondType with a userType equal to the owner constant passes and opens the
                // authorization screen.
                if((roomBean?.userSecondType ?: roomBean?.userType).equals(Contants.ROOM_USER_TYPE_OWNER)){
                    val bundle = Bundle()
                    bundle.putLong("roomId", roomBean?.roomId ?: 0L)
                    bundle.putString("villageName",roomBean?.villageName)
                    bundle.putString("roomName",roomBean?.roomInfo)
                    ActivityHelper.toClaimAuthorizationActivity(mContext, bundle)
                    dismiss()
                }else{
                    ToastUtil.showToast(mContext,mContext.getString(R.string.auth_manager_open_owner))
                }

            }
        }


        closeIv.setOnClickListener {
            dismiss()
        }




        mStartVideoHandler = Handler()

    }

    /**
     * Runs 3000 ms after a successful server open; it ends the adapter animation, refreshes the
     * list and closes the popup, the same steps the failure paths run immediately.
     */
    var mStartVideoRunnable = Runnable {
        openDoorRcyAdapter!!.destoryAnimation(1)
        openDoorRcyAdapter?.notifyDataSetChanged()
        dismiss()
    }


    private fun setPopConfig() {
        // UNSPECIFIED specs measure the view before it is attached, so the size comes from the
        // layout content alone.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupHeight = view.measuredHeight
        popupWidth = view.measuredWidth
    }


    /**
     * 用于显示
     *
     * @param v 主View
     */
    fun showUp2(v: View) {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        animationStyle = R.style.popwindow_anim_style
        // Gravity 0 with x at the anchor centre minus half the popup width and y at the anchor top
        // minus the popup height; for example, an anchor at x=100 with width 200 and a popup width
        // of 300 gives x=50.
        showAtLocation(v, 0, location[0] + v.width / 2 - popupWidth / 2, location[1] - popupHeight)
    }


    fun setDoorData(){

        roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
        }

        var doorBeans: MutableList<DoorBean> = mutableListOf()
        var openDoorList: MutableList<DoorBean> = mutableListOf()
        var closeDoorList: MutableList<DoorBean> = mutableListOf()
        // Open doors (status 1) go first and the rest follow, each group keeping its stored order;
        // for example, statuses [0,1,0,1] become the two 1s, then the two 0s.
        if(roomBean?.doorSwitchList?.isNotEmpty() == true) {
            for (i in 0 until roomBean?.doorSwitchList!!.size) {
                if(roomBean?.doorSwitchList!![i]?.status == 1){
                    openDoorList.add(roomBean?.doorSwitchList!![i]!!)
                }else{
                    closeDoorList.add(roomBean?.doorSwitchList!![i]!!)
                }
            }

        }
        doorBeans.addAll(openDoorList)
        doorBeans.addAll(closeDoorList)
        this.mDoorList = doorBeans

        openDoorRcyAdapter = OpenDoorRcyAdapter(mContext, mDoorList, object : OpenDoorRcyAdapter.DoorListItemClickListener {

            override fun getItem(position: Int) {

                mPosition = position
                // Status 1 doors are opened by the server call; any other status falls back to a
                // local Bluetooth scan and unlock.
                if(mDoorList!![mPosition].status == 1){//连通门禁
                    getOpenDoor()
                }else{//没有连通
                    startScan()
                }

            }

        })


        val homeBannerList = BannerBean().queryAll() as ArrayList<BannerBean>
        var adImgUrl: String? = null

        var mBanner: BannerBean? = null

        // An empty banner table shows the default image; otherwise a random banner with a non-null
        // image URL is picked, and if none qualifies the image view is left as it is.
        if (homeBannerList.isNotEmpty()) {
            var validBannerList = mutableListOf<BannerBean>()

            for (i in 0 until homeBannerList.size) {
                if (homeBannerList[i] != null && homeBannerList[i]?.adImageUrl != null) {
                    validBannerList.add(homeBannerList[i]!!)
                }
            }

            if (validBannerList != null && validBannerList.isNotEmpty()) {
                if (validBannerList!!.size > 0) {
                    // Math.random()*10 truncates to 0–9 and is then reduced modulo the list size;
                    // for example, 7.3 gives 7, and with 3 banners the index is 1.
                    var random = (Math.random() * 10).toInt() % (validBannerList!!.size)
                    adImgUrl = validBannerList!![random].adImageUrl
                    mBanner = validBannerList!![random]
                }
            }

            if (adImgUrl != null) {
                Glide.with(mContext)
                    .load(adImgUrl)
                    .placeholder(R.mipmap.bg_ad_default)
                    .into(adIv)
            }

        }else{
            Picasso.with(mContext)
                    .load(R.mipmap.bg_ad_default)
                    .error(R.mipmap.bg_ad_default)
                    .into(adIv)
        }


        // The listener captures mBanner; when no banner was picked, a fixed fallback URL and an
        // empty title are passed instead.
        adIv.setOnClickListener {
            val bundle = Bundle()

            bundle.putString(Contants.ENUM_PAGE_URL, mBanner?.adLinkUrl ?: "https://assets.example/app/cms/test/3.jpg")
            bundle.putString(Contants.ENUM_PAGE_TITLE, mBanner?.adTittle ?: "")
            ActivityHelper.goCommmonWebViewActivity(mContext, bundle)
        }



        rcvPupwindow.adapter = openDoorRcyAdapter


    }

    fun getOpenDoor() {

    // Sends roomId 0 when no room is checked and an empty MAC when the door has none; the request
    // runs on the IO scheduler and its result is handled on the main thread.
    appClient.fastOpenDoor(roomBean?.roomId?:0L,
            mDoorList!![mPosition].switchId, mDoorList!![mPosition].mac?:"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result != null && result.body != null) {
                    // A null result or body is ignored and leaves the popup open; only a true
                    // openStatus schedules the delayed close.
                    if (result.body!!.openStatus){
                        Toast.makeText(mContext,"开门成功",Toast.LENGTH_SHORT).show()
                        mStartVideoHandler!!.postDelayed(mStartVideoRunnable, 3000)
                    }else{
                        Toast.makeText(mContext,"开门失败",Toast.LENGTH_SHORT).show()

                        openDoorRcyAdapter!!.destoryAnimation(1)
                        openDoorRcyAdapter?.notifyDataSetChanged()
                        dismiss()
                    }

                }
            }, { error ->
                Toast.makeText(mContext,"开门失败",Toast.LENGTH_SHORT).show()

                openDoorRcyAdapter!!.destoryAnimation(1)
                openDoorRcyAdapter?.notifyDataSetChanged()
                dismiss()
            })
    }

    fun startScan() {

        val hasCoraseLocationPerm = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasBle = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
        // Both the coarse location and BLUETOOTH permissions must be granted; if either is
        // missing, a toast is shown, any scan is stopped and the popup closes.
        if (hasCoraseLocationPerm && hasBle) {
            bleManager?.startScanBleDevice()
        } else {
            ToastUtil.showToast(mContext,"请开启蓝牙、定位权限")
            stopScan()
            dismiss()
        }
    }

    fun stopScan(){
        bleManager?.stopScanBleDevice()
    }

    companion object {
        private val TAG = OpenDoorPupW::class.java.simpleName
    }
    override fun onDeviceDiscovered(device: BluetoothDevice) {
        val scanName = device.name
        // Devices are filtered by name prefix first, then compared with the bleName in the tapped
        // door's extraParam JSON; only an exact match stops the scan and connects.
        if (scanName == null || !scanName.startsWith("awork")) {
            return
        }
        LoggerUtil.e(TAG, "device:$scanName")
        try {
            val extrParam = mDoorList?.get(mPosition)?.extraParam
            val group = GsonBuilder().serializeNulls().create()
            val beanDeserialize = group.fromJson(extrParam, ExtraParamBean::class.java)
            val bleName = beanDeserialize?.baseInfo?.bleName
            if (bleName != scanName) {
                return
            }
            bleManager?.stopScanBleDevice()
            bleManager?.connect(device)

        } catch (e: Exception) {
        }
    }

    /**
     * Shows the message with the error code appended; a connection failure does not close the
     * popup.
     */
    override fun onConnectionFailed(msg: String, errorCode: BleManagerTimeOutCode) {
        LoggerUtil.e(TAG, "onConnectionFailed：" + msg)


        mContext.runOnUiThread {
            Toast.makeText(mContext, msg + errorCode, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onVerifyStatus(succ: Boolean, errorCode: BleManagerTimeOutCode) {
        LoggerUtil.e(TAG, "onVerifyStatus：" + succ)
        // After successful verification, unlock is sent with the logged-in user's phone; a failure
        // only shows a toast and leaves the popup open.
        if (succ) {
            bleManager?.unlock(HaAccountManager.manager.loginUserPhone)
        } else {
            mContext.runOnUiThread {
                Toast.makeText(mContext, "开门失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onUnlockStatus(succ: Boolean, errorCode: BleManagerTimeOutCode) {
        LoggerUtil.e(TAG, "onUnlockStatus:" + succ)
        if (succ) {
            // On success, stopping the scan and dismissing both run inside the UI-thread block,
            // after the toast.
            mContext.runOnUiThread {
                Toast.makeText(mContext, "开门成功", Toast.LENGTH_SHORT).show()
                bleManager?.stopScanBleDevice()
                dismiss()
            }
        } else {
            mContext.runOnUiThread {
                Toast.makeText(mContext, "开门失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Verification follows connection, using blePassword from the same door's extraParam, or an
     * empty string when that is absent; a null extraParam or baseInfo, or a parse error, skips
     * verification silently.
     */
    override fun onConnectionSuccess() {
        try {
            val extrParam = mDoorList?.get(mPosition)?.extraParam
            if (extrParam != null) {
                val gson = GsonBuilder().serializeNulls().create()
                val bean = gson.fromJson(extrParam, ExtraParamBean::class.java)
                val baseInfo = bean?.baseInfo
                if (baseInfo != null) {
                    val password = baseInfo.blePassword
                    LoggerUtil.e(TAG, "onConnectionSuccess")
                    bleManager?.verifyDevice(password?:"")
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onTimeOut(status: BleManagerTimeOutStatus, errorCode: BleManagerTimeOutCode) {
        // Each timeout stage only shows a toast: SCANN and CONNECTION use the connection-failure
        // text, VERIFY and UNLOCK use the open-failure text, and none of them closes the popup.
        when (status) {
            BleManagerTimeOutStatus.SCANN -> {
                mContext.runOnUiThread { Toast.makeText(mContext, "连接失败" + errorCode, Toast.LENGTH_SHORT).show() }

            }
            BleManagerTimeOutStatus.CONNECTION -> mContext.runOnUiThread { Toast.makeText(mContext, "连接失败" + errorCode, Toast.LENGTH_SHORT).show() }
            BleManagerTimeOutStatus.VERIFY -> mContext.runOnUiThread { Toast.makeText(mContext, "开门失败" + errorCode, Toast.LENGTH_SHORT).show() }
            BleManagerTimeOutStatus.UNLOCK -> mContext.runOnUiThread { Toast.makeText(mContext, "开门失败" + errorCode, Toast.LENGTH_SHORT).show() }
        }
    }

}
