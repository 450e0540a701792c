/*
 * Shows the home screen as a list of sections for the user's checked room or, when there is none,
 * for a nearby village. Login state and a Realm query for the checked room pick the source.
 * updateRoomInfo either requests home data for that room or asks the presenter for nearby village
 * info, and showVillageName turns that reply into a home-data request. Replies arrive in
 * showHomeData, which rebuilds boothBeanList in a fixed order and hands it to the adapter. Errors
 * arrive in showThrowable, which may swap the list for an empty view with a retry button, and a
 * shimmer placeholder runs from onViewCreated until the first home-data reply or error.
 */
package com.ixdaza.smartvillage.mvp

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.qrcode.ScannerActivity
import com.example.sunjihai.yezhu.mykotlin.mvp.kotlinview.HomepageView
import com.google.zxing.integration.android.IntentIntegrator
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean
import com.ixdaza.smartvillage.adapter.booth.bean.BoothItemBean
import com.ixdaza.smartvillage.adapter.booth.bean.BoothSection
import com.ixdaza.smartvillage.adapter.booth.factory.Visitable
import com.ixdaza.smartvillage.adapter.booth.viewholder.MultiRecyclerAdapter
import com.ixdaza.smartvillage.bean.BannerBean
import com.ixdaza.smartvillage.bean.HomeResultBean
import com.ixdaza.smartvillage.bean.LocationResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.mvp.kotlinpresenter.HomePagePresenter
import com.ixdaza.smartvillage.popupwindow.CustomPopupWindow
import com.ixdaza.smartvillage.service.LocationService
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DialogManager
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.UIUtils
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.renmevel.showMsg
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction
import com.yzxtcp.UCSManager

import io.realm.Realm

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_homepage.*

import me.samlss.broccoli.Broccoli
import me.samlss.broccoli.BroccoliGradientDrawable
import me.samlss.broccoli.PlaceholderParameter

import org.json.JSONObject

/**
 * Serves as its own HomepageView for the presenter and as the click listener for the title bar,
 * the menu icon and the retry button; every request goes through myPresenter as assigned in
 * createPresenter.
 */
class HomePFragment : BaseFragment<HomepageView, HomePagePresenter<HomepageView>>(), HomepageView, View.OnClickListener {


    /**
     * Realm row of the room with isChecked true and roomStatus 3; while null, request building
     * falls back to the fixed defaults or to villageBean.
     */
    private var selectRoom: RoomBean? = null
    private var cityCode: String? = null
    private var adapter: MultiRecyclerAdapter? = null
    /**
     * Sections in display order. After a logged-in showHomeData, index 0 is always the banner and
     * index 1 the realNameAuth section, which onResume relies on when it replaces index 1.
     */
    private var boothBeanList: ArrayList<Visitable> = arrayListOf()
    private var customPopupWindow: CustomPopupWindow? = null
    private var locationService: LocationService? = null
    private var rlChooseHouse: RelativeLayout? = null
    private var tvHouseName: TextView? = null
    /**
     * Village id of the checked room, set only in updateRoomInfo; red-packet navigation sends 0
     * while it is null.
     */
    private var villageId: Long? = null
    private var mBroccoli: Broccoli? = null
    /**
     * Last non-null nearby village from showVillageName, read by refreshHomeData when the title
     * shows the claim prompt.
     */
    private var villageBean: VillageBean.VillageResultBean? = null
    private var mRealm: Realm? = null

    /**
     * Cleared in onPause, so the room check in onResume skips the first resume and runs on every
     * later one.
     */
    private var isFirstOnCreate = true//是否是第一次被创建
    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_homepage
    }

    /**
     * Wires the title bar, list and retry button; showHomeData and showThrowable write to these
     * views and to the adapter, so this has to run first.
     */
    override fun initView(view: View) {
        rlChooseHouse = view.findViewById(R.id.rlChooseHouse) as RelativeLayout
        tvHouseName = view.findViewById(R.id.tvHouseName) as TextView
        rlChooseHouse?.setOnClickListener(this)
        XRecyclerViewUtil.setXRecyclerViewAttribute(fragment_homepage_xrv, 1, false, true, 44)
        // activity!! throws if the fragment is not attached at this point.
        adapter = MultiRecyclerAdapter(activity!!)
        //设置缓存，大于显示屏能显示的item的个数
        fragment_homepage_xrv?.setItemViewCacheSize(10)
        fragment_homepage_xrv?.adapter = adapter
        // Pull-to-refresh reloads home data for whatever the title names; the spinner stops only
        // when showHomeData or the home-data branch of showThrowable calls refreshComplete.
        fragment_homepage_xrv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

                if (activity is MainActivity) {
                    (activity as? MainActivity)?.refreshhandleMessageShowLogic()
                }
                refreshHomeData()

            }

            override fun onLoadMore() {

            }
        })

        iev_refresh_tv?.setOnClickListener(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isAdded) {
            if (!isHidden) {

            }


        }
    }

    /**
     * Opens the default Realm once; the null check skips reopening when the field is already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
    }

    /**
     * Shows the preload overlay with a shimmer on its image until data arrives; showHomeData and
     * the home-data error branch clear the placeholders and hide the overlay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment_homepage_menu_iv?.setOnClickListener(this)
        //首页数据加载前显示占位动画
        mBroccoli = Broccoli()
        include_preload_view_animation_iv?.let {
            // Gradient from a translucent gray to white, driven by a linear interpolator.
            mBroccoli?.addPlaceholder(PlaceholderParameter.Builder()
                    .setView(it)
                    .setDrawable(BroccoliGradientDrawable(Color.parseColor("#30DDDDDD"),
                            Color.parseColor("#FFFFFF"), 0f, 1000, LinearInterpolator()))
                    .build())
            mBroccoli?.show()
        }
        include_preload_view_rl?.visibility = View.VISIBLE
        include_preload_view_placeholder_iv?.setImageResource(R.mipmap.bg_preload_home)
    }

    override fun onPause() {
        super.onPause()
        isFirstOnCreate = false
    }

    /**
     * Each resume of a logged-in user checks for red packets; after the first resume it also
     * re-reads the checked room from Realm to pick up a room change.
     */
    override fun onResume() {
        super.onResume()

        if (HaAccountManager.getManager().isLogined) {
            myPresenter.getRedPackets()
            if (!isFirstOnCreate) {

                //判断是否有选择房屋
                selectRoom = RoomBean().queryFirst() {
                    equalTo("isChecked", true).and().equalTo("roomStatus", 3)
                }
                // No checked room is stored, so the room list is requested; its reply goes to
                // showHouseList, which runs updateRoomInfo.
                if (selectRoom == null) {
                    myPresenter.getRoomList(HaAccountManager.getManager().userId)
                } else {
                    // The account's roomId differs from the room last loaded, so everything
                    // reloads; for example lastSelectRoomId 12 with roomId 15 calls
                    // updateRoomInfo, while 15 and 15 only rebuilds the real-name section below.
                    if (HaAccountManager.getManager().roomId != lastSelectRoomId) {
                        updateRoomInfo()
                    } else if (boothBeanList.isNotEmpty() && boothBeanList.size > 0) {
                        val mUserInfoBean = UserInfoBean().queryFirst {
                            equalTo("phone", HaAccountManager.getManager().loginUserPhone)
                        }
                        val b = BoothBean()
                        b.style = "realNameAuth"
                        // Prompt priority: a missing user row or an empty idCardNo asks for
                        // real-name auth, an unclaimed or claim-prompt title asks to claim a
                        // house, an empty avatarUrl asks for real-name auth again, and otherwise
                        // the title is empty. showHomeData uses the same rules.
                        if (mUserInfoBean != null) {
                            if (TextUtils.isEmpty(mUserInfoBean.idCardNo)) {
                                b.section = BoothSection("进行实名认证，获取更多服务", "#000000", "")
                            } else if (tvHouseName?.text == "未认领房屋" || tvHouseName?.text.toString().startsWith("认领房屋")) {
                                b.section = BoothSection("认领房屋开启智慧生活", "#000000", "")
                            } else if (TextUtils.isEmpty(mUserInfoBean.avatarUrl)) {
                                b.section = BoothSection("进行实名认证，获取更多服务", "#000000", "")
                            } else {
                                b.section = BoothSection("", "#000000", "")
                            }
                        } else {
                            b.section = BoothSection("进行实名认证，获取更多服务", "#000000", "")
                        }

                        // Replaces index 1 in place, relying on the layout from showHomeData with
                        // the banner at 0 and realNameAuth at 1.
                        boothBeanList.removeAt(1)
                        boothBeanList.add(1, b)
                        // Notifies the adapter 500 ms later through a Handler bound to the calling
                        // thread's looper.
                        android.os.Handler().postDelayed(object : Runnable {
                            override fun run() {
                                adapter?.notifyDataSetChanged()
                            }
                        }, 500)
                    }


                }


            }


        } else {
            // Logged-out path: show the login label and load home data from selectRoom, whose null
            // fields fall back to the defaults below.
            tvHouseName?.text = "登录"
            //未登录显示首页数据
            val area = selectRoom?.province ?: "北京"
            val villageId = selectRoom?.villageId ?: 0
            val cityCode = selectRoom?.cityCode ?: "000000"
            val channel = UIUtils.getChannelName(activity!!)
            val areaCode = selectRoom?.areaCode ?: "000000"
            val mRequestOptions = RequestOptions.getHomeDataRequestOptions(province = area, cityCode = cityCode, channelId = channel, villageId = villageId, areaCode = areaCode)
            myPresenter.getHomeData(mRequestOptions)

        }


    }

    /**
     * Stores the new presenter in myPresenter, which every request in this class uses, and returns
     * that same instance.
     */
    protected override fun createPresenter(): HomePagePresenter<HomepageView> {
        myPresenter = HomePagePresenter<HomepageView>()
        return myPresenter
    }

    companion object {

        private val TAG = HomePFragment::class.java.simpleName

    }

    /**
     * str "100" shows the login-expired message whatever the type. A failed room fetch falls back
     * to updateRoomInfo on whatever Realm already holds. A failed home-data fetch swaps the list
     * for the empty view, whose retry button calls refreshHomeData, and any other type is only
     * logged.
     */
    override fun showThrowable(str: String, type: String) {
        LoggerUtil.e(TAG, "showThrowable ${"=" + type + "=" + str}")
        if (str.equals("100")) {
            showMsg("用户登录已过期，请您重新登录")
        } else if (type.equals("获取房屋")) {
            isClick = false
            updateRoomInfo()
        } else if (type.equals("获取首页数据")) {//获取首页数据错误
            mBroccoli?.clearAllPlaceholders()
            include_preload_view_rl?.visibility = View.GONE//隐藏动画View
            // Stops the pull-to-refresh spinner, which would otherwise keep spinning after a
            // failed refresh.
            fragment_homepage_xrv?.refreshComplete()
            fragment_homepage_xrv?.visibility = View.GONE
            iev_ll?.visibility = View.VISIBLE
            iev_refresh_tv?.visibility = View.VISIBLE
            // The server's error text becomes the empty view's message.
            iev_iv?.setImageResource(R.mipmap.icon_empty_home_data)
            iev_tv?.text = str
        }
    }

    /**
     * Shown when the title is tapped without real-name data; confirm opens the real-name screen
     * and cancel only closes the dialog.
     */
    fun createALertDialog() {
        val dialog = PromptingDialog(activity,
                object : PromptingDialog.PromptingOnClickListener {
                    override fun confirm() {
                        ActivityHelper.toRealNameAuthActivity(activity!!)
                    }

                    override fun cancel() {}
                })
        dialog.setContent("实名认证后才可进行房屋认领，请进行实名认证")
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("去填写")
        dialog.setCancelText("关闭")
        dialog.show()
    }


    private var isClick: Boolean? = false
    /**
     * Title tap needs login, a non-fast click and a stored user row with an idCardNo before it
     * opens the room list. The menu tap opens a popup and the retry tap reloads home data.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlChooseHouse -> {
                if (!HaAccountManager.getManager().isLogined) {
                    ActivityHelper.goLoginActivity(this.activity!!)
                    return
                }


                isClick = true
                // Taps that FastClickUtil reports as too quick stop here.
                if (FastClickUtil.isFastClick()) return
                // The user row is matched by the logged-in phone; a missing row is treated the
                // same as a missing id card.
                val mUserInfoBean = UserInfoBean().queryFirst {
                    equalTo("phone", HaAccountManager.getManager().loginUserPhone)
                }
                if (mUserInfoBean != null) {
                    if (TextUtils.isEmpty(mUserInfoBean.idCardNo)) {
                        createALertDialog()
                        return
                    }
                } else {
                    createALertDialog()
                    return
                }


                val bundle = Bundle()
                // Only a MainActivity host supplies a location; otherwise the bundle goes out
                // without "data".
                if (activity is MainActivity) {
                    bundle.putSerializable("data", (activity as MainActivity).getLocationResult())
                }
                ActivityHelper.toRoomListActivity(this.activity!!, bundle)



            }

            R.id.fragment_homepage_menu_iv -> {
                // A new popup is built on every tap. Item 0 starts a QR scan and item 1 calls
                // ActivityHelper.goIcbcHtmlOpen, both only for logged-in users; otherwise the
                // login screen opens.
                customPopupWindow = CustomPopupWindow(activity!!, object : CustomPopupWindow.CustomPopupWindowListener {
                    override fun dismiss() {

                    }

                    override fun onItemClick(position: Int) {
                        if (HaAccountManager.getManager().isLogined) {

                            when (position) {
                                0 -> {

                                    // forSupportFragment routes the scan result to this fragment's
                                    // onActivityResult rather than to the activity's.
                                    val integrator = IntentIntegrator.forSupportFragment(this@HomePFragment)
                                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
                                    integrator.setCaptureActivity(ScannerActivity::class.java)
                                    integrator.setPrompt("将二维码放到框内即可")
                                    integrator.setCameraId(0)  // 使用后置摄像头
                                    integrator.setBeepEnabled(true)  // 扫描成功的「哔哔」声，默认开启
                                    integrator.setBarcodeImageEnabled(true)
                                    integrator.initiateScan()
                                }
                                1 -> {
                                    ActivityHelper.goIcbcHtmlOpen(activity!!)
                                }
                            }
                        } else {
                            ActivityHelper.goLoginActivity(activity!!)
                        }

                    }

                })
                customPopupWindow?.showPopupWindow(R.id.fragment_homepage_menu_iv, -160, 25)

            }


            R.id.iev_refresh_tv -> {
                refreshHomeData()
            }
        }


    }

    /**
     * Picks the request source from the title: a title starting with "认领房屋", as set by
     * showVillageName, uses villageBean, and any other title uses selectRoom, so the refreshed
     * data matches what the title names.
     */
    fun refreshHomeData() {
        if (tvHouseName != null && tvHouseName?.text != null&&tvHouseName?.text.toString().startsWith("认领房屋")) {
            //加载认领房屋的首页数据

            val area = villageBean?.province ?: "北京"
            val villageId = villageBean?.villageId ?: 0
            val cityCode = villageBean?.cityCode ?: "000000"
            val channel = UIUtils.getChannelName(activity!!)
            val areaCode = villageBean?.areaCode ?: "000000"
            val mRequestOptions = RequestOptions.getHomeDataRequestOptions(province = area, cityCode = cityCode, channelId = channel, villageId = villageId, areaCode = areaCode)
            myPresenter.getHomeData(mRequestOptions)
        } else {
            val area = selectRoom?.province ?: "北京"
            val villageId = selectRoom?.villageId ?: 0
            val cityCode = selectRoom?.cityCode ?: "000000"
            val channel = UIUtils.getChannelName(activity!!)
            val areaCode = selectRoom?.areaCode ?: "000000"
            val mRequestOptions = RequestOptions.getHomeDataRequestOptions(province = area, cityCode = cityCode, channelId = channel, villageId = villageId, areaCode = areaCode)
            myPresenter.getHomeData(mRequestOptions)
        }

    }

    /**
     * Ignores roomList and re-reads the checked room from Realm through updateRoomInfo.
     */
    override fun showHouseList(roomList: List<RoomBean>) {
        updateRoomInfo()
    }

    /**
     * roomId of the room last loaded by updateRoomInfo, 0 before that or when the room has none;
     * onResume compares it with the account's roomId.
     */
    private var lastSelectRoomId: Long = 0

    /**
     * Re-queries the checked room and either loads its home data or, with no room, starts the
     * nearby-village lookup; logged-out users only get the login label.
     */
    private fun updateRoomInfo() {
        selectRoom = RoomBean().queryFirst() {
            equalTo("isChecked", true).and().equalTo("roomStatus", 3)
        }
        LoggerUtil.e(TAG, "villageName:${selectRoom?.villageName},roomInfo:${selectRoom?.villageName}")

        // appId picks the AV token: "sz_gemvary" uses gemvaryToken, and any other value, null
        // included, uses yzxToken. Both branches close an open UCSManager connection before
        // MainActivity reconnects.
        val currentSelectAppId = selectRoom?.appId
        if (selectRoom != null) {
            if (currentSelectAppId != "sz_gemvary") {
                if (UCSManager.isConnect()) {
                    UCSManager.disconnect()
                }
                if (activity is MainActivity) {
                    (activity as? MainActivity)?.connectAVServer(HaAccountManager.getManager().yzxToken)
                }
            } else {
                if (UCSManager.isConnect()) {
                    UCSManager.disconnect()
                }
                if (activity is MainActivity) {
                    (activity as? MainActivity)?.connectAVServer(HaAccountManager.getManager().gemvaryToken)
                }
            }
            // Recorded before the request so that onResume can tell whether the account's room has
            // changed since this load.
            lastSelectRoomId = selectRoom?.roomId ?: 0
            cityCode = selectRoom?.cityCode

            // Set before getHomeData because showHomeData reads the title to choose the real-name
            // prompt.
            tvHouseName?.text = selectRoom?.villageName ?: "未认领房屋"
            villageId = selectRoom?.villageId
            val area = selectRoom?.province ?: "北京"
            val villageId = selectRoom?.villageId ?: 0
            val cityCode = selectRoom?.cityCode ?: "000000"
            val channel = UIUtils.getChannelName(activity!!)
            val areaCode = selectRoom?.areaCode ?: "000000"
            val mRequestOptions = RequestOptions.getHomeDataRequestOptions(province = area, cityCode = cityCode, channelId = channel, villageId = villageId, areaCode = areaCode)
            myPresenter.getHomeData(mRequestOptions)

        } else {
            if (HaAccountManager.getManager().isLogined) {
                tvHouseName?.text = "未认领房屋"
                // The location comes only from a MainActivity host; without it the village lookup
                // sends empty areaCode, longitude and latitude strings.
                val locationBean: LocationResultBean? = if (activity is MainActivity) {
                    (activity as MainActivity).getLocationResult()
                } else {
                    null

                }

                val mRequestOptions = RequestOptions.getVillageNearInfoOptions(areaCode = locationBean?.areaCode ?: "", longitude = locationBean?.longitude?.toString() ?: "", latitude = locationBean?.latitude?.toString() ?: "")
                // The reply goes to showVillageName, which requests home data whether or not a
                // village was found.
                myPresenter.getVillageNearInfo(mRequestOptions)
            } else {
                tvHouseName?.text = "登录"
            }


        }


    }

    /**
     * Handles the QR scan result; a cancelled scan or a null intent does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {

            val type = data.getIntExtra("result_code_type", 0)
            val result = data.getStringExtra("result_content")
            LoggerUtil.e(TAG, "支付订单二维码 result:$result,type:$type")
            // The login token goes only to a door page on the app's own server.
            if (result!!.contains("weixin/opendoor.php") && Uri.parse(result).host == Uri.parse(MainApplication.getAppContext().serverFullPath).host) {
                // The token is appended as "&token=", so it only becomes its own query parameter
                // when the scanned link already has a query string.
                val bundle = Bundle()
                bundle.putString(Contants.ENUM_PAGE_URL, "$result&token=${HaAccountManager.getManager().loginToken}")
                ActivityHelper.goCommmonWebViewActivity(this.activity!!, bundle)
            } else {
                // Any other text is read as JSON. getString("dataType") throws unless that key
                // exists, so only JSON with both dataType and payType reaches the payment screen,
                // with payType passed as the amount; everything else is dropped by the empty
                // catch.
                try {
                    val json = JSONObject(result)
                    json.getString("dataType")
                    val amount = json.getString("payType")
                    ActivityHelper.goSureTotalPay(this.activity!!, amount)
                } catch (e: Exception) {
                }
            }

        }
    }

    /**
     * Shows a dialog only for the first red packet; a null or empty list shows nothing.
     */
    override fun showRedPackets(redPacketsResult: RedPacketsResult.RedPacketsListResult) {
        val data = redPacketsResult.data
        if (data != null && data.size != 0) {//根据返回的红包信息，弹出红包框

            DialogManager.getInstance().createRedPacketsDialog(activity!!, data[0], object : DialogManager.DialogRedPacketsListener {
                override fun onGardRedPackets(advertisementId: String) {
                    gradRedPackets(advertisementId)
                }
            }).show()

        }
    }

    /**
     * Opens the advertising screen for the grabbed packet with the checked room's villageId, or 0
     * when no room has been loaded.
     */
    private fun gradRedPackets(advertisementId: String) {
        ActivityHelper.goRedPacketsAdvertisingActivity(activity!!, advertisementId, villageId ?: 0)
    }

    /**
     * With a village, the title becomes "认领房屋(name)" with the bracketed part styled; with null the
     * title keeps what updateRoomInfo set. Home data is requested in both cases.
     */
    override fun showVillageName(villageBean: VillageBean.VillageResultBean?) {
        if (villageBean != null) {
            //附近有小区
            this.villageBean = villageBean
            if (activity is MainActivity) {
                (activity as MainActivity).setVillageBean(villageBean)
            }
            val unclaimedHousesText = "认领房屋(${villageBean.villageName})"
            val FONT_SIZE = AbsoluteSizeSpan(30)
            val spannableStr = SpannableString(unclaimedHousesText)
            val FONT_COLOR = Color.parseColor("#444444")
            // Start index 4 skips the four-character prefix "认领房屋", so color #444444 and size 30
            // px cover only the bracket and the name; name "AB" gives length 8 and styles indices
            // 4 to 8, that is "(AB)".
            spannableStr.setSpan(ForegroundColorSpan(FONT_COLOR), 4, spannableStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStr.setSpan(FONT_SIZE, 4, spannableStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvHouseName?.text = spannableStr

        }
        //获取完小区信息，根据小区刷新首页
        val area = villageBean?.province ?: "北京"
        val villageId = villageBean?.villageId ?: 0
        val cityCode = villageBean?.cityCode ?: "000000"
        val channel = UIUtils.getChannelName(activity!!)
        val areaCode = villageBean?.areaCode ?: "000000"
        val mRequestOptions = RequestOptions.getHomeDataRequestOptions(province = area, cityCode = cityCode, channelId = channel, villageId = villageId, areaCode = areaCode)
        myPresenter.getHomeData(mRequestOptions)
    }

    /**
     * Order is fixed: banner, realNameAuth when logged in, function, notice, shoppingMall, first
     * ad, hotPlate, topic, second ad, happy. Each optional section is added only when its list is
     * non-empty, except momentFun, which only has to be non-null.
     */
    override fun showHomeData(homeResultBean: HomeResultBean?) {
        include_preload_view_rl?.visibility = View.GONE//隐藏动画View
        mBroccoli?.clearAllPlaceholders()
        fragment_homepage_xrv?.visibility = View.VISIBLE
        iev_ll?.visibility = View.GONE
        iev_refresh_tv?.visibility = View.GONE
        // With a null body or data the block is skipped, and the previous boothBeanList goes to
        // the adapter unchanged.
        homeResultBean?.body?.data?.let { bodyData ->
            boothBeanList.clear()

            //1.banner
            if (bodyData != null && bodyData.newBannerList != null && bodyData.newBannerList?.isNotEmpty()!! && bodyData.newBannerList?.size ?: 0 > 0) {
                val bannerBean = BoothBean()
                bannerBean.style = "bannerList"
                val itemBean = BoothItemBean()
                itemBean.bannerList = bodyData.newBannerList
                bannerBean.itemBean = itemBean
                boothBeanList.add(bannerBean)
            } else {
                val bannerBean = BannerBean()
                bannerBean.adId = "0"
                bannerBean.adImageUrl = ""
                bannerBean.adLinkUrl = ""
                bannerBean.adType = 1
                val bannerList = arrayListOf<BannerBean>()
                bannerList.clear()
                bannerList.add(bannerBean)
                val bannerStyleBean = BoothBean()
                bannerStyleBean.style = "bannerList"
                val itemBean = BoothItemBean()
                itemBean.bannerList = bannerList
                bannerStyleBean.itemBean = itemBean
                boothBeanList.add(bannerStyleBean)
            }

            //存开门推广广告到数据库
            BannerBean().deleteAll()
            if (bodyData != null && bodyData.openDoorAd != null && bodyData.openDoorAd?.isNotEmpty()!! && bodyData.openDoorAd?.size ?: 0 > 0) {
                bodyData.openDoorAd?.let { list ->
                    if (list.isNotEmpty()) {
                        // All ads are written in one transaction on the Realm configured for
                        // BannerBean, or on the default Realm. initPk first assigns keys when the
                        // key auto-increments, then rows with a primary key are upserted and the
                        // rest are inserted.
                        val config = RealmConfigStore.fetchConfiguration(BannerBean::class.java)
                        val realm = config?.realm() ?: Realm.getDefaultInstance()
                        realm.transaction {
                            if (list.first().isAutoIncrementPK()) {
                                list.initPk(it)
                            }
                            for (model in list) {
                                if (model.hasPrimaryKey(it)) {
                                    it.copyToRealmOrUpdate(model)
                                } else {
                                    it.copyToRealm(model)
                                }
                            }
                        }
                    }
                }


            }
            //2.实名认证
            if (HaAccountManager.getManager().isLogined) {
                // The prompt choice reads tvHouseName, so it depends on updateRoomInfo or
                // showVillageName having set the title before this reply.
                val mUserInfoBean = UserInfoBean().queryFirst {
                    equalTo("phone", HaAccountManager.getManager().loginUserPhone)
                }
                val b2 = BoothBean()
                b2.style = "realNameAuth"
                if (mUserInfoBean != null) {
                    if (TextUtils.isEmpty(mUserInfoBean.idCardNo)) {
                        b2.section = BoothSection("进行实名认证，获取更多服务", "#000000", "")
                    } else if (tvHouseName?.text == "未认领房屋" || tvHouseName?.text.toString().startsWith("认领房屋")) {

                        b2.section = BoothSection("认领房屋开启智慧生活", "#000000", "")
                    } else if (TextUtils.isEmpty(mUserInfoBean.avatarUrl)) {
                        b2.section = BoothSection("进行实名认证，获取更多服务", "#000000", "")
                    } else {
                        b2.section = BoothSection("", "#000000", "")
                    }
                } else {
                    b2.section = BoothSection("进行实名认证，获取更多服务", "#000000", "")
                }

                boothBeanList.add(b2)

            }

            //3.功能模块
            if (bodyData != null && bodyData.moduleList != null && bodyData.moduleList?.isNotEmpty()!! && bodyData.moduleList?.size ?: 0 > 0) {
                val b3 = BoothBean()
                b3.style = "function"
                b3.section = BoothSection("社区服务", "#000000", "")
                val item = BoothItemBean()
                if (bodyData.moduleList != null) {
                    // Each module with moduleType "0" and a linkUrl containing "shop" is passed to
                    // setShopUrl, so the last match wins. Modules with no match leave the previous
                    // shop URL in place, while an empty module list clears it to "".
                    for (index in 0 until bodyData.moduleList!!.size) {
                        if (bodyData.moduleList?.get(index)?.moduleType == "0") {
                            if (bodyData.moduleList?.get(index)?.linkUrl != null && bodyData.moduleList?.get(index)?.linkUrl!!.contains("shop")) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).setShopUrl(bodyData.moduleList?.get(index)?.linkUrl)
                                }
                            }
                        }
                    }
                }
                item.modelList = bodyData.moduleList
                b3.itemBean = item
                boothBeanList.add(b3)
            } else {
                if (activity is MainActivity) {
                    (activity as MainActivity).setShopUrl("")
                }
            }

            //4.公告
            if (bodyData != null && bodyData.noticeBoard != null && bodyData.noticeBoard?.isNotEmpty()!! && bodyData.noticeBoard?.size ?: 0 > 0) {
                val b5 = BoothBean()
                b5.style = "notice"

                b5.section = BoothSection("社区公告", "#000000", "")
                val item = BoothItemBean()
                if (bodyData.noticeBoard != null) {
                    // Only the first notice is shown.
                    item.noticeBoard = bodyData.noticeBoard?.get(0)
                }
                b5.itemBean = item
                boothBeanList.add(b5)
            }
            //6.商城
            if (bodyData != null && bodyData.shopInfo != null && bodyData.shopInfo?.isNotEmpty()!! && bodyData.shopInfo?.size ?: 0 > 0) {
                val b7 = BoothBean()
                b7.style = "shoppingMall"
                b7.section = BoothSection("商城", "#000000", "")
                val item = BoothItemBean()
                item.shoppingMall = bodyData.shopInfo
                b7.itemBean = item
                boothBeanList.add(b7)
            }
            //7.广告1
            if (bodyData != null && bodyData.homeAdOne != null && bodyData.homeAdOne?.isNotEmpty()!! && bodyData.homeAdOne?.size ?: 0 > 0) {
                val b8 = BoothBean()
                b8.style = "ad"
                b8.section = BoothSection("广告", "#000000", "")
                val item = BoothItemBean()
                if (bodyData.homeAdOne != null) {
                    // Only the first entry of homeAdOne is shown.
                    item.adBean = bodyData.homeAdOne?.get(0)
                }
                b8.itemBean = item
                boothBeanList.add(b8)
            }
            //8.热门板块
            if (bodyData.bbsTagTotal != null
                    && bodyData.bbsTagTotal?.tags?.isNotEmpty() == true
                    && bodyData.bbsTagTotal?.tags?.size ?: 0 > 0) {
                val b9 = BoothBean()
                b9.style = "hotPlate"
                b9.section = BoothSection("热门板块", "#000000", "")
                val item = BoothItemBean()
                if (bodyData.bbsTagTotal != null) {
                    item.tags = bodyData.bbsTagTotal?.tags
                }
                b9.itemBean = item
                boothBeanList.add(b9)
            }
            //9.话题
            if (bodyData != null && bodyData.topicList != null && bodyData.topicList?.isNotEmpty()!! && bodyData.topicList?.size ?: 0 > 0) {
                val b10 = BoothBean()
                b10.style = "topic"
                b10.section = BoothSection("话题", "#000000", "")
                val item = BoothItemBean()
                item.topicList = bodyData.topicList
                b10.itemBean = item
                boothBeanList.add(b10)
            }
            //10.广告2
            if (bodyData != null && bodyData.homeAdTwo != null && bodyData.homeAdTwo?.isNotEmpty()!! && bodyData.homeAdTwo?.size ?: 0 > 0) {
                val b11 = BoothBean()
                b11.style = "ad"
                b11.section = BoothSection("广告", "#000000", "")
                val item = BoothItemBean()
                if (bodyData.homeAdTwo != null) {
                    // Only the first entry of homeAdTwo is shown.
                    item.adBean = bodyData.homeAdTwo?.get(0)
                }
                b11.itemBean = item
                boothBeanList.add(b11)
            }
            //11.新闻资讯
            if (bodyData.momentFun != null) {
                val b12 = BoothBean()
                b12.style = "happy"
                b12.section = BoothSection("新闻资讯", "#000000", "")
                val item = BoothItemBean()
                item.happyResult = bodyData.momentFun
                b12.itemBean = item
                boothBeanList.add(b12)
            }
        }

        adapter?.setDataList(boothBeanList)
        adapter?.notifyDataSetChanged()
        // Stops the pull-to-refresh indicator when this load came from onRefresh.
        fragment_homepage_xrv?.refreshComplete()


    }

    /**
     * Public entry for reloading rooms, ignored while logged out; the reply goes to showHouseList.
     */
    fun getRoomList() {
        if (HaAccountManager.getManager().isLogined)
            myPresenter.getRoomList(HaAccountManager.getManager().userId)
    }


    /**
     * position has to be an index into boothBeanList, or removeAt throws
     * IndexOutOfBoundsException. Removing shifts later sections down by one, and removing index 0
     * or 1 moves the realNameAuth section that onResume replaces at index 1.
     */
    fun removeAd(position: Int) {
        boothBeanList.removeAt(position)
        adapter?.setDataList(boothBeanList)
        adapter?.notifyDataSetChanged()
    }
}
