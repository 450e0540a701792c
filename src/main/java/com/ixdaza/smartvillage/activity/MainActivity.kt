/*
 * Runs the app's main screen. A bottom MainTabView switches among three fragments that are kept in
 * frags and shown or hidden inside the container layout, while the shop tab opens a web page
 * instead of a fragment. Tab images, colors and labels come from SkinBean records: onCreate reads
 * them from the local store, getSkins replaces them from the server, and resetTabDrawable repaints
 * the tabs for the chosen one. Unread messages fetched on resume are split into messageList and
 * showedMessageList, and showPopupWindow, handleMessageShowLogic and a TimerUtils tick pop them
 * one at a time into MsgPopupWindow, with showingMessageBean tracking the current one. Every
 * permission request uses code 10010, and onRequestPermissionsResult re-enters
 * insertYilinliContactToBooks or connectAVServer so that the steps resume in order after each
 * grant.
 */
package com.ixdaza.smartvillage.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.LocationResultBean
import com.ixdaza.smartvillage.bean.MessageResultBean.MessageBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.SkinBean
import com.ixdaza.smartvillage.bean.UserTrackBean
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.dialog.OpenDoorDialog
import com.ixdaza.smartvillage.dialog.ShopCommandViewDialog
import com.ixdaza.smartvillage.fragment.CommunityFragment
import com.ixdaza.smartvillage.fragment.OwnerFragment
import com.ixdaza.smartvillage.fragment.ShopFragment
import com.ixdaza.smartvillage.mvp.HomePFragment
import com.ixdaza.smartvillage.popupwindow.MsgPopupWindow
import com.ixdaza.smartvillage.popupwindow.OpenDoorPupW
import com.ixdaza.smartvillage.push.PushReceiverService
import com.ixdaza.smartvillage.push.PushService
import com.ixdaza.smartvillage.service.LocationService
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.util.DeviceTool
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.ExitBroadcastUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.TimerUtils
import com.ixdaza.smartvillage.util.UIUtils
import com.ixdaza.smartvillage.view.MainTabView
import com.ixdaza.smartvillage.widget.StatusBar.StatusBarUtil
import com.ixdaza.smartvillage.yzx.accountmanager.TUcsUserManager
import com.ixdaza.smartvillage.yzx.accountmanager.TUcsUserOption
import com.igexin.sdk.PushManager
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.saveAll
import com.yzxtcp.UCSManager

import java.math.BigDecimal
import java.net.URL
import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 程序的主窗体，包括底部的MainTabView及container中的Fragment加载等。
 */
class MainActivity : BaseActivity() {


    /**
     * Fragments by index, filled in onCreate: 0 home, 1 community, 2 owner. loadFragment indexes
     * into this list, so the list index differs from the tab position for the community tab (2 to
     * 1) and the mine tab (3 to 2).
     */
    var frags: ArrayList<Fragment>? = ArrayList()

    /**
     * Read once when the activity object is built, and reused by loadFragment to begin every
     * transaction.
     */
    var manager = this.supportFragmentManager

    /**
     * The fragment that is currently visible. loadFragment hides it before it shows the next one,
     * and it stays null until the first loadFragment call in onCreate.
     */
    var mFrag: Fragment? = null

    private var mainTabView: MainTabView? = null

    /**
     * Created once in onCreate and reused for every tab switch. homepageFragment is also called by
     * the location listener and by removeHomeAdData.
     */
    private var homepageFragment: HomePFragment? = null
    private var communityFragment: CommunityFragment? = null
    private var shopFragment: ShopFragment? = null
    private var ownerFragment: OwnerFragment? = null

    /**
     * The door key image. Tapping it leads to the door dialog, and resetTabDrawable may replace
     * its image with the key skin.
     */
    private var openDoorKey: ImageView? = null

    private var openDoorW: OpenDoorPupW? = null

    /**
     * Non-null only while a message popup exists. Every path that dismisses the popup also nulls
     * this field and showingMessageBean, and onPause checks it to decide whether to pause the
     * timer.
     */
    private var msgPopupWindow: MsgPopupWindow? = null
    /**
     * Created lazily the first time a popup opens, then restarted for later popups instead of
     * being rebuilt. Each tick of its handler advances the message queue, and onDestroy stops it.
     */
    private var timerUtils: TimerUtils? = null

    /**
     * Every request below is an Rx observable that is subscribed on the io scheduler and observed
     * on the main thread, so its callbacks may touch views and fields directly.
     */
    val appClient = YeZhuAppClient()

    private var gemvaryToken = ""
    fun getGemvaryToken(): String {
        return gemvaryToken
    }
    fun setGemvaryToken(gemvaryToken: String) {
        this.gemvaryToken = gemvaryToken
    }
    /**
     * Starts empty, and connectAVServer ignores an empty token, so the connect call in
     * insertYilinliContactToBooks does nothing until setYzxToken supplies a value.
     */
    private var yzxToken = ""
    fun getYzxToken(): String {
        return yzxToken
    }
    fun setYzxToken(yzxToken: String) {
        this.yzxToken = yzxToken
    }
    /**
     * Shared by autoAVManager, which looks up a client, and registerUser, which registers one.
     */
    private val tUcsUserManager = TUcsUserManager()

    /**
     * Holds one skin per tab slot, chosen by getLocation(): 1 home, 2 shop, 3 door key, 4
     * community, 5 mine. A null skin leaves that slot as the layout draws it.
     */
    private var homeSkinBean : SkinBean ?= null
    private var shopSkinBean : SkinBean ?= null
    private var keySkinBean : SkinBean ?= null
    private var communitySkinBean : SkinBean ?= null
    private var mineSkinBean : SkinBean ?= null


    /**
     * setIntent runs first so that later getIntent calls see the new intent. If the bundle under
     * Contants.BUNDLE_KEY has toCommunity set to true, the community tab opens with an empty tag
     * and page position 4. A missing bundle or key leaves the current tab, and any exception is
     * printed and swallowed.
     */
    override fun onNewIntent(intent: Intent?) {
        setIntent(intent)
        super.onNewIntent(intent)
        try {
            val bundle = intent?.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle?.getBoolean("toCommunity", false) == true) {
                selectCommunity("", 4)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Wires views, skins and fragments before it registers the tab listener, so the first tab can
     * be shown and painted right away. Network calls for logged-in users wait until a delayed
     * Handler post.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Publishes this activity through the companion so that other code can reach it. The field
        // is not cleared in onDestroy.
        instance = this@MainActivity
        setTitleRlVisiable(false)
        StatusBarUtil.setImageStatusBar(this)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#00000000"))
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        container = findViewById<View>(R.id.container) as FrameLayout?
        openDoorKey = findViewById<View>(R.id.openDoorKey) as ImageView
        mainTabView = findViewById<View>(R.id.main_tab_view) as MainTabView
        // Restores skins saved by an earlier getSkins call, so the tabs are styled before the
        // server answers. If two records share a location, the later one in the list wins.
        val list = SkinBean().queryAll()
        if (list.isNotEmpty()){
            for (i in 0 until list.size){
                if (list[i].getLocation() == 1){
                    homeSkinBean = list[i]
                }else if (list[i].getLocation() == 2){
                    shopSkinBean = list[i]
                }else if (list[i].getLocation() == 3){
                    keySkinBean = list[i]
                }else if (list[i].getLocation() == 4){
                    communitySkinBean = list[i]
                }else if (list[i].getLocation() == 5){
                    mineSkinBean = list[i]
                }
            }
        }
        openDoorW = OpenDoorPupW(this)
        // The key requires a login. A logged-out user is sent to the login screen, and anyone else
        // goes through sendDoorListData, which also requires a claimed room.
        openDoorKey!!.setOnClickListener {
            if (!HaAccountManager.manager.isLogined){
                ActivityHelper.goLoginActivity(this@MainActivity)
            }else{
                sendDoorListData()
            }
        }
        // Creation order must match the indices used by loadFragment: home at 0, community at 1,
        // owner at 2.
        homepageFragment = HomePFragment()
        communityFragment = CommunityFragment()
        ownerFragment = OwnerFragment()
        frags!!.add(homepageFragment!!)
        frags!!.add(communityFragment!!)
        frags!!.add(ownerFragment!!)
        // Shows the home fragment and paints the tabs for position 0 before the user taps
        // anything.
        loadFragment(0, "homepageFragment")
        resetTabDrawable(0)
        // Listener positions are 0 home, 1 shop, 2 community and 3 mine. resetTabDrawable runs
        // first so the skins match the tapped tab.
        mainTabView?.setMainTabViewListener(object : MainTabView.MainTabViewListener {

            override fun onSelected(position: Int) {
                resetTabDrawable(position)
                when (position) {
                    0 -> {
                        // The item index passed to setCurrentItem differs from the listener
                        // position for community and mine (3 and 4 instead of 2 and 3), and
                        // selectCommunity uses the same 3.
                        getMainTabView()?.setCurrentItem(0)
                        loadFragment(0, "homepageFragment")
                    }
                    1 -> {
                        // The shop tab loads no fragment; it opens a web page with shopUrl and
                        // villageBean, which may still be null. resetTabDrawable(1) matches no
                        // branch of its when, so the other tabs keep their previous look.
                        val bundle = Bundle()
                        bundle.putString(Contants.ENUM_PAGE_URL, shopUrl)
                        bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_SHOPPING_MALL)
                        bundle.putString(Contants.ENUM_PAGE_TITLE, "商城")
                        bundle.putSerializable("villageBean", villageBean)
                        ActivityHelper.goCommmonWebViewActivity(this@MainActivity, bundle)
                    }
                    2 -> {
                        getMainTabView()?.setCurrentItem(3)
                        loadFragment(1, "communityFragment")
                    }
                    3 -> {
                        getMainTabView()?.setCurrentItem(4)
                        loadFragment(2, "ownerFragment")
                    }
                }
            }
        })
        // A token-invalid broadcast logs the user out. onDestroy unregisters this receiver.
        registerReceiver(tokenInvalidReceiver, IntentFilter(Contants.RECEIVER_TOKEN_INVALID))
        // Starts the permission chain for location and contacts. The same method runs again from
        // onRequestPermissionsResult after each grant.
        insertYilinliContactToBooks()
        // Runs 500 ms later on the main thread, and only for a logged-in user. If one of the four
        // calls throws, the calls after it are skipped, and the exception is printed.
        Handler().postDelayed(object :Runnable{
            override fun run() {
                try {
                    if (HaAccountManager.manager.isLogined){
                        getUserInfo()
                        autoAVManager()
                        checkVersion()
                        getSkins()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        },500)
    }

    /**
     * Opens the popup when messageList has pending messages: it builds the window, shows the queue
     * head through handleMessageShowLogic and starts the timer. With an empty queue, an existing
     * popup is kept only while showingMessageBean's messageId is still found in showedMessageList;
     * otherwise it is dismissed and the state is cleared.
     */
    private fun showPopupWindow(){
        if (messageList.isNotEmpty()){
            if (messageList.size > 0){
                msgPopupWindow = MsgPopupWindow(this, object : MsgPopupWindow.MsgPopupWindowListener {
                    // Routes a click by message type. A bulletin opens the notice details with its
                    // message id, community id and type. A payment notice opens the payment
                    // screen. An audit notice opens the claim screen only for the user or owner
                    // audit second types. Any other type does nothing.
                    override fun onItemClick(messageBean: MessageBean?) {
                        if (messageBean != null){
                            if (messageBean.type == Contants.MESSAGE_TYPE_COMMUNITY_BULLETIN){
                                val bundle = Bundle()
                                bundle.putString("messageId", messageBean.messageId)
                                bundle.putString("communityId", messageBean.communityId)
                                bundle.putString("noticeType", messageBean.type)
                                ActivityHelper.toNoticeDetailsActivity(this@MainActivity,bundle)
                            }else if (messageBean.type == Contants.MESSAGE_TYPE_PAYMENT_NOTICE){
                                ActivityHelper.toPaymentActivity(this@MainActivity)
                            }else if (messageBean.type == Contants.MESSAGE_TYPE_AUDIT_NOTICE){
                                if (messageBean.secondType == Contants.MESSAGE_SECOND_TYPE_USER_AUDIT_NOTICE || messageBean.secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE){
                                    val bundle = Bundle()
                                    bundle.putSerializable("data",messageBean)
                                    ActivityHelper.toClaimNoticeActivity(this@MainActivity,bundle)
                                }
                            }
                        }
                    }

                    override fun dismiss() {

                    }

                })
                // Anchors the popup at bottomView with zero offsets. handleMessageShowLogic then
                // fills it with messageList[0] and removes that entry from the queue.
                msgPopupWindow?.showPopupWindow(R.id.bottomView,0,0)
                handleMessageShowLogic()
                if (timerUtils == null){
                    // Each tick advances to the next queued message; once messageList is empty,
                    // the tick dismisses the popup and clears showingMessageBean.
                    timerUtils = TimerUtils(object :TimerUtils.TimerUtilsListener{
                        override fun handler(count: Int) {
                            if (messageList.isNotEmpty()){
                                if (messageList.size > 0){
                                    handleMessageShowLogic()
                                }else{
                                    msgPopupWindow?.dismiss()
                                    msgPopupWindow = null
                                    showingMessageBean = null
                                }
                            }else{
                                msgPopupWindow?.dismiss()
                                msgPopupWindow = null
                                showingMessageBean = null
                            }
                        }
                    })
                    timerUtils?.startTimer()
                }else{
                    timerUtils?.startTimer()
                }
            }else{
                if (showedMessageList.isNotEmpty()){
                    if (showedMessageList.size > 0){
                        var isContain = false
                        for (index in 0 until showedMessageList.size){
                            if (showingMessageBean != null && showingMessageBean?.messageId == showedMessageList[index].messageId){
                                isContain = true
                            }
                        }
                        if (!isContain){
                            msgPopupWindow?.dismiss()
                            msgPopupWindow = null
                            showingMessageBean = null
                        }
                    }else{
                        msgPopupWindow?.dismiss()
                        msgPopupWindow = null
                        showingMessageBean = null
                    }
                }else{
                    msgPopupWindow?.dismiss()
                    msgPopupWindow = null
                    showingMessageBean = null
                }
            }
        }else{
            // With no new messages, a popup from before stays only while its message is still
            // among the shown-but-unread list from the latest fetch.
            if (showedMessageList.isNotEmpty()){
                if (showedMessageList.size > 0){
                    var isContain = false
                    for (index in 0 until showedMessageList.size){
                        if (showingMessageBean != null && showingMessageBean?.messageId == showedMessageList[index].messageId){
                            isContain = true
                        }
                    }
                    if (!isContain){
                        msgPopupWindow?.dismiss()
                        msgPopupWindow = null
                        showingMessageBean = null
                    }
                }else{
                    msgPopupWindow?.dismiss()
                    msgPopupWindow = null
                    showingMessageBean = null
                }
            }else{
                msgPopupWindow?.dismiss()
                msgPopupWindow = null
                showingMessageBean = null
            }
        }
    }

    /**
     * Drops queued messages that have the same type as the showing message, except the head at
     * index 0, then shows the next one. It does nothing unless a message is showing and the queue
     * is non-empty. Example: queue [A type x, B type y, C type x] with a type-x message showing.
     * Index 0 is skipped, B does not match, and C is removed, leaving [A, B]; A is then shown.
     */
    fun refreshhandleMessageShowLogic(){
        if (messageList.isNotEmpty()){
            if (messageList.size > 0){
                if (showingMessageBean != null){
                    LoggerUtil.e(TAG,"移除了data："+messageList.size)
                    try {

                        for (index in 0 until messageList.size){
                            if (showingMessageBean != null && showingMessageBean?.type == messageList[index].type && index != 0){
                                val dataBean = messageList[index]
                                LoggerUtil.e(TAG,"移除了data："+messageList[index].messageId + ":"
                                        + messageList[index].pointStatus + ":" + messageList[index].content)
                                if (messageList.contains(dataBean)){
                                    messageList.remove(dataBean)
                                }
                            }
                        }
                    }catch (e :Exception){
                        e.printStackTrace()
                    }
                    if (messageList.isNotEmpty()){
                        if (messageList.size > 0){
                            // Clearing showingMessageBean sends handleMessageShowLogic down a
                            // branch that shows messageList[0] without checking showedMessageList.
                            showingMessageBean = null
                            handleMessageShowLogic()
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the popup to messageList[0]: it resets the timer count, shows the message, marks it
     * read on the server and removes it from the queue. If the showing message's id is found in
     * showedMessageList, nothing new is shown; showingMessageBean is cleared, so the next call
     * advances. Example: queue [A, B] with nothing showing. A is shown, leaving [B]. The next tick
     * finds A absent from showedMessageList and shows B. The tick after that sees an empty queue
     * and dismisses the popup.
     */
    fun handleMessageShowLogic(){
        //如果已展示的消息等遍历能对上话，那么就只考虑未展示弹出消息的内容
        if (showedMessageList.isNotEmpty()){
            if (showedMessageList.size > 0 && showingMessageBean != null){
                var isContain = false
                for (index in 0 until showedMessageList.size){
                    if (showingMessageBean != null && showingMessageBean?.messageId == showedMessageList[index].messageId){
                        isContain = true
                    }
                }
                if (!isContain){
                    if (messageList.isNotEmpty()){
                        if (messageList.size > 0){
                            //重置倒计时
                            timerUtils?.resetCount()
                            // showingMessageBean is assigned before the head is removed, so the
                            // shown message stays reachable after it leaves the queue.
                            showingMessageBean = messageList[0]
                            msgPopupWindow?.setContent(messageList[0])
                            LoggerUtil.e(TAG,"showedMessageList !== null 不包含正在展示的消息"+showingMessageBean?.messageId+":"+showingMessageBean?.pointStatus + ":"+ showingMessageBean?.content)
                            // Sends the read mark as soon as the message is displayed. toPointRead
                            // skips messages whose pointStatus is already 1.
                            toPointRead(messageList[0])
                            messageList.remove(messageList[0])
                        }
                    }
                }else{
                    LoggerUtil.e(TAG,"showedMessageList !== null 包含正在展示的消息继续展示"+showingMessageBean?.messageId+":"+showingMessageBean?.pointStatus + ":"+ showingMessageBean?.content)
                    showingMessageBean = null
                }
            }else{
                if (messageList.isNotEmpty()){
                    if (messageList.size > 0){
                        //重置倒计时
                        timerUtils?.resetCount()
                        showingMessageBean = messageList[0]
                        msgPopupWindow?.setContent(messageList[0])
                        LoggerUtil.e(TAG,"showedMessageList== null" + showingMessageBean?.messageId+":"+showingMessageBean?.pointStatus + ":"+ showingMessageBean?.content)
                        toPointRead(messageList[0])
                        messageList.remove(messageList[0])
                    }else{
                        msgPopupWindow?.dismiss()
                        msgPopupWindow = null
                        showingMessageBean = null
                    }
                }else{
                    msgPopupWindow?.dismiss()
                    msgPopupWindow = null
                    showingMessageBean = null
                }
            }
        }else{
            if (messageList.isNotEmpty()){
                if (messageList.size > 0){
                    //重置倒计时
                    timerUtils?.resetCount()
                    showingMessageBean = messageList[0]
                    msgPopupWindow?.setContent(messageList[0])
                    LoggerUtil.e(TAG,"showedMessageList== null" + showingMessageBean?.messageId+":"+showingMessageBean?.pointStatus + ":"+ showingMessageBean?.content)
                    toPointRead(messageList[0])
                    messageList.remove(messageList[0])
                }else{
                    msgPopupWindow?.dismiss()
                    msgPopupWindow = null
                    showingMessageBean = null
                }
            }else{
                msgPopupWindow?.dismiss()
                msgPopupWindow = null
                showingMessageBean = null
            }

        }
    }

    /**
     * Hides the visible fragment, then adds the target on first use or shows it on later calls.
     * Each fragment is therefore added once and keeps its state across tab switches. The tag is
     * what onActivityResult uses to find ownerFragment. Calling it for the fragment already
     * visible hides and shows that same fragment in one transaction.
     */
    fun loadFragment(position: Int, tag: String) {
        val ft = manager.beginTransaction()
        val fragment = frags!![position]
        if (mFrag != null) {
            ft.hide(mFrag!!)
        }
        if (!fragment.isAdded) {
            ft.add(R.id.container, fragment, tag)
        } else {
            ft.show(fragment)
        }
        mFrag = fragment
        ft.commit()
    }

    /**
     * Assigned in onCreate. loadFragment refers to the same view by its id, not through this
     * field.
     */
    private var container: FrameLayout? = null

    /**
     * Set by selectCommunity and readable from outside through the public getters. "-1" and -1 are
     * the values before any selectCommunity call.
     */
    var selectTagId: String? = "-1"
        private set
    var communitySelectPagePosition = -1
        private set

    /**
     * Created by startLocation. The listener stops it after the first usable fix.
     */
    private var locationService: LocationService? = null
    private var locationResultBean: LocationResultBean? = null
    /**
     * Walks the permission chain under code 10010. Location goes fine, then coarse, then
     * startLocation. Contacts go write, then read, then getBaseDictionay for a logged-in user. A
     * missing permission is requested, and its grant calls this method again, so the chain resumes
     * from the first step still missing. The AV connect in between runs on every call whatever the
     * permission state.
     */
    private fun insertYilinliContactToBooks() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 10010)
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 10010)
            } else {
                startLocation()
            }
        }
        // Uses the current yzxToken, which is empty until set, and in that case connectAVServer
        // returns at once.
        connectAVServer(yzxToken)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_CONTACTS), 10010)
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), 10010)
            } else {
                if (HaAccountManager.manager.isLogined){
                    getBaseDictionay()
                }
            }
        }

    }

    /**
     * Push setup repeats on every resume. Unread counts and the popup list refresh 500 ms later
     * for a logged-in user, and the clipboard is checked for a shop command right away. An
     * exception thrown in the push setup skips the clipboard check.
     */
    override fun onResume() {
        super.onResume()
        try {
            PushManager.getInstance().initialize(applicationContext, PushService::class.java)
            PushManager.getInstance().registerPushIntentService(applicationContext, PushReceiverService::class.java)
            Handler().postDelayed(object :Runnable{
                override fun run() {
                    if (HaAccountManager.manager.isLogined) {
                        getUnreadMessage()
                        getUnreadMsgList()
                    }
                }
            },500)
            getCopyComment()
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Pauses the timer only while a popup exists. getUnreadMsgList restarts it after the next
     * resume.
     */
    override fun onPause() {
        super.onPause()
        if (msgPopupWindow != null){
            timerUtils?.puseTimer()
        }

    }
    /**
     * Shows the unread badge with the count, or hides it when the count's string form is "0". For
     * example, a count of 5 makes the badge visible with the text "5". A null body or count leaves
     * the badge as it is. An error whose message is exactly "100" sends the user to the login
     * screen.
     */
    fun getUnreadMessage(){
        appClient.getCountUserUnreadMessage(HaAccountManager.manager.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    val unread = it?.body?.data
                    if (unread == null) {
                        return@subscribe
                    }
                    if (unread.toString() == "0"){
                        findViewById<TextView>(R.id.main_unread_tv)?.visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.main_unread_tv)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.main_unread_tv)?.text = it.body?.data!!.toString()
                    }
                },{
                    if (it?.message != null && it.message == "100"){
                        ActivityHelper.goLoginActivity(this@MainActivity)
                    }
                })

    }
    /**
     * A message with pointStatus 1 returns early without a request. The server's response and
     * errors are both ignored.
     */
    fun toPointRead(messageBean: MessageBean){
        if (messageBean.pointStatus == 1){
            return
        }
        appClient.toPointRead(messageBean.messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })

    }

    /**
     * Cancels the pending requests tagged with TAG. The receiver is unregistered only once,
     * because the field is nulled right after, and the popup timer is stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExitBroadcastUtil.instance.onDestory()
        MainApplication.appContext!!.cancelPendingRequests(TAG)
        if (tokenInvalidReceiver != null) {
            unregisterReceiver(tokenInvalidReceiver)
            tokenInvalidReceiver = null
        }
        timerUtils?.stopTimer()
    }

    private fun setActionBar(position: Int) {
        resources.getStringArray(R.array.main_titles)
        getString(R.string.incoming_call)
    }

    /**
     * Uses the login phone from HaAccountManager as the user id and passes it twice to
     * autoAVManagerListener, along with this activity.
     */
    private fun autoAVManager() {
        val userId = HaAccountManager.manager.loginUserPhone
        tUcsUserManager.getClientByUserId(userId, autoAVManagerListener(this, userId,userId))
    }

    /**
     * Runs liLinLoginRunnable on a new thread. getUserInfo calls this when the user record carries
     * a telvozoAccount.
     */
    private fun loginLiLin(leeAcount: String) {
        try {
            Thread(liLinLoginRunnable(this, leeAcount)).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers a client whose id and friendly name come from the arguments. Any exception is
     * printed and not rethrown.
     */
    internal fun registerUser(userId: String, userName: String) {
        try {
            val option = TUcsUserOption()
            option.userId = userId
            option.friendlyName = userName
            tUcsUserManager.registerClient(option, registerUserListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Uses whatever yzxToken holds at call time, so setYzxToken must run first. An empty token
     * makes the connect a no-op, yet it is still stored in HaAccountManager.
     */
    internal fun loginYzxAccount() {
        connectAVServer(yzxToken)
        HaAccountManager.manager.yzxToken = yzxToken
    }

    /**
     * Keeps the token while READ_PHONE_STATE is being requested, so that
     * onRequestPermissionsResult can retry the connection with it after a grant.
     */
    private var phoneStateToken: String? = null
    /**
     * A null or empty token does nothing. Without READ_PHONE_STATE, the token is kept and the
     * permission requested. With it, UCSManager.connect runs with a listener built for that token.
     * Exceptions are printed.
     */
    fun connectAVServer(token: String?) {
        if (!token.isNullOrEmpty()) {
            try {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    phoneStateToken = token
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 10010)
                } else {
                    UCSManager.connect(token, connectAVServerListener(token))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Every request here uses code 10010 and asks for one permission, so the handler tells them
     * apart by permissions[0] and reads only grantResults[0]. A location grant re-runs the chain,
     * and a location denial shows a permission dialog. A contacts grant re-runs the chain without
     * a message on denial. A phone-state grant retries the kept token.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                DialogUtlis.showPermission(this, R.string.permission_loaction)
            }
        } else if (requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                DialogUtlis.showPermission(this, R.string.permission_loaction)
            }
        }

        if (requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_CONTACTS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            }
        } else if (requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.READ_CONTACTS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            }
        } else if (requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.READ_PHONE_STATE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                connectAVServer(phoneStateToken)
            }
        }

    }


    /**
     * The success handler is built by baseDictionaySuccess with this activity, and errors are
     * ignored.
     */
    private fun getBaseDictionay() {
        appClient.getBaseDictionay().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseDictionaySuccess(this), { })
    }

    /**
     * Saves the user record locally and copies its fields into HaAccountManager, using empty
     * strings for a missing name, phone or token. The phone fills both the login and the last-used
     * phone. A non-null telvozoAccount starts loginLiLin, and errors are ignored.
     */
    private fun getUserInfo() {
        appClient.getUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    if (it != null){
                        if (it.body != null){
                            val userinfo = it.body
                            userinfo?.save()
                            HaAccountManager.manager.userId = userinfo!!.userId
                            HaAccountManager.manager.userName = userinfo?.userName ?: ""
                            HaAccountManager.manager.loginUserPhone = userinfo?.phone ?: ""
                            HaAccountManager.manager.lastUserPhone = userinfo?.phone ?: ""
                            HaAccountManager.manager.gemvaryToken = userinfo?.gemvaryToken ?: ""
                            val telvozoAccount = userinfo?.telvozoAccount
                            if (telvozoAccount != null){
                                loginLiLin(telvozoAccount)
                            }
                        }
                    }

                },{ })
    }

    /**
     * Sends the platform "android", the installed version code and the channel name, and hands the
     * response to checkVersionSuccess. Errors are ignored.
     */
    private fun checkVersion() {
        val options = RequestOptions.checkVersionRequestOptions("android",
                DeviceTool.getAppVersionCode(), UIUtils.getChannelName(this))
        appClient.checkVersion(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkVersionSuccess(this), { })
    }

    /**
     * Set from outside through setShopUrl and setVillageBean. The shop tab passes them on as they
     * are, null included.
     */
    private var shopUrl: String? = null
    private var villageBean : VillageBean.VillageResultBean ?= null

    /**
     * Replaces the stored skins with the server list. Any non-null list first clears the local
     * SkinBean table, so an empty list leaves nothing stored while the fields in memory keep their
     * old values. New skins are not painted here; they show on the next resetTabDrawable call.
     */
    private fun getSkins(){
        appClient.getSkins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null){
                        if (it.body != null){
                            val data = it.body?.data
                            if (data != null){
                                SkinBean().deleteAll()
                                if (data.isNotEmpty()){
                                    if (data.size > 0) {
                                        data.saveAll()
                                    }
                                    for (index in 0 until data.size){
                                        if (data[index].getLocation() == 1){
                                            homeSkinBean = data[index]
                                        }else if (data[index].getLocation() == 2){
                                            shopSkinBean = data[index]
                                        }else if (data[index].getLocation() == 3){
                                            keySkinBean = data[index]
                                        }else if (data[index].getLocation() == 4){
                                            communitySkinBean = data[index]
                                        }else if (data[index].getLocation() == 5){
                                            mineSkinBean = data[index]
                                        }
                                    }
                                }
                            }
                        }
                    }
                },{ })


    }

    /**
     * Repaints the tab bar for position. The shop tab is always drawn unselected and the key image
     * is reloaded, then positions 0, 2 and 3 draw their own tab selected and the other two
     * unselected. Example: position 2 gives community the on image and color, and home and owner
     * the off ones. Position 1 or any other value touches only the shop tab and the key.
     */
    private fun resetTabDrawable(position: Int) {
        if (shopSkinBean != null){
            setSkin(findViewById<TextView>(R.id.main_tab_view_shop), shopSkinBean, false)
        }
        if (keySkinBean != null){
            // The key uses only the unselected image. onLoadCleared does nothing, so the last
            // loaded image stays in the view.
            if (!keySkinBean?.getUnImage().isNullOrEmpty()){
                Glide.with(this).load(keySkinBean?.getUnImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(object : CustomTarget<Drawable>(){
                            override fun onResourceReady(resource: Drawable,transition: Transition<in Drawable>?) {
                                openDoorKey?.setImageDrawable(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                        })
            }
        }
        when (position) {
            0 -> {
                if (homeSkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_access), homeSkinBean, true)
                }
                if (communitySkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_community), communitySkinBean, false)
                }
                if (mineSkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_owner), mineSkinBean, false)
                }
            }
            2 -> {
                if (homeSkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_access), homeSkinBean, false)
                }
                if (communitySkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_community), communitySkinBean, true)
                }
                if (mineSkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_owner), mineSkinBean, false)
                }
            }
            3 -> {
                if (homeSkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_access), homeSkinBean, false)
                }
                if (communitySkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_community), communitySkinBean, false)
                }
                if (mineSkinBean != null){
                    setSkin(findViewById<TextView>(R.id.main_tab_view_owner), mineSkinBean, true)
                }
            }
        }
    }
    /**
     * Each part applies only when its on and off values are both present: images need both URLs,
     * colors need both strings, and the label needs a description. isSelected picks the on
     * variant. Color strings go through Color.parseColor, which accepts forms like #RRGGBB and
     * throws IllegalArgumentException on text it cannot parse.
     */
    private fun setSkin(textView: TextView,skinBean : SkinBean ? , isSelected : Boolean){
        if (skinBean != null){
            if (!skinBean.getOnImage().isNullOrEmpty() && !skinBean.getUnImage().isNullOrEmpty()){
                setCompoundDrawables((if (isSelected)skinBean.getOnImage() else skinBean.getUnImage()) ?: "", textView)
            }
            if (!skinBean.getOnColorStr().isNullOrEmpty() && !skinBean.getUnColorStr().isNullOrEmpty()
                    && textView != null){
                textView.setTextColor(Color.parseColor(if (isSelected)skinBean.getOnColorStr() else skinBean.getUnColorStr()))
            }
            if (!skinBean.getSkinDesc().isNullOrEmpty() && textView != null){
                textView.text = skinBean.getSkinDesc()
            }
        }
    }
    /**
     * Glide caches all variants on disk. The loaded drawable gets bounds of 30 by 20 dp, converted
     * to pixels, and goes above the text, with the other three drawable slots cleared.
     */
    private fun setCompoundDrawables(url : String, textView: TextView){
        Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(object : CustomTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        resource.setBounds(0,0,DisplayUtils.dp2px(this@MainActivity,30f),DisplayUtils.dp2px(this@MainActivity,20f))
                        textView.setCompoundDrawables(null,resource,null,null)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
    }

    private fun addSelectorFromNet(normalUrl: String ? , checkedUrl: String?, textView: TextView) {
        object : AsyncTask<Void, Void, Drawable>() {
            override fun doInBackground(vararg params: Void): Drawable {
                var normalDrawable: Drawable? = null

                var stateDrawable: StateListDrawable? = null
                stateDrawable = StateListDrawable()

                normalDrawable = loadImageFromNet(normalUrl)
                val checkedDrawable = loadImageFromNet(checkedUrl)

                stateDrawable.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
                stateDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
                stateDrawable.addState(IntArray(0), normalDrawable)
                return stateDrawable
            }

            override fun onPostExecute(result: Drawable?) {
                super.onPostExecute(result)
                if (result != null){
                    result.setBounds(0, 0, result.minimumWidth, result.minimumHeight)
                }
                textView.setCompoundDrawables(null,result,null,null)
            }
        }
    }

    private fun loadImageFromNet(url: String?): Drawable? {

        var drawable: Drawable? = null
        try {
            drawable = Drawable.createFromStream(URL(url).openStream(), "image.jpg")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return drawable
    }




    /**
     * Updated only when the exit toast is shown, so the press that exits compares against the
     * press that showed the toast.
     */
    var exitTime: Long? = 0L
    /**
     * Nullable so that onDestroy can drop it after unregistering. It skips logout once the
     * activity is finishing.
     */
    private var tokenInvalidReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                ActivityHelper.logout(context)
            }
        }
    }
    /**
     * Sends the user to the home screen, then kills the process. Lifecycle callbacks such as
     * onDestroy are not reached after this.
     */
    private fun exitApp() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    /**
     * Back is consumed and other keys get the default handling. Back needs two presses within
     * 2000 ms to exit: presses at t and t+1500 exit, while t+2500 shows the toast again. exitTime
     * starts at 0, so the first press always shows the toast. Auto-repeated presses are ignored.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.repeatCount == 0) {
                if (System.currentTimeMillis() - exitTime!! > 2000) {
                    showToast(R.string.out_project)
                    exitTime = System.currentTimeMillis()
                } else {
                    exitApp()
                }
            }
        }
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    /**
     * Reached from the door key click after the login check. queryFirst returns the first stored
     * RoomBean whose isChecked is true.
     */
    fun sendDoorListData() {
        // The door dialog opens only when a stored RoomBean is checked.
        val selectRoom = RoomBean().queryFirst { equalTo("isChecked", true) }
        if (selectRoom != null) {
            OpenDoorDialog(this).show()
        } else {
            showToast("请先认领房屋")
        }
    }


    /**
     * The message now in the popup. It is null when no popup is showing, or when
     * handleMessageShowLogic has chosen to advance on the next tick.
     */
    private var showingMessageBean : MessageBean?=null
    /**
     * Refilled by getUnreadMsgList. It is used only to check whether the showing message is still
     * among the latest fetch.
     */
    private var showedMessageList: ArrayList<MessageBean> = ArrayList()
    /**
     * Queue of messages still to pop up, head at index 0. handleMessageShowLogic removes each
     * entry once it is shown.
     */
    private var messageList: ArrayList<MessageBean> = ArrayList()

    /**
     * Rebuilds both lists from the server. Entries with messageStatus 0 go to messageList when
     * pointStatus is 0 and to showedMessageList otherwise; other or null statuses are dropped.
     * Example: {point 0, status 0}, {point 1, status 0} and {point 0, status 1} give one queued,
     * one shown, one dropped. An open popup is refreshed in place; otherwise showPopupWindow
     * decides whether to open one.
     */
    fun getUnreadMsgList(){
        appClient.getMessageUnReadList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    if (it != null){
                        if (it.body != null){
                            val data = it.body?.data
                            if (data != null){
                                //消息阅读状态为0的数据就是未展示的弹出消息
                                messageList.clear()
                                //消息阅读状态为1的是已展示的弹出消息
                                showedMessageList.clear()
                                for (index in 0 until data.size){
                                    val status = data[index].messageStatus
                                    if (data[index].pointStatus == 0 && status != null && status == 0){
                                        messageList.add(data[index])
                                    }else if (status != null && status == 0){
                                        showedMessageList.add(data[index])
                                    }
                                }
                                if (msgPopupWindow != null && msgPopupWindow!!.isShow()){
                                    timerUtils?.startTimer()
                                    timerUtils?.puseTimer()
                                    handleMessageShowLogic()
                                }else{
                                    showPopupWindow()
                                }
                            }
                        }
                    }
                },{ })
    }

    private val data = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun getMainTabView(): MainTabView? {
        return mainTabView
    }

    fun setMainTabView(mainTabView: MainTabView?) {
        this.mainTabView = mainTabView
    }

    /**
     * Has the same effect as tapping the community tab, and also records tagId and pagePosition in
     * the public fields before the fragment transaction is committed.
     */
    fun selectCommunity(tagId: String, pagePosition: Int) {
        resetTabDrawable(2)
        selectTagId = tagId
        communitySelectPagePosition = pagePosition
        mainTabView?.setCurrentItem(3)
        loadFragment(1, "communityFragment")
    }
    fun setShopUrl(url : String?){
        this.shopUrl = url
    }
    fun setVillageBean(village : VillageBean.VillageResultBean?){
        this.villageBean = village
    }
    /**
     * Null until the location listener receives a usable fix.
     */
    fun getLocationResult(): LocationResultBean? {
        return locationResultBean
    }

    /**
     * Results with resultCode SelectPhotoActivity.RESULT_SEND_BITMAP_DATA go to the fragment
     * tagged ownerFragment, whatever the request code. The lookup depends on loadFragment having
     * already added that fragment under its tag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == SelectPhotoActivity.RESULT_SEND_BITMAP_DATA){
            supportFragmentManager.findFragmentByTag("ownerFragment").onActivityResult(requestCode,resultCode,data)
        }
    }

    /**
     * Builds a new LocationService on each call and registers the shared listener before start.
     */
    private fun startLocation() {
        locationService = LocationService(this)
        locationService?.registerListener(locationListener)
        locationService?.start()
    }

    /**
     * A fix counts unless it is null, TypeServerError or locType 505. A usable fix stops location
     * updates, stores the result for getLocationResult, reloads rooms on the home fragment and,
     * for a logged-in user, uploads one track point with errors ignored. Any other result still
     * reloads rooms.
     */
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location != null && location.locType != BDLocation.TypeServerError && location.locType != 505) {
                LoggerUtil.e(TAG,"latitude:" + location.latitude + ",longitude:" + location.longitude + "\n" +
                        "province:" + location.province + ",city:" + location.city + "\n" +
                        "district:" + location.district + ",adCode:" + location.adCode + "\n" +
                        "locType:" + location.locType)
                locationService?.stop()
                locationResultBean = LocationResultBean()
                locationResultBean?.province = location.province
                locationResultBean?.cityName = location.city
                locationResultBean?.subLocality = location.district
                locationResultBean?.areaCode = location.adCode
                locationResultBean?.longitude = location.longitude
                locationResultBean?.latitude = location.latitude
                // Joins the non-null parts with ">". Province P, city C and district D give
                // "P>C>D". A null city gives "P>D", and a null province gives ">C>D".
                var locDetail = location.province ?: ""
                if (location.city != null){
                    locDetail += ">" + location.city
                }
                if (location.district != null){
                    locDetail += ">" + location.district
                }
                locationResultBean?.locationName = locDetail
                homepageFragment?.getRoomList()
                val userTrackBean = UserTrackBean()
                // Rounds half up to six decimals and pads. For example, 116.4074 becomes
                // "116.407400" and 39.90419989 becomes "39.904200".
                val latitude = BigDecimal(location.latitude).setScale(6, BigDecimal.ROUND_HALF_UP).toString()
                val longitude = BigDecimal(location.longitude).setScale(6, BigDecimal.ROUND_HALF_UP).toString()
                userTrackBean.latitude  = latitude
                userTrackBean.longitude = longitude
                userTrackBean.posTime   = DateUtil.getInstance().getStringDate1()
                val userTracks = ArrayList<UserTrackBean>()
                userTracks.add(userTrackBean)
                if (HaAccountManager.manager.isLogined){
                    appClient.userTrack(userTracks)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { })
                }
            }else{
                homepageFragment?.getRoomList()
            }
        }
    }

    /**
     * Reads the clipboard and takes the first marker character, from the fixed list in the order
     * checked, that the text contains. The command is the text strictly between that marker's
     * first and last occurrence: with markers at indices 2 and 9, substring(3, 9) keeps indices 3
     * to 8. Only a non-empty command triggers the lookup.
     */
    private fun getCopyComment(){
        var copyText = ClipboardUtil.getClipContent(this)
        if (copyText.isNullOrEmpty()){
            copyText = ""
        }
        var comment = ""
        if (!TextUtils.isEmpty(copyText)){
            if (copyText.contains("Ж")){
                comment = copyText.substring(copyText.indexOf("Ж")+1,copyText.lastIndexOf("Ж"))
            }else if (copyText.contains("Е")){
                comment = copyText.substring(copyText.indexOf("Е")+1,copyText.lastIndexOf("Е"))
            }else if (copyText.contains("Ю")){
                comment = copyText.substring(copyText.indexOf("Ю")+1,copyText.lastIndexOf("Ю"))
            }else if (copyText.contains("Щ")){
                comment = copyText.substring(copyText.indexOf("Щ")+1,copyText.lastIndexOf("Щ"))
            }else if (copyText.contains("Ч")){
                comment = copyText.substring(copyText.indexOf("Ч")+1,copyText.lastIndexOf("Ч"))
            }else if (copyText.contains("Ы")){
                comment = copyText.substring(copyText.indexOf("Ы")+1,copyText.lastIndexOf("Ы"))
            }
            if (!TextUtils.isEmpty(comment)){
                getCommandInfo(comment)
            }
        }
    }
    /**
     * Looks up the command for the current villageId. When a result comes back, the clipboard is
     * cleared so the next resume does not find the same command, and the shop dialog opens. An
     * empty result or an error leaves the clipboard as it is.
     */
    private fun getCommandInfo(command : String){
        val options = RequestOptions.getCommandInfoRequestOptions(command,HaAccountManager.manager.villageId)
        appClient.getCommandInfo(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val data = it?.body?.data
                    if (data != null){
                        ClipboardUtil.clearClipboard(this)
                        ShopCommandViewDialog(this, data).show()
                    }
                },{ })
    }

    /**
     * Forwards the position to the home fragment. It does nothing before onCreate has created that
     * fragment.
     */
    fun removeHomeAdData(bothPosition: Int) {
        homepageFragment?.removeAd(bothPosition)
    }

    /**
     * onCreate looks up views by id right after super.onCreate, so this layout must already be in
     * place by then.
     */
    override fun initLayout(): Int {
        return R.layout.activity_main
    }


    /**
     * instance is assigned in onCreate. TAG labels log lines and is the tag that onDestroy uses to
     * cancel pending requests.
     */
    companion object {
        var instance: MainActivity? = null
        internal val TAG = MainActivity::class.java.simpleName
    }
}
