/*
 * Shows a full-screen door-opening dialog for the checked room. It lists the room's doors with
 * status 1 first, picks a random banner ad, and offers shortcuts to the password and authorization
 * screens. Tapping a door with status 1 asks the server to open it through fastOpenDoor. Any other
 * door, or a server reply with openStatus false, falls back to a Bluetooth path. That path chains
 * through this class's listener callbacks: a discovered device matching the door's bleName is
 * connected, the connection leads to verifyDevice with the door's blePassword, and a passed verify
 * leads to unlock with the login phone. The tapped door is kept in doorBean, which the click
 * handler and every Bluetooth callback share.
 */
package com.ixdaza.smartvillage.dialog

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.OpenDoorRcyAdapter
import com.ixdaza.smartvillage.adapter.booth.viewholder.ToastUtil
import com.ixdaza.smartvillage.bean.BannerBean
import com.ixdaza.smartvillage.bean.DoorBean
import com.ixdaza.smartvillage.bean.ExtraParamBean
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.model.OpenResultBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.AnimUtil
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.ShapeUtil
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
 * Implements OnHaBleManagerListener itself and passes this to HaBleManager, so the callbacks below
 * form the steps of the Bluetooth unlock sequence.
 */
class OpenDoorDialog(mContext: Context) : Dialog(mContext, R.style.open_door_dialog_style), OnHaBleManagerListener {

    private val mContext: Context = mContext
    private val view: View
    private val popup_bottom_ll: LinearLayout
    private val popupwindow_password_tv: TextView
    private val popupwindow_authorize_tv: TextView
    private val rcvPupwindow: RecyclerView
    private val popupwindow_iv: ImageView
    private val popupwindow_close_iv: ImageView

    private val appClient: YeZhuAppClient = YeZhuAppClient()
    /**
     * Backing list handed to the adapter. showDialog clears and refills it, so positions from item
     * clicks index into the same list the adapter shows.
     */
    private var doorList: ArrayList<DoorBean> = arrayListOf()
    private var mEnterAnim: AnimationSet? = null
    private var mExitAnim: AnimationSet? = null
    /**
     * Length in milliseconds of the translate and alpha parts of both the enter and exit animation
     * sets.
     */
    private var duration: Long = 300

    /**
     * Banner chosen at random in showDialog. The ad click handler reads its link and title; it
     * stays null when no banners are stored.
     */
    private var bannerBean: BannerBean? = null

    private var openDoorRcyAdapter: OpenDoorRcyAdapter? = null

    private var roomBean: RoomBean? = null

    private var bleManager: HaBleManager? = null
    /**
     * Door last tapped. Its extraParam JSON supplies bleName and blePassword to the Bluetooth
     * callbacks, so it must be set before startScan runs.
     */
    private var doorBean: DoorBean? = null
    /**
     * Read once at construction. A null value makes the password and authorization buttons show a
     * bind-house toast instead of navigating.
     */
    private var villageId: Long? = null

    init {
        val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.pupupwindow_layout, null)

        popup_bottom_ll = view.findViewById(R.id.popup_bottom_ll)
        popupwindow_password_tv = view.findViewById(R.id.popupwindow_password_tv)
        popupwindow_authorize_tv = view.findViewById(R.id.popupwindow_authorize_tv)
        rcvPupwindow = view.findViewById(R.id.rcvPupwindow)
        popupwindow_iv = view.findViewById(R.id.popupwindow_iv)
        popupwindow_close_iv = view.findViewById(R.id.popupwindow_close_iv)
        view.isFocusable = false

        //The dialog window holds the content
        setContentView(view)

        //Bind listener:Pop-up shows animation, password settings, authorize Close pop-up
        setListener()

        //Set the background transparent of dialog window 
        window!!.setBackgroundDrawableResource(R.color.transparent_50)
        // Stretches the window to full screen with no decor padding, so the semi-transparent
        // background covers the whole display.
        val lp: WindowManager.LayoutParams = window!!.attributes
        window!!.decorView.setPadding(0, 0, 0, 0)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
        // Created after the views are bound, with this dialog as the listener that receives every
        // Bluetooth callback.
        bleManager = HaBleManager(mContext, this)

        villageId = HaAccountManager.getManager().villageId

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcvPupwindow!!.layoutManager = linearLayoutManager
        // Loads the room, doors and banner during construction, before the dialog is shown.
        showDialog()
    }

    fun showDialog() {
        // Takes the first stored room that is checked and has roomStatus 3. A null result leaves
        // the door list empty.
        roomBean = RoomBean()
                .queryFirst {
                    equalTo("isChecked", true)
                    .equalTo("roomStatus", 3)
                }
        doorList.clear()
        val opendList = ArrayList<DoorBean>()
        val closeList = ArrayList<DoorBean>()
        // Splits doors into status 1 and all others, keeping order within each group. For example,
        // statuses [0,1,2,1] display as [1,1,0,2].
        roomBean?.doorSwitchList?.apply {
            if (!isNullOrEmpty()) {
                for (i in 0 until size) {
                    when (this[i]?.status) {
                        1 -> opendList.add(this[i]!!)
                        else -> closeList.add(this[i]!!)
                    }
                }
            }
        }

        doorList.addAll(opendList)
        doorList.addAll(closeList)
        // Each call builds a new adapter. Its click callback stores the tapped door, then picks
        // the server open for status 1 or the Bluetooth scan otherwise.
        openDoorRcyAdapter = OpenDoorRcyAdapter(mContext, doorList, object : OpenDoorRcyAdapter.DoorListItemClickListener {
            override fun getItem(position: Int) {
                doorBean = doorList[position]
                if (doorBean!!.status == 1) {
                    getOpenDoor(doorBean)
                } else {
                    startScan()
                }
            }
        })
        rcvPupwindow.adapter = openDoorRcyAdapter


        // 获取广告栏，弹窗广告栏展示
        var adImageUrl: String? = null
        val bannerBeanList = BannerBean().queryAll()
        if (bannerBeanList.isNotEmpty()) {
            val bannerCount: Int = bannerBeanList.size
            if (bannerCount > 0) {
                // Math.random()*10 truncates to 0..9 and is then reduced modulo the count. With 3
                // banners, a draw of 7 selects index 1.
                val random = (Math.random() * 10).toInt() % bannerCount
                adImageUrl = bannerBeanList[random].adImageUrl
                bannerBean = bannerBeanList[random]
            }
            // With banners present, the chosen URL loads with the default ad image as placeholder.
            // With none, the default image is loaded directly.
            adImageUrl?.apply {
                Glide.with(mContext)
                        .load(this)
                        .placeholder(R.mipmap.bg_ad_default)
                        .into(popupwindow_iv)
            }
        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.bg_ad_default)
                    .error(R.mipmap.bg_ad_default)
                    .into(popupwindow_iv)
        }
    }

    private fun setListener() {
        // The slide-in runs on every show. The close icon starts the exit animation, which
        // dismisses the dialog only when it ends.
        setOnShowListener { enterAnimation() }
        popupwindow_close_iv.setOnClickListener { exitAnimation() }

        //pop-up setting password listener
        ShapeUtil.setViewBackGround(popupwindow_password_tv, null, "#70000000", DisplayUtils.dp2px(mContext, 5.0f))
        ShapeUtil.setViewBackGround(popupwindow_authorize_tv, null, "#70000000", DisplayUtils.dp2px(mContext, 5.0f))

        popupwindow_password_tv.setOnClickListener {

            if (villageId == null) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.err_need_bind_house_tips))
            } else {
                // Without a checked room the tap does nothing. Otherwise it opens password
                // management with villageId and roomId, then closes the dialog.
                if (roomBean != null) {
                    ActivityHelper.toPasswordManagerActivity(mContext, villageId ?: 0L, roomBean!!.roomId)
                    dismiss()
                }
            }
        }
        //pop-up authorization listener
        popupwindow_authorize_tv.setOnClickListener {
            if (villageId == null) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.err_need_bind_house_tips))
            } else {
                // Opens authorization only when the room's userType or userSecondType equals the
                // owner type. Every other user gets a toast and the dialog stays open.
                if (roomBean != null && (Contants.ROOM_USER_TYPE_OWNER == roomBean!!.userType || Contants.ROOM_USER_TYPE_OWNER == roomBean!!.userSecondType)) {
                    val bundle = Bundle()
                    bundle.putLong("roomId", roomBean!!.roomId)
                    bundle.putString("villageName", roomBean!!.villageName)
                    bundle.putString("roomName", roomBean!!.roomInfo)
                    ActivityHelper.toClaimAuthorizationActivity(mContext, bundle)
                    dismiss()
                } else{ ToastUtil.showToast(mContext, mContext.getString(R.string.auth_manager_open_owner))}
            }
        }


        //pop-up advertisement bar listener
       popupwindow_iv.setOnClickListener {
            val bundle2 = Bundle()
            // A null adLinkUrl falls back to a fixed URL, and a null title becomes empty.
            bundle2.putString(Contants.ENUM_PAGE_URL, if (bannerBean?.adLinkUrl == null) "https://media.example/app/cms/test/3.jpg" else bannerBean?.adLinkUrl
                    ?: "")
            bundle2.putString(Contants.ENUM_PAGE_TITLE, bannerBean?.adTittle ?: "")
            // Links ending in .png, .jpg or .jpeg set isClickSaveImage to true. Any other link
            // leaves the flag unset.
            if (bannerBean?.adLinkUrl?.endsWith(".png") ?: false) {
                bundle2.putBoolean("isClickSaveImage", true)
            } else if (bannerBean?.adLinkUrl?.endsWith(".jpg") ?: false) {
                bundle2.putBoolean("isClickSaveImage", true)
            } else if (bannerBean?.adLinkUrl?.endsWith(".jpeg") ?: false) {
                bundle2.putBoolean("isClickSaveImage", true)
            }
            ActivityHelper.goCommmonWebViewActivity(mContext, bundle2)
        }
    }

    private fun getOpenDoor(doorBean: DoorBean?) {
        // Missing room or door values are sent as 0 or empty. The request runs on the IO scheduler
        // and its result is handled on the main thread.
        appClient.fastOpenDoor(roomBean?.roomId ?: 0L, doorBean?.switchId
                ?: 0L, doorBean?.mac ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openResultBean: OpenResultBean? ->
                    openResultBean?.body?.apply {
                        // A null body does nothing. A false openStatus falls through to the
                        // Bluetooth scan rather than reporting failure.
                        if (this.openStatus) {
                            ToastUtil.showToast(mContext, "开门成功")
                            dismiss()
                        } else {
                            startScan()
                        }
                    }
                }, { throwable: Throwable? ->
                    ToastUtil.showToast(mContext, "开门失败")
                    // A request error shows a failure toast and closes the dialog without trying
                    // Bluetooth, unlike a false openStatus.
                    dismiss()
                })
    }

    fun startScan() {
        // Scanning needs both coarse location and Bluetooth permissions. If either is missing, it
        // shows a toast, stops any scan and closes the dialog.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            bleManager?.startScanBleDevice()
        } else {
            ToastUtil.showToast(mContext, "请开启蓝牙、定位权限")
            stopScan()
            dismiss()
        }
    }

    fun stopScan() {
        bleManager?.stopScanBleDevice()
    }

    override fun onDeviceDiscovered(device: BluetoothDevice) {
        // Skips unnamed devices and names without the fixed prefix. A remaining name is compared
        // with the bleName parsed from the selected door's extraParam.
        if (!TextUtils.isEmpty(device.name) && device.name.startsWith("awork")) {
            LoggerUtil.e(TAG, "device:${device.name}")
            try {
                val bleName = GsonBuilder().serializeNulls().create()
                        .fromJson(doorBean?.extraParam, ExtraParamBean::class.java)?.baseInfo?.bleName ?: ""
                // Scanning stops before connecting. This class continues the sequence in
                // onConnectionSuccess.
                if (bleName == device.name) {
                    bleManager?.stopScanBleDevice()
                    bleManager?.connect(device)
                }
            } catch (e: Exception) {
                // A malformed extraParam makes Gson throw. The error is printed and this device is
                // skipped while the scan keeps running.
                e.printStackTrace()
            }
        }
    }

    override fun onConnectionFailed(msg: String, errorCode: BleManagerTimeOutCode) {
        LoggerUtil.e(TAG, "onConnectionFailed：$msg")
        // Posted to the UI thread so the toast runs on the main thread whichever thread delivers
        // the callback.
        mContext.runOnUiThread { ToastUtil.showToast(mContext, msg + errorCode) }
    }

    override fun onVerifyStatus(succ: Boolean, errorCode: BleManagerTimeOutCode) {
        LoggerUtil.e(TAG, "onVerifyStatus：$succ")
        if (succ) {
            // A passed verify sends unlock with the logged-in user's phone. A failed verify only
            // shows a toast and leaves the dialog open.
            bleManager?.unlock(HaAccountManager.getManager().loginUserPhone)
        } else {
            mContext.runOnUiThread { ToastUtil.showToast(mContext, "开门失败" + errorCode) }
        }
    }

    override fun onUnlockStatus(succ: Boolean, errorCode: BleManagerTimeOutCode) {
        LoggerUtil.e(TAG, "onUnlockStatus:$succ")
        if (succ) {
            // Success shows a toast, stops any scan and closes the dialog, all on the UI thread.
            mContext.runOnUiThread {
                ToastUtil.showToast(mContext, "开门成功")
                bleManager?.stopScanBleDevice()
                dismiss()
            }
        } else {
            mContext.runOnUiThread { ToastUtil.showToast(mContext, "开门失败" + errorCode) }
        }
    }

    override fun onConnectionSuccess() {
        try {
            // Parses extraParam again. A null baseInfo means verifyDevice is never called, so the
            // sequence stops after connecting; a null password is sent as empty.
            val baseInfo = GsonBuilder().serializeNulls().create()
                    .fromJson(doorBean?.extraParam, ExtraParamBean::class.java)?.baseInfo
            if (baseInfo != null) {
                val blePassword = baseInfo.blePassword
                LoggerUtil.e(TAG, "onConnectionSuccess")
                bleManager?.verifyDevice(blePassword ?: "")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTimeOut(status: BleManagerTimeOutStatus, errorCode: BleManagerTimeOutCode) {

        // Each timeout stage maps to a toast. SCANN shows no error code while the other stages
        // append it, and the dialog stays open in every case.
        when (status) {
            BleManagerTimeOutStatus.SCANN -> {
                mContext.runOnUiThread { ToastUtil.showToast(mContext, "开门失败") }
            }
            BleManagerTimeOutStatus.CONNECTION -> {
                mContext.runOnUiThread { ToastUtil.showToast(mContext, "连接失败" + errorCode) }
            }
            BleManagerTimeOutStatus.VERIFY -> {
                mContext.runOnUiThread { ToastUtil.showToast(mContext, "开门失败" + errorCode) }
            }
            BleManagerTimeOutStatus.UNLOCK -> {
                mContext.runOnUiThread { ToastUtil.showToast(mContext, "开门失败" + errorCode) }
            }
        }
    }

    private fun enterAnimation() {
        // Built once and reused on later shows. The panel slides up from one own-height below
        // while fading in.
        if (mEnterAnim == null) {
            mEnterAnim = AnimationSet(false)
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
            translateAnimation.interpolator = AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.decelerate_quint)
            translateAnimation.duration = duration
            mEnterAnim?.addAnimation(translateAnimation)

            val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
            alphaAnimation.interpolator = AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.decelerate_cubic)
            alphaAnimation.duration = duration
            mEnterAnim?.addAnimation(alphaAnimation)
            mEnterAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {

                }

                override fun onAnimationStart(animation: Animation?) {
                    // The panel is made visible only when the slide-in starts.
                    popup_bottom_ll.visibility = View.VISIBLE
                }

            })
        }
        popup_bottom_ll.startAnimation(mEnterAnim)
    }

    private fun exitAnimation() {
        if (mExitAnim == null) {
            mExitAnim = AnimationSet(false)
            // Slides the panel down by its own height while fading it out.
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)
            translateAnimation.duration = duration
            translateAnimation.interpolator = AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.fast_out_linear_in)
            mExitAnim?.addAnimation(translateAnimation)

            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.interpolator = AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.fast_out_linear_in)
            alphaAnimation.duration = duration
            mExitAnim?.addAnimation(alphaAnimation)
            mExitAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The dismiss waits until the slide-out finishes, so the panel animation is
                    // not cut short.
                    dismiss()
                }

                override fun onAnimationStart(animation: Animation?) {
                    // As the exit starts, the ad image reuses the fade-out and the window alpha is
                    // ramped down at the same time.
                    popupwindow_iv.startAnimation(alphaAnimation)
                    setValueAnimator()
                }
            })
        }
        popup_bottom_ll.startAnimation(mExitAnim)
    }

    private fun setValueAnimator() {
        val animUtil = AnimUtil()
        // Drives values from 1.0 down to 0.0, with 200 passed as the length, feeding each value to
        // backgroundAlpha.
        animUtil.setValueAnimator(1.0f, 0.0f, 200)
        animUtil.addUpdateListener(object : AnimUtil.UpdateListener {
            override fun progress(progress: Float) {
                backgroundAlpha(progress)
            }

        })
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        // The alpha takes effect only when the changed attributes are assigned back to the window.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.alpha = bgAlpha
        window!!.attributes = lp
    }

    companion object {
        /**
         * Log tag for the LoggerUtil calls in the Bluetooth callbacks.
         */
        private val TAG: String = OpenDoorDialog::class.java.simpleName
    }
}
