/*
 * Renders the signed-in owner's profile page: avatar, nickname, avatar review status, balance,
 * coupon count, unread-message badge and topic counters, and routes taps on its rows to other
 * screens through ActivityHelper. Network reads go through YeZhuAppClient as RxJava streams
 * subscribed on the io scheduler and observed on the main thread, or through manager callbacks
 * such as HaUserManager and HaMediaManager. getUserInfo writes the fetched profile to Realm and
 * into the HaAccountManager singleton, and refreshUserInfo later reads that cached UserInfoBean by
 * login phone and paints the views. onCreate must set userManager before any update call. initView
 * runs once the view exists, and both onHiddenChanged and onResume lead to onVisible, which paints
 * from the cache and then refetches 500 ms later.
 */
package com.ixdaza.smartvillage.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.SelectPhotoActivity
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.MsgCountUserBean
import com.ixdaza.smartvillage.bean.RedPacketsOpts
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.ShopStatisticsResultBean
import com.ixdaza.smartvillage.bean.TopicNumberResultBean
import com.ixdaza.smartvillage.bean.UploadResultBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.bean.UserInfoResultBean
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcResult
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaFileUploadFactory
import com.ixdaza.smartvillage.network.HaFileUploadObject
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.CouponListResult
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CircleTransform
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.view.RoundedImageView
import com.renmevel.showMsg
import com.squareup.picasso.Picasso
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import java.io.File
import java.util.regex.Pattern

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Handles most row taps in its own onClick. The help row is the one exception: it gets its own
 * listener, so it does not pass through the login gate.
 */
class OwnerFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onCreate. updateUserCid and updateUserInfo depend on it, so neither may run before
     * onCreate has finished.
     */
    private lateinit var userManager: HaUserManager
    /**
     * Built lazily by createDialog and reused for every later edit, so its child views are looked
     * up only once.
     */
    internal var dialog: Dialog? = null
    private var btnSubmitView: TextView? = null
    private var btnCloseView: TextView? = null
    /**
     * This field and the subtitle, submit and close views are null until createDialog first runs.
     * changeUserCid dereferences them with !! only after calling createDialog.
     */
    private var dialogEditView: EditText? = null
    private var dialogSubTitleView: TextView? = null
    /**
     * Read by quaryOpenAccountsStatus. Only "0" selects the first branch, and the empty initial
     * value falls into the else branch.
     */
    private var operationType: String? = ""
    /**
     * The submit button acts only when this is 2, which routes the text to updateUserCid.
     * changeUserCid sets it; any other value makes submit do nothing.
     */
    private var editType: Int = 0

    /**
     * Cached Realm row loaded by refreshUserInfo. It stays null when no row matches the login
     * phone, and the navigation bundles then fall back to userId 0 and no nickname.
     */
    private var userInfo: UserInfoBean? = null
    /**
     * This field and avatarUrl are filled from the upload reply in uploadFaceData. If the reply
     * lacks a matching suffix, the previous value is kept.
     */
    private var faceUrl: String? = null
    private var avatarUrl: String? = null
    /**
     * Shared by every Rx request in this fragment: user info, uploads, unread count, topic numbers
     * and shop statistics.
     */
    val appClient = YeZhuAppClient()
    /**
     * Last file returned by the photo picker in onActivityResult, then handed to
     * uploadAvatarImage.
     */
    private var file: File? = null


    /**
     * Only delegates to the superclass; visibility refreshes are driven by onHiddenChanged and
     * onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context is available here because onCreate runs after the fragment is attached.
        userManager = HaUserManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater!!.inflate(R.layout.fragment_owner_layout, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads getView(), which is non-null only after onCreateView has returned, so it
        // has to run here and not in onCreate.
        initView()
    }

    /**
     * Fires on show/hide transactions, not on lifecycle changes. Showing the fragment again
     * triggers the same refresh that onResume does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            onHidden()
            Log.e("Owner", "当前不可见")
        }else{
            onVisible()
        }
    }

    /**
     * Wires click listeners and backgrounds once per view creation. Each ?. skips an id that is
     * absent from the layout instead of throwing.
     */
    fun initView(){
        view.findViewById<RelativeLayout>(R.id.owner_avatar_info_rl)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.owner_setting_iv)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.owner_login_tv)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.owner_balance_ll)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.owner_coupon_ll)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_message_rl)?.setOnClickListener(this)
        // The shop panel is only styled through ShapeUtil; it gets no click listener.
        view.findViewById<LinearLayout>(R.id.owner_fragment_shop_ll)?.let { ShapeUtil.setViewBackGround(it, "#FFFFFF", 0, null, 5) }
        view.findViewById<LinearLayout>(R.id.owner_fragment_favorite_count_ll)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.owner_fragment_fans_count_ll)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.owner_fragment_follow_count_ll)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.owner_fragment_release_count_ll)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_fragment_cart_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_fragment_wait_pay_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_fragment_wait_delivery_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_fragment_wait_receive_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_fragment_coupon_rl)?.setOnClickListener(this)
        // The message, wallet, personal, auth and help rows are each given the same two-colour
        // ShapeUtil background after their listener is set.
        view.findViewById<RelativeLayout>(R.id.owner_message_rl)?.let { ShapeUtil.setViewBackGround(it, "#FFFFFF", "#F6F6F6", 0) }
        view.findViewById<RelativeLayout>(R.id.owner_wallet_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_wallet_rl)?.let { ShapeUtil.setViewBackGround(it, "#FFFFFF", "#F6F6F6", 0) }
        view.findViewById<RelativeLayout>(R.id.owner_personal_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_personal_rl)?.let { ShapeUtil.setViewBackGround(it, "#FFFFFF", "#F6F6F6", 0) }
        view.findViewById<RelativeLayout>(R.id.owner_auth_rl)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.owner_auth_rl)?.let { ShapeUtil.setViewBackGround(it, "#FFFFFF", "#F6F6F6", 0) }
        view.findViewById<RelativeLayout>(R.id.owner_visitor_rl)?.setOnClickListener(this)
        // The help page is opened from this separate listener, so it opens even when nobody is
        // logged in, unlike the rows handled by onClick.
        view.findViewById<RelativeLayout>(R.id.owner_help_rl)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                var bundle = Bundle().apply {
                    putString(Contants.ENUM_PAGE_URL, HaAccountManager.getManager().helpPageUrl)
                    putString(Contants.ENUM_PAGE_TITLE,"帮助")
                }
                // Opens the common web view with the help URL from HaAccountManager under the
                // title "帮助".
                ActivityHelper.goCommmonWebViewActivity(activity as Context,bundle)
            }
        })
        view.findViewById<RelativeLayout>(R.id.owner_help_rl)?.let { ShapeUtil.setViewBackGround(it, "#FFFFFF", "#F6F6F6", 0) }
        // Runs only for a logged-in account. The 500 ms delay defers the user-info and balance
        // requests; the Handler posts to the main looper because initView runs on the main thread.
        // The balance is requested only here, not in onVisible.
        if(HaAccountManager.getManager().isLogined){
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    getUserInfo()
                    getRedPacketsBalance()
                }
            },500L)

        }
    }

    /**
     * Login gate: every tap routed here while logged out opens the login screen and returns before
     * the id switch is reached.
     */
    override fun onClick(p0: View?) {
        if(!HaAccountManager.getManager().isLogined){
            ActivityHelper.goLoginActivity(activity as Context)
            return
        }
        // p0 is the tapped view. Ids not listed in the when fall through and do nothing.
        when (p0!!.id) {
            R.id.owner_setting_iv -> {
                ActivityHelper.toSettingActivity(activity as Activity)
            }
            R.id.owner_login_tv -> {
                ActivityHelper.goLoginActivity(activity as Context)
            }
            R.id.owner_coupon_ll -> {
                ActivityHelper.toCouponActivity(activity as Context)
            }
            R.id.owner_message_rl -> {
                ActivityHelper.goMsgListActivity(activity as Activity)
            }
            // The praise list screen is configured entirely by the bundle: page type, title, and
            // the relative request path it loads.
            R.id.owner_fragment_favorite_count_ll -> {
                var bundle = Bundle().apply {
                    putString("pageType",Contants.ENUM_PAGE_TYPE_USER_PRAISE)
                    putString("pageTitle","收到的赞")
                    putString("requestUrl","ownerApi/v3/user/favorites/list.do")
                }
                ActivityHelper.toUserCommentPraiseActivity(activity as Context,bundle)
            }
            // The fans list takes the user id from HaAccountManager rather than from the cached
            // userInfo.
            R.id.owner_fragment_fans_count_ll -> {
                var bundle = Bundle().apply {
                    putLong("userId",HaAccountManager.getManager().userId)
                    putString("pageType",Contants.ENUM_PAGE_TYPE_NEW_FANS)
                    putString("requestUrl","ownerApi/v3/user/fans/list.do")
                    putString("pageTitle","我的粉丝")
                }
                ActivityHelper.toPersonalActivity(activity as Context,bundle)
            }
            // Builds the same bundle as the personal row below. headPicUrl prefers photo, then
            // weixinIcon, and is left out when both are empty; userId is 0 if no cached row
            // exists.
            R.id.owner_fragment_release_count_ll -> {
                var bundle = Bundle().apply {
                    putLong("userId", userInfo?.userId ?: 0L)
                    putString("nickName", userInfo?.nickName)
                    if (!TextUtils.isEmpty(userInfo?.photo)) {
                        putString("headPicUrl", userInfo?.photo)
                    } else if (!TextUtils.isEmpty(userInfo?.weixinIcon)) {
                        putString("headPicUrl", userInfo?.weixinIcon)
                    }
                    putBoolean("isShowCustomTitle", false)
                }
                ActivityHelper.toUserDetailActivity(activity as Context,bundle)
            }
            R.id.owner_fragment_coupon_rl -> {
                ActivityHelper.toCouponActivity(activity as Context)
            }
            // The wallet row opens the ICBC HTML page directly, without the status query in
            // quaryOpenAccountsStatus.
            R.id.owner_wallet_rl -> {
                ActivityHelper.goIcbcHtmlOpen(activity as Activity)
            }
            R.id.owner_personal_rl -> {
                var bundle = Bundle().apply {
                    putLong("userId", userInfo?.userId ?: 0L)
                    putString("nickName", userInfo?.nickName)
                    if (!TextUtils.isEmpty(userInfo?.photo)) {
                        putString("headPicUrl", userInfo?.photo)
                    } else if (!TextUtils.isEmpty(userInfo?.weixinIcon)) {
                        putString("headPicUrl", userInfo?.weixinIcon)
                    }
                    putBoolean("isShowCustomTitle", false)
                }
                ActivityHelper.toUserDetailActivity(activity as Context,bundle)
            }
            R.id.owner_avatar_iv -> {
                ActivityHelper.toUserInfoActivity(activity as Context)
            }
            R.id.owner_auth_rl -> {
                ActivityHelper.toRealNameAuthActivity(activity as Context)
            }
            R.id.owner_avatar_info_rl -> {
                ActivityHelper.toUserInfoActivity(activity as Context)
            }
            // Passes the village id and room id held in HaAccountManager to the caller-photo
            // screen.
            R.id.owner_visitor_rl -> {
                val villageId = HaAccountManager.getManager().villageId
                ActivityHelper.toCallerPhotoActivity(activity as Activity,HaAccountManager.getManager().villageId,HaAccountManager.getManager().roomId)
            }
        }
    }

    /**
     * Adds a SelectPhotoFragment under the tag "BaseActivity" to the hosting activity's fragment
     * manager. commitAllowingStateLoss lets the commit go through after onSaveInstanceState
     * without throwing, at the cost of that transaction not being kept in saved state.
     */
    private fun openSelectPhoto(isFaceDetection: Boolean) {
        val fm = activity!!.supportFragmentManager
        val ft = fm.beginTransaction()
        val f = SelectPhotoFragment.newInstance(isFaceDetection)
        ft.add(f as Fragment, "BaseActivity")
        ft.show(f)
        ft.commitAllowingStateLoss()
    }

    /**
     * On the first call, inflates the edit layout, caches its views and wires the buttons. Every
     * call, including later ones, re-applies the window size.
     */
    private fun createDialog() {
        if (dialog == null) {
            dialog = Dialog(activity as Context, R.style.DialogTransparent)
            // Touching outside does not cancel the dialog; it closes through the close button or
            // through a successful submit.
            dialog!!.setCanceledOnTouchOutside(false)
            val rootViewLayout = LayoutInflater.from(activity as Context).inflate(R.layout.dialog_editing_user_info, null)
            dialog!!.setContentView(rootViewLayout)
            dialogSubTitleView = rootViewLayout.findViewById(R.id.textSubTitleView)
            dialogEditView = rootViewLayout.findViewById(R.id.editView)
            btnSubmitView = rootViewLayout.findViewById(R.id.btnSubmitView)
            // The check on editType happens at click time, so the value set by changeUserCid after
            // show() is the one that counts.
            btnSubmitView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (editType == 2) {
                        updateUserCid(dialogEditView!!.text.toString())
                    }
                }
            })
            btnCloseView = rootViewLayout.findViewById(R.id.btnCloseView)
            btnCloseView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View) {
                    dialog!!.dismiss()
                }
            })
        }

        // The window can be null before the dialog is attached; in that case the size is simply
        // not applied. Example: a 1080 px wide screen gives 1080 × 0.85 = 918 px width.
        val win = dialog!!.window
        if (win != null) {
            val lp = win.attributes
            val mDisplayMetrics = resources.displayMetrics
            //这里设置窗体的宽度 和屏幕的百分比为85%
            lp.width = (mDisplayMetrics.widthPixels * 0.85).toInt()
            lp.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL// 设置居中
            win.attributes = lp
        }
    }

    /**
     * Opens the dialog for entering an ID card number: it builds or reuses the dialog, sets the
     * hint text, clears earlier input, shows it and marks editType 2. The view argument is not
     * read.
     */
    fun changeUserCid(view: View?) {
        createDialog()
        dialogSubTitleView!!.setText(R.string.editing_user_cid_tips)
        dialogEditView!!.setText("")
        dialog!!.show()
        editType = 2
    }


    /**
     * The pattern requires six digits, a century of 19 or 20, two year digits, a month 01–12, a
     * day 01–31, three digits, and an optional final digit or X/x. matches() tests the whole
     * string, so extra characters make it fail.
     */
    fun is18ByteIdCard(idCard: String): Boolean {
        //验证
        val regularExpression = "^(\\d{6})(19|20)(\\d{2})(1[0-2]|0[1-9])(0[1-9]|[1-2][0-9]|3[0-1])(\\d{3})(\\d|X|x)?$"
        return Pattern.compile(regularExpression).matcher(idCard).matches()
    }

    /**
     * Invalid input shows a toast and returns with the dialog still open. On a true reply, it
     * writes the number into the cached row, saves it, refetches the profile, closes the dialog
     * and confirms with a toast.
     */
    private fun updateUserCid(userCid: String) {
        if (!is18ByteIdCard(userCid)) {
            Toast.makeText(activity as Context,"身份证号码不对",Toast.LENGTH_SHORT).show()
            return
        }
        var update = HaUserOption.Update(null, userCid)
        userManager.asyncUpdateUserInfo(update,object : INetworkCallback<BasicNetworkResponseBody>{
            override fun success(data: BasicNetworkResponseBody) {
                // The server's data field is cast to Boolean; true means the change was accepted
                // and anything false shows the failure toast.
                if(data?.data as Boolean){
                    userInfo?.idCardNo = userCid
                    userInfo?.save()
                    getUserInfo()
                    dialog!!.dismiss()
                    Toast.makeText(activity as Context,"修改完成",Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(activity as Context,"修改失败",Toast.LENGTH_SHORT).show()
                }
            }

            // The toast is posted through runOnUiThread so it appears on the main thread whichever
            // thread delivers the error.
            override fun error(errorCode: Int, msg: String) {
                activity!!.runOnUiThread(object : Runnable{
                    override fun run() {
                        Toast.makeText(activity as Context,"修改失败",Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })
    }
    /**
     * Reads the first Realm UserInfoBean whose phone equals the login phone, then paints the
     * balance hint, wallet row, review status, avatar and name from it, without any network call.
     */
    private fun refreshUserInfo(){
        userInfo = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.getManager().loginUserPhone)
        }
        val displayExtraInfo = userInfo?.displayExtraInfo
        // 0 hides the wallet row and 1 shows it; both set the same hint text. A null value (no
        // cached row) or any other value leaves both untouched.
        when (displayExtraInfo) {
            0 -> {
                view.findViewById<TextView>(R.id.owner_balance_hint_tv)?.text = "我的积分"
                view.findViewById<RelativeLayout>(R.id.owner_wallet_rl)?.visibility = View.GONE
            }
            1 -> {
                view.findViewById<TextView>(R.id.owner_balance_hint_tv)?.text = "我的积分"
                view.findViewById<RelativeLayout>(R.id.owner_wallet_rl)?.visibility = View.VISIBLE
            }
        }
        // An empty avatarUrl clears the review text. With no cached row, avatarUrl is null, so the
        // else branch runs; the null status matches no case and the text keeps its previous value.
        if (userInfo?.avatarUrl == "") {
            view.findViewById<TextView>(R.id.owner_auth_tv)?.text = ""
        } else {
            val avatarStatus = userInfo?.avatarStatus
            // 0 shows the pending label, 1 the approved label, and 2 the rejected label followed
            // by statusInfo. Other values change nothing.
            when (avatarStatus) {
                0 -> view.findViewById<TextView>(R.id.owner_auth_tv)?.text = "待审核"
                1 -> view.findViewById<TextView>(R.id.owner_auth_tv)?.text = "通过审核"
                2 -> {
                    view.findViewById<TextView>(R.id.owner_auth_tv)?.text = "拒审:${userInfo?.statusInfo}"
                }
            }
        }

        // Avatar source priority is photo, then weixinIcon, then the default image. Picasso crops
        // the image with CircleTransform and shows the default image while loading and on error.
        var photoUrl: String = userInfo?.photo ?: ""
        var weixinIconUrl: String = userInfo?.weixinIcon ?: ""
        if (!TextUtils.isEmpty(photoUrl)) {
            view.findViewById<RoundedImageView>(R.id.owner_avatar_iv)?.let { imageView ->
                Picasso.with(context)
                    .load(photoUrl)
                    .transform(CircleTransform())
                    .error(R.mipmap.icon_photo_default).placeholder(R.mipmap.icon_photo_default)
                    .into(view.findViewById<RoundedImageView>(R.id.owner_avatar_iv))
            }
        } else if (!TextUtils.isEmpty(weixinIconUrl)) {
            view.findViewById<RoundedImageView>(R.id.owner_avatar_iv)?.let { imageView ->
                Picasso.with(context)
                    .load(weixinIconUrl)
                    .transform(CircleTransform())
                    .error(R.mipmap.icon_photo_default).placeholder(R.mipmap.icon_photo_default)
                    .into(view.findViewById<RoundedImageView>(R.id.owner_avatar_iv))
            }
        } else {
            view.findViewById<RoundedImageView>(R.id.owner_avatar_iv)?.setImageResource(R.mipmap.icon_photo_default)
        }
        // Display name priority is nickName, then weixinName, then userName. With no cached row,
        // all three are null and the text becomes null.
        val nickName = userInfo?.nickName
        val weixinName = userInfo?.weixinName
        if (!TextUtils.isEmpty(nickName)) {
            view.findViewById<TextView>(R.id.owner_nickname_tv)?.text = nickName
        } else if (!TextUtils.isEmpty(weixinName)) {
            view.findViewById<TextView>(R.id.owner_nickname_tv)?.text = weixinName
        } else {
            view.findViewById<TextView>(R.id.owner_nickname_tv)?.text = userInfo?.userName
        }
    }

    /**
     * Requests the unused coupons for the login phone. Neither callback changes the screen.
     */
    private fun getUseCoupon(){
        var simple = HaUserOption.Simple(phone = HaAccountManager.getManager().loginUserPhone)
        userManager.asyncGetUnUseCouponInfos(simple,object : INetworkCallback<CouponListResult>{
            override fun success(t: CouponListResult) {
                if(t?.data != null){
                    var len = t.data!!.size
                }

            }

            override fun error(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * Does nothing while logged out. Otherwise it paints from the Realm cache at once, then after
     * 500 ms fetches fresh user info, the unread count and the topic counters.
     */
    fun onVisible() {
        if(!HaAccountManager.getManager().isLogined){ return }
        refreshUserInfo()
        Handler().postDelayed(object : Runnable{
            override fun run() {
                getUserInfo()
                getUnreadMessage()
                getTopicUserInfoNum()
            }
        },500L)
    }

    /**
     * onVisible runs only when the fragment is attached and not hidden, so a hidden fragment that
     * resumes does not refetch. The login label and the cleared avatar, name and review text are
     * then set by login state.
     */
    override fun onResume() {
        super.onResume()
        if(isAdded && !isHidden){
            onVisible()
        }
        if(HaAccountManager.getManager().isLogined){
            view.findViewById<TextView>(R.id.owner_login_tv)?.visibility = View.GONE
        }else{
            view.findViewById<TextView>(R.id.owner_login_tv)?.visibility = View.VISIBLE
            view.findViewById<RoundedImageView>(R.id.owner_avatar_iv)?.setImageResource(R.mipmap.icon_photo_default)
            view.findViewById<TextView>(R.id.owner_nickname_tv)?.text = ""
            view.findViewById<TextView>(R.id.owner_auth_tv)?.text = ""
        }
    }

    /**
     * onHidden is called before super.onPause and only while the fragment is visible. Its body is
     * empty, so this is a hook point only.
     */
    override fun onPause() {
        if(isVisible){
            onHidden()
        }
        super.onPause()
    }


    fun onHidden() {}

    /**
     * Fetches the profile off the main thread, stores the body in Realm and copies id, name, phone
     * and token into HaAccountManager. It repaints no views; the saved row is shown by the next
     * refreshUserInfo. Errors are ignored.
     */
    private fun getUserInfo() {
        appClient.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<UserInfoResultBean>{
                override fun call(t: UserInfoResultBean?) {
                    var body = t?.body
                    // save() is reached through ?., so a null body writes nothing and the account
                    // fields below are skipped.
                    body?.save()
                    if(body != null){
                        HaAccountManager.getManager().userId = body.userId
                        HaAccountManager.getManager().userName = body.userName ?: ""
                        HaAccountManager.getManager().loginUserPhone = body.phone ?: ""
                        // The same phone value is written to both loginUserPhone and
                        // lastUserPhone; a missing phone stores an empty string in both.
                        HaAccountManager.getManager().lastUserPhone = body.phone ?: ""
                        HaAccountManager.getManager().gemvaryToken = body.gemvaryToken ?: ""
                    }

                }
            },object : Action1<Throwable>{
                override fun call(t: Throwable?) {
                }
            })
    }

    /**
     * The picker's reply is recognised by SelectPhotoActivity.RESULT_SEND_BITMAP_DATA, not by
     * RESULT_OK. The "file" extra is read as a Serializable File and uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == SelectPhotoActivity.RESULT_SEND_BITMAP_DATA){
            if(data != null && data.hasExtra("file")){
                file  = data.getSerializableExtra("file") as File
                if(file != null){
                    uploadAvatarImage(file!!)
                }
            }else{
                showMsg("没找到合适的照片")
            }

        }
    }

    /**
     * Uploads the picked file. When the reply carries accessUrls, that value becomes the new photo
     * URL through updateUserInfoPhoto; a failed upload shows a message.
     */
    private fun uploadAvatarImage(file: File){
        appClient.uploadImage(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object  : Action1<UploadResultBean>{
                override fun call(t: UploadResultBean?) {
                    if(t != null && t.body != null  && t.body?.accessUrls != null){
                        updateUserInfoPhoto(t.body!!.accessUrls!!)
                    }
                }

            },object : Action1<Throwable>{
                override fun call(t: Throwable?) {
                    showMsg("更新失败")
                }
            })
    }

    /**
     * Sends the new photo URL together with marryed taken from the cached isMarry, or 0 when no
     * row is cached. The reply's content is not checked: any emission updates the cached photo,
     * saves it, repaints from the cache and shows success. Errors are ignored.
     */
    private fun updateUserInfoPhoto(photo: String) {
        var options = RequestOptions.AuthenticationUserOptions().apply {
            this.photo = photo
            this.marryed = userInfo?.isMarry ?: 0
        }
        appClient.updateUserinfo(options)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<CommonBean>{
                override fun call(t: CommonBean?) {
                    userInfo?.photo = photo
                    userInfo?.save()
                    refreshUserInfo()
                    showMsg("更新成功")
                }
            },object  : Action1<Throwable>{
                override fun call(t: Throwable?) {

                }
            })
    }

    /**
     * Uploads the image and the face data as two files that share one millisecond timestamp T,
     * named T.jpg and T.data.
     */
    private fun uploadFaceData(fileImageBytes: ByteArray, fileFaceBytes: ByteArray, isUploadImage: Boolean) {
        val list = ArrayList<HaFileUploadObject>()
        val dateTime = System.currentTimeMillis()
        var uploadObjectImage = HaFileUploadObject().apply {
            fileBytes = fileImageBytes
            fileName = "$dateTime.jpg"
        }
        list.add(uploadObjectImage)
        var uploadObjectFaceData = HaFileUploadObject().apply {
            fileBytes = fileFaceBytes
            fileName = "$dateTime.data"
        }
        list.add(uploadObjectFaceData)
        HaFileUploadFactory.asyncRequestJSON(list, object : INetworkCallback<String> {
            override fun success(data: String) {
                Log.e("s", data!!);
                // The reply is a semicolon-separated list. dropLastWhile removes trailing empty
                // entries, so "a.jpg;b.data;" becomes ["a.jpg", "b.data"]. The suffix of each
                // entry decides whether it becomes avatarUrl or faceUrl.
                val list = data.split(";").dropLastWhile { it.isEmpty() }.toTypedArray();
                for (p in list) {
                    if (p.endsWith(".data")) {
                        faceUrl = p;
                    } else if (p.endsWith(".jpg")) {
                        avatarUrl = p;
                    }
                }
                updateUserInfo(avatarUrl, faceUrl);
            }

            override fun error(errorCode: Int, msg: String) {
                showMsg(msg.toString());
            }
        });
    }

    /**
     * Sends the avatar URL and the feature URL as the third and fourth fields of the update; the
     * first two are null.
     */
    private fun updateUserInfo(avatarUrl: String?, avatarFeatureUrl: String?) {
        var update = HaUserOption.Update(null, null, avatarUrl,
            avatarFeatureUrl)
        userManager.asyncUpdateUserInfo(update,
            object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(data: BasicNetworkResponseBody) {
                // On a true reply, it re-reads the cached row, stores avatarUrl (null becomes ""),
                // resets avatarStatus to 0 so the review label shows pending on the next refresh,
                // saves, and loads the avatar into owner_auth_iv.
                if(data!!.data as Boolean){
                    var userInfo: UserInfoBean? = UserInfoBean().queryFirst {
                        equalTo("phone", HaAccountManager.getManager().loginUserPhone)
                    };
                    if (userInfo != null) {
                        userInfo.avatarUrl = if(avatarUrl == null) "" else avatarUrl;
                    }
                    userInfo?.avatarStatus = 0
                    userInfo?.save();
                    showMsg("上传成功");
                    Picasso.with(activity as Context).load(userInfo?.avatarUrl).into(view.findViewById<ImageView>(R.id.owner_auth_iv)!!);
                }else{
                    showMsg("上传失败")
                }

            }

            override fun error(errorCode: Int, msg: String) {
                showMsg(msg.toString());
            }
        });

    }

    /**
     * Returns at once when detached, because the manager needs the activity as a Context. The
     * request sends the user id as a string plus the client id.
     */
    fun getRedPacketsBalance(){
        if(activity == null) return;
        var manager = HaMediaManager(activity as Context)
        manager.asyncGetBanlanceAPPUser(RedPacketsOpts.GetBalanceAppUserOpts(HaAccountManager.getManager().userId.toString(),HaAccountManager.getManager().clientId),object :
            INetworkCallback<RedPacketsResult.GetRedPacketsBalanceResult> {
            @TargetApi(24)
            override fun success(t: RedPacketsResult.GetRedPacketsBalanceResult) {
                // An empty amount or cardCount is shown as "0" instead of an empty label. Errors
                // are only logged.
                if(!TextUtils.isEmpty(t.amount)){
                    view.findViewById<TextView>(R.id.owner_balance_tv)?.text = t.amount
                }else{
                    view.findViewById<TextView>(R.id.owner_balance_tv)?.text = "0"
                }
                if(!TextUtils.isEmpty(t.cardCount)){
                    view.findViewById<TextView>(R.id.owner_coupon_tv)?.text = t.cardCount
                }else{
                    view.findViewById<TextView>(R.id.owner_coupon_tv)?.text = "0"
                }

            }
            override fun error(errorCode: Int, msg: String) {
                Log.e("获取红包余额","失败")
            }
        })
    }

    /**
     * Queries the ICBC account status with the user id and company id as strings. When
     * operationType is "0", no branch acts. Otherwise type "0" opens the success screen, "1" opens
     * the wallet, "2" and "3" open the account-opening screen, and any other type does nothing.
     */
    fun quaryOpenAccountsStatus(){
        var manager = SunIcbcManager(activity as Context)
        manager.asyncQueryResult(IcbcOption.IcbcOptionQuaryResult(HaAccountManager.getManager().userId.toString(),HaAccountManager.getManager().companyId.toString()),object : INetworkCallback<IcbcResult>{
            override fun success(t: IcbcResult) {
                var resultCode = t.type
                when(operationType){
                    "0" ->{//开户
                        when(resultCode){
                            "0"->{

                            }
                            "1"->{

                            }
                            "2"->{

                            }
                            "3"->{

                            }
                        }
                    }
                    else ->{
                        when(resultCode){
                            "0"->{//open_success
                                ActivityHelper.goOpenAccountSuccess(activity as Activity,resultCode!!,0)
                            }
                            "1"->{//signed
                                ActivityHelper.goIcbcYllWalletActivity(activity as Context)
                            }
                            "2"->{//signing
                                ActivityHelper.goIcbcOpenAccountActivity(activity as Context)
                            }
                            "3"->{
                                //credit_fail
                                    ActivityHelper.goIcbcOpenAccountActivity(activity as Context)
                            }
                        }
                    }
                }
            }
            // Query failures show the server message as a toast.
            override fun error(errorCode: Int, msg: String) {
                showMsg(msg.toString())
            }
        })
    }

    /**
     * Requests the unread count for the current user id. A null count changes nothing. A count
     * whose text is "0" hides the badge; any other count shows the badge with that text.
     */
    fun getUnreadMessage(){
        appClient.getCountUserUnreadMessage(HaAccountManager.getManager().userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<MsgCountUserBean>{
                override fun call(t: MsgCountUserBean?) {
                    var count = t?.body?.data?.toInt()
                    if(count != null){
                        if(t?.body?.data?.toString() == "0"){
                            view.findViewById<TextView>(R.id.owner_message_tv)?.visibility = View.GONE
                        }else{
                            view.findViewById<TextView>(R.id.owner_message_tv)?.visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.owner_message_tv)?.text = t?.body?.data!!.toString()
                        }
                    }
                }

            },object : Action1<Throwable>{
                override fun call(t: Throwable?) {
                }
            })
    }

    /**
     * Fills the praise, fans, follow and release counters. When the body's data is missing, all
     * four keep their previous text; errors are ignored.
     */
    fun getTopicUserInfoNum(){
        appClient.getTopicUserInfoNum().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<TopicNumberResultBean>{
                override fun call(t: TopicNumberResultBean?) {
                    var data = t?.body?.data
                    if(data != null){
                        view.findViewById<TextView>(R.id.owner_fragment_favorite_count_tv)?.text = data.favoriteCount.toString()
                        view.findViewById<TextView>(R.id.owner_fragment_fans_count_tv)?.text = data.fansCount.toString()
                        view.findViewById<TextView>(R.id.owner_fragment_follow_count_tv)?.text = data.followCount.toString()
                        view.findViewById<TextView>(R.id.owner_fragment_release_count_tv)?.text = data.releaseCount.toString()
                    }
                }

            },object  : Action1<Throwable>{
                override fun call(t: Throwable?) {
                }
            })
    }

    /**
     * Each order badge (pending payment, to ship, to receive) is shown when its count is above 0.
     * The coupon badge is shown when its text is non-empty and not "0".
     */
    fun getShopStatistics(){
        appClient.getShopStatistics().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<ShopStatisticsResultBean>{
                override fun call(t: ShopStatisticsResultBean?) {
                    var data = t?.body?.data
                    if(data != null){
                        if(data.pendingPayment > 0){
                            view.findViewById<TextView>(R.id.owner_fragment_wait_pay_tv)?.visibility = View.VISIBLE
                        }else{
                            view.findViewById<TextView>(R.id.owner_fragment_wait_pay_tv)?.visibility = View.GONE
                        }
                        if(data.toBeShipped > 0){
                            view.findViewById<TextView>(R.id.owner_fragment_wait_delivery_tv)?.visibility = View.VISIBLE
                        }else{
                            view.findViewById<TextView>(R.id.owner_fragment_wait_delivery_tv)?.visibility = View.GONE
                        }
                        if(data.toBeReceived > 0){
                            view.findViewById<TextView>(R.id.owner_fragment_wait_receive_tv)?.visibility = View.VISIBLE
                        }else{
                            view.findViewById<TextView>(R.id.owner_fragment_wait_receive_tv)?.visibility = View.GONE
                        }
                        if(!TextUtils.isEmpty(data.coupon) && "0" != data.coupon){
                            view.findViewById<TextView>(R.id.owner_fragment_coupon_tv)?.visibility = View.VISIBLE
                        }else{
                            view.findViewById<TextView>(R.id.owner_fragment_coupon_tv)?.visibility = View.GONE
                        }
                    }
                }

            },object : Action1<Throwable>{
                // On error, all four badges are hidden so no stale counts stay on screen.
                override fun call(t: Throwable?) {
                    view.findViewById<TextView>(R.id.owner_fragment_wait_pay_tv)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.owner_fragment_wait_delivery_tv)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.owner_fragment_wait_receive_tv)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.owner_fragment_coupon_tv)?.visibility = View.GONE
                }
            })
    }
}
