/*
 * Drives the settings screen. onCreate starts two background lookups: one for the help page
 * address, one for the unread feedback count. It then sends every row tap through the single
 * onClick dispatcher. getNewBase writes the help URL into HaAccountManager.manager, and the help
 * row reads it back from there, so a tap before that request returns uses whatever value the
 * manager already holds. Logout ends on the login screen whether the server call succeeds or
 * fails.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DataCleanManager
import com.ixdaza.smartvillage.util.HaAccountManager
import com.renmevel.showToastMsg

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 设置
 */
class SettingActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private val TAG = SettingActivity::class.java.simpleName
    }

    /**
     * Used only by logout; getNewBase builds its own YeZhuAppClient.
     */
    var appClient = YeZhuAppClient()
    private var rlBackMessage: RelativeLayout? = null
    /**
     * Unread-feedback badge, looked up in onCreate before the count request is sent. Because it is
     * nullable and the callback writes through ?., a missing view makes the callback do nothing.
     */
    private var owner_feedback_count: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("设置", null)

        // Runs before the click listeners are attached, so the help URL request is already in
        // flight when the rows become tappable.
        getNewBase()

        owner_feedback_count = findViewById(R.id.owner_feedback_count)
        // The result arrives asynchronously. An error leaves the badge as the layout inflated it.
        FeedbackAPI.getFeedbackUnreadCount(object : IUnreadCountCallback {
            override fun onSuccess(unreadCount: Int) {
                // The badge shows only for a positive count. Zero hides it with INVISIBLE, so the
                // row keeps its layout space.
                if (unreadCount > 0) {
                    owner_feedback_count?.visibility = View.VISIBLE
                    owner_feedback_count?.text = unreadCount.toString()
                } else {
                    owner_feedback_count?.visibility = View.INVISIBLE
                }
            }

            override fun onError(code: Int, msg: String) {

            }
        })

        // Backing fields are declared further down the class; here they are only looked up.
        layoutDeveloperView = findViewById(R.id.layoutDeveloperView)
        developerBottomLineView = findViewById(R.id.developerBottomLineView)

        val dndModeLayout = findViewById<View>(R.id.setting_dnd_mode_layout) as RelativeLayout
        val dndModeSwitch = findViewById<View>(R.id.setting_dnd_mode_switch) as SwitchCompat

        //关于我们
        findViewById<RelativeLayout>(R.id.setting_about_layout)?.setOnClickListener(this)
        //帮助中心
        findViewById<RelativeLayout>(R.id.setting_help_layout)?.setOnClickListener(this)
        //清除缓存
        findViewById<RelativeLayout>(R.id.setting_clearcache_layout)?.setOnClickListener(this)
        //意见反馈
        findViewById<RelativeLayout>(R.id.setting_feed_back_rl)?.setOnClickListener(this)
        //重置密码
        findViewById<RelativeLayout>(R.id.reset_pwd_rl)?.setOnClickListener(this)
        //服务协议
        findViewById<TextView>(R.id.setting_service_agreement_tv)?.setOnClickListener(this)
        //隐私政策
        findViewById<TextView>(R.id.setting_policy_tv)?.setOnClickListener(this)
        //物业管理规则
        findViewById<TextView>(R.id.setting_management_rules_tv)?.setOnClickListener(this)
        //管家行为规范
        findViewById<TextView>(R.id.setting_behavior_specification_tv)?.setOnClickListener(this)
        //退出登录
        findViewById<TextView>(R.id.setting_logout)?.setOnClickListener(this)
    }

    /**
     * Both the success and error handlers show the same toast, open the login screen and finish.
     * The local session therefore ends even when the server call fails.
     */
    private fun logout() {
        appClient.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { commonBean ->
                showToastMsg(this, "退出成功")
                ActivityHelper.goLoginActivity(this)
                // Finishing after the navigation keeps the settings screen off the back stack
                // behind the login screen.
                finish()
            }, { throwable ->
                showToastMsg(this, "退出成功")
                ActivityHelper.goLoginActivity(this)
                finish()
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initLayout(): Int {
        return R.layout.activity_setting
    }

    private fun switchDNDMode(selectRoom: RoomBean?, switchCompat: SwitchCompat?, roomId: Long, mode: Int) {
    }

    /**
     * The (View) parameter fits the shape of an android:onClick handler. The suppression covers
     * the fact that the view is never read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun openDevelopSettingPage(view: View) {
        val intent = Intent()
        intent.setClass(this, DevelopSettingActivity::class.java)
        startActivity(intent)
    }

    private var layoutDeveloperView: View? = null
    private var developerBottomLineView: View? = null

    /**
     * Dispatches on the clicked view's id. A null view or an id not listed here matches no branch,
     * and the tap does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.setting_about_layout -> {  // 关于我们
                ActivityHelper.toAboutUsActivity(this)
            }
            R.id.setting_help_layout -> {   // 帮助中心
                val titleBundle = Bundle()
                // The URL comes from the manager field that getNewBase fills, not from a constant
                // like the agreement pages below.
                titleBundle.putString(Contants.ENUM_PAGE_URL, HaAccountManager.manager.helpPageUrl)
                titleBundle.putString(Contants.ENUM_PAGE_TITLE, "帮助")
                ActivityHelper.goCommmonWebViewActivity(this, titleBundle)
            }
            R.id.setting_clearcache_layout -> { //清除缓存
                try {
                    // The size is read before clearCache so the toast can report how much was
                    // removed. An empty size string falls back to the plain success message.
                    val cache = DataCleanManager.getTotalCacheSize(this)
                    DataCleanManager.clearCache(this)
                    if (!TextUtils.isEmpty(cache)) {
                        showToast("成功清除${cache}缓存")
                    } else {
                        showToast("缓存清除成功")
                    }
                } catch (e: Exception) {

                }

            }
            R.id.setting_feed_back_rl -> {  //意见反馈
                // The FeedbackAPI settings are applied before openFeedbackActivity so the feedback
                // page opens with this icon, translucency and the logged-in user's phone prefilled
                // as contact.
                FeedbackAPI.setBackIcon(R.mipmap.action_bar_back_icon_black)

                FeedbackAPI.setTranslucent(true)
                FeedbackAPI.setDefaultUserContactInfo(HaAccountManager.manager.loginUserPhone)
                FeedbackAPI.openFeedbackActivity()
            }
            R.id.reset_pwd_rl -> {
                ActivityHelper.toResetPassWordActivity(this)
            }
            R.id.setting_service_agreement_tv -> {      //服务协议
                val titleBundle = Bundle()
                // The same constant serves as both the page type and the title. This branch and
                // the next three differ only in that constant and their fixed URL.
                titleBundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_AGREEMENT)
                titleBundle.putString(Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_AGREEMENT)
                titleBundle.putString(Contants.ENUM_PAGE_URL, "https://www.estate-portal.example/site/agreement/userProtocol.html")
                ActivityHelper.goCommmonWebViewActivity(this, titleBundle)
            }
            R.id.setting_policy_tv -> {     //隐私政策
                val titleBundle = Bundle()
                titleBundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_POLICY)
                titleBundle.putString(Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_POLICY)
                titleBundle.putString(Contants.ENUM_PAGE_URL, "https://www.estate-portal.example/site/agreement/Privacy.html")
                ActivityHelper.goCommmonWebViewActivity(this, titleBundle)
            }
            R.id.setting_management_rules_tv -> {     //物业管理规则
                val titleBundle = Bundle()
                titleBundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_MANAGEMENT_RULES)
                titleBundle.putString(Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_MANAGEMENT_RULES)
                titleBundle.putString(Contants.ENUM_PAGE_URL, "https://www.estate-portal.example/site/agreement/regulations.html")
                ActivityHelper.goCommmonWebViewActivity(this, titleBundle)
            }
            R.id.setting_behavior_specification_tv -> {           //管家行为规范
                val titleBundle = Bundle()
                titleBundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_BEHAVIOR_SPECIFICATION)
                titleBundle.putString(Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_BEHAVIOR_SPECIFICATION)
                titleBundle.putString(Contants.ENUM_PAGE_URL, "https://www.estate-portal.example/site/agreement/behavior.html")
                ActivityHelper.goCommmonWebViewActivity(this, titleBundle)
            }
            R.id.setting_logout -> {
                logout()
            }
        }
    }

    /**
     * Walks every helpPage entry and compares each description case-sensitively with the app help
     * page label. Each match overwrites helpPageUrl, so with two matches the later one wins, and
     * with none the stored URL stays as it was. Request failures go to an empty handler and also
     * leave it unchanged.
     */
    fun getNewBase() {
        val yeZhuAppClient = YeZhuAppClient()
        yeZhuAppClient.getNewNewBaseDictionay()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bean ->
                    for (i in 0 until bean.body!!.helpPage!!.size) {
                        if (bean.body!!.helpPage!![i].description.equals("app帮助页", ignoreCase = false)) {
                            val help_page = bean.body!!.helpPage!![i].codeValue
                            HaAccountManager.manager.helpPageUrl = help_page!!
                        }
                    }
                }) { throwable -> }
    }
}
