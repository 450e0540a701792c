/*
 * Lets the user withdraw their balance to either a WeChat or an Alipay account. onCreate reads the
 * balance and limit from the intent and fills the views. It then fetches user info on an Rx
 * background thread and preselects a target account from what the server has on record. Tapping
 * the mode row changes the target: WeChat goes through UMShare authorization, whose result is
 * posted to a Handler that switches the fields and pushes the WeChat identity to the server, while
 * Alipay opens another screen whose chosen account comes back as an EventBus event. The fields
 * type, openid, nickname and aliAccount are the shared state that getRedpacketsWithdrawal reads
 * when the button is pressed.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RedPacketsOpts
import com.ixdaza.smartvillage.dialog.ChooseWDModeDialog
import com.ixdaza.smartvillage.dialog.WithdrawalErrorDialog
import com.ixdaza.smartvillage.eventbean.AliAccountBean
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CircleTransform
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.view.RoundedImageView
import com.squareup.picasso.Picasso
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vicpin.krealmextensions.save
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WithdrawCashActivity : BaseActivity(), View.OnClickListener {
    private var cashWithdrawalMode: RelativeLayout? = null
    private var etWithCashSum: EditText? = null
    private var totalBalance: TextView? = null
    private var tvAllWithDrawals: TextView? = null
    private var ownerAvatar: RoundedImageView? = null
    private var btWithDrawCash: Button? = null
    private var ownerName: TextView? = null
    private var tvWithdrawalMode: TextView? = null
    private var mediaManager: HaMediaManager? = null
    private var userManager: HaUserManager? = null
    /**
     * "1" is set whenever WeChat becomes the target and "0" for Alipay; it stays null until
     * getUserInfo, the Handler or getAliAccount picks an account.
     */
    private var type: String? = null
    private var nickname: String? = null
    private var headimgurl: String? = null
    private var openid: String? = null
    private var tvWdLimit: TextView? = null
    /**
     * The "0" default is replaced in onCreate by the intent extra; it is only displayed and is not
     * part of the withdrawal request.
     */
    private var userBalance: String? = "0"
    /**
     * An empty value means no Alipay target; getRedpacketsWithdrawal refuses to submit when both
     * this and openid are empty.
     */
    private var aliAccount: String? = ""
    private var wdLimit: String? = ""
    val TAG = "WithdrawCashActivity"
    val appClient = YeZhuAppClient()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("提现", null)
        // Registration lets getAliAccount receive AliAccountBean events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        userBalance = intent.getStringExtra("userBalance")
        wdLimit = intent.getStringExtra("wdLimit")
        mediaManager = HaMediaManager(this)
        userManager = HaUserManager(this)
        // initView must run before getUserInfo, because the user-info subscriber writes to the
        // views through non-null assertions.
        initView()
        getUserInfo()
    }

    fun initView() {
        cashWithdrawalMode = findViewById(R.id.cashWithdrawalMode) as RelativeLayout
        etWithCashSum = findViewById(R.id.etWithCashSum) as EditText
        totalBalance = findViewById(R.id.totalBalance) as TextView
        tvAllWithDrawals = findViewById(R.id.tvAllWithDrawals) as TextView
        ownerAvatar = findViewById(R.id.ownerAvatar) as RoundedImageView
        btWithDrawCash = findViewById(R.id.btWithDrawCash) as Button
        ownerName = findViewById(R.id.ownerName) as TextView
        tvWithdrawalMode = findViewById(R.id.tvWithdrawalMode) as TextView
        tvWdLimit = findViewById(R.id.tvWdLimit) as TextView
        tvWdLimit!!.setText("(" + wdLimit + ")")
        // The amount field is not editable, so the shown amount is always the full balance, and
        // its text is never read when submitting.
        etWithCashSum!!.isEnabled = false
        etWithCashSum!!.setTextKeepState("￥" + userBalance)
        totalBalance!!.setText("余额总数：￥" + userBalance)
        cashWithdrawalMode?.setOnClickListener(this)
        tvAllWithDrawals?.setOnClickListener(this)
        btWithDrawCash?.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cashWithdrawalMode ->
                ChooseWDModeDialog(this, object : ChooseWDModeDialog.ChooseWDModeListener {
                    override fun setMode(mode: String?) {
                        // The dialog reports its choice as a string: "WeChat" starts
                        // authorization, "Ali" opens the account screen, and any other value does
                        // nothing.
                        if (mode!!.equals("WeChat")) {
                            getWeChatAuth()
                        } else if (mode.equals("Ali")) {
                            // The current Alipay account is handed to the account screen; the
                            // account chosen there arrives back through getAliAccount.
                            ActivityHelper.goAddAccountActivity(this@WithdrawCashActivity, aliAccount!!)
                        }
                    }
                }).show()
            R.id.tvAllWithDrawals ->
                etWithCashSum!!.setTextKeepState("￥" + userBalance)
            R.id.btWithDrawCash ->
                getRedpacketsWithdrawal()
        }
    }

    fun getWeChatAuth() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener)
    }

    /**
     * Copies the WeChat openid, screen name and avatar URL from the authorization map. A null map
     * keeps the previous values, yet the switch message is still posted.
     */
    private fun getThirdPartyLoginInfo(share_media: SHARE_MEDIA?, data: Map<String, String>?) {
        if (data != null) {
            openid = data["openid"]
            nickname = data["screen_name"]
            headimgurl = data["profile_image_url"]
        }
        val message = Message()
        // arg1 1 is the only case the handler acts on.
        message.arg1 = 1
        handler.sendMessage(message)
    }

    // Switches the withdrawal target to the WeChat account obtained from authorization
    private val handler = Handler {
        when (it.arg1) {
            1 -> {
                // Clearing aliAccount makes the WeChat identity the sole target, even if an Alipay
                // account had been chosen before.
                type = "1"
                aliAccount = ""
                tvWithdrawalMode!!.setText("提现到微信账户")
                ownerName!!.setText(nickname)
                setUpdateUserInfoWeChat()
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this callback.
        false
    }

    fun getRedpacketsWithdrawal() {
        // A target exists once either an Alipay account or a WeChat openid is set.
        if (TextUtils.isEmpty(aliAccount) && TextUtils.isEmpty(openid)) {
            showToast("请选择提现账户")
        } else {
            // The account name depends on type: with type "1" and nickname "nick" it is "nick",
            // otherwise it is the Alipay account, while openid is "" on the Alipay path.
            val account = if (type == "1") nickname else aliAccount
            mediaManager?.let {
                it.asyncGetRedpacketsWithdrawal(RedPacketsOpts.GetRedpacketsWithdrawal(account!!,
                        HaAccountManager.manager.userId.toString(), "现金",
                        openid!!, type!!, "", HaAccountManager.manager.userName), object : INetworkCallback<RedPacketsResult.GetRedPacketsWithdrawalResult> {
                    override fun success(t: RedPacketsResult.GetRedPacketsWithdrawalResult) {
                        // Status "0" means success: the success screen opens and this activity
                        // finishes. The balance reset on the next lines only touches views of the
                        // finishing screen.
                        if (t.status.equals("0")) {
                            ActivityHelper.goApplySuccessActivity(this@WithdrawCashActivity, t)
                            finish()
                            etWithCashSum!!.setTextKeepState("0")
                            totalBalance!!.setText("余额总数：￥0")
                        } else {
                            // On any other status, the server's alert and status descriptions are
                            // shown in a dialog.
                            WithdrawalErrorDialog(this@WithdrawCashActivity, t.alertDesc, t.statusDesc).show()
                            Log.e("$TAG" + "提现", "提现失败")
                        }
                    }
                    override fun error(errorCode: Int, msg: String) {
                        showToast(msg)
                        Log.e("$TAG" + "提现", msg)
                    }
                })
            }
        }
    }

    //获取用户信息
    fun getUserInfo() {
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // view updates below are done on the UI thread; the error callback changes nothing.
        appClient.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    res?.let {
                        val userInfoBean = res.body
                        userInfoBean?.let {
                            with(it) {
                                // Persists the user bean through the Realm extension, then mirrors
                                // its identity fields into the global account manager; missing
                                // strings become empty.
                                save()
                                HaAccountManager.manager.userId = userId
                                HaAccountManager.manager.userName = userName.orEmpty()
                                HaAccountManager.manager.loginUserPhone = phone.orEmpty()
                                HaAccountManager.manager.lastUserPhone = phone.orEmpty()
                                HaAccountManager.manager.gemvaryToken = gemvaryToken.orEmpty()
                                if (!TextUtils.isEmpty(avatarUrl)) {
                                    Picasso.with(this@WithdrawCashActivity).load(avatarUrl).transform(CircleTransform())
                                            .error(R.mipmap.icon_photo_default)
                                            .placeholder(R.mipmap.icon_photo_default).into(ownerAvatar)
                                }
                                // Four cases follow: no account shows a red prompt, WeChat only
                                // selects WeChat, Alipay only selects Alipay, and both selects
                                // WeChat.
                                if (TextUtils.isEmpty(alipayAccount) && TextUtils.isEmpty(weChataccount)) {
                                    ownerName!!.setText("您尚未选择提现账号，请前往选择")
                                    tvWithdrawalMode!!.setText("去选择账号")
                                    tvWithdrawalMode!!.setTextColor(resources.getColor(R.color.red_withdrawal))
                                } else if (TextUtils.isEmpty(alipayAccount)) {
                                    ownerName!!.setText(weChataccount)
                                    tvWithdrawalMode!!.setText("提现到微信账户")
                                    type = "1"
                                    openid = weixinId
                                    nickname = weixinName
                                    tvWithdrawalMode!!.setTextColor(resources.getColor(R.color.black_1B1B1B))
                                } else if (TextUtils.isEmpty(weChataccount)) {
                                    // openid is cleared so that only the Alipay account counts as
                                    // the target.
                                    aliAccount = alipayAccount
                                    type = "0"
                                    openid = ""
                                    ownerName!!.setText(alipayAccount)
                                    aliAccount = alipayAccount
                                    tvWithdrawalMode!!.setText("提现到支付宝账户")
                                    tvWithdrawalMode!!.setTextColor(resources.getColor(R.color.black_1B1B1B))
                                } else {
                                    ownerName!!.setText(weChataccount)
                                    // With both accounts stored, WeChat wins as the target, but
                                    // aliAccount is still kept so the account screen gets the
                                    // current Alipay value.
                                    aliAccount = alipayAccount
                                    tvWithdrawalMode!!.setText("提现到微信账户")
                                    type = "1"
                                    openid = weixinId
                                    nickname = weixinName
                                    tvWithdrawalMode!!.setTextColor(resources.getColor(R.color.black_1B1B1B))
                                }
                            }
                        }
                    }
                }, {

                })
    }

    private fun setUpdateUserInfo() {
        val withdrawalAli = HaUserOption.SimpleWithdrawalAli(aliAccount)
        userManager?.asyncUpdateUserInfo(withdrawalAli, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(t: BasicNetworkResponseBody) {

            }
            override fun error(errorCode: Int, msg: String) {

            }
        })
    }

    private fun setUpdateUserInfoWeChat() {
        // The nickname fills two of the option's fields next to openid and avatar URL. Both
        // callbacks are empty, so the UI stays on WeChat even if the server update fails.
        val withdrawalWeChat = HaUserOption.SimpleWithdrawalWeChat(nickname, openid, headimgurl, nickname)
        userManager?.asyncUpdateUserInfoWeChat(withdrawalWeChat, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(t: BasicNetworkResponseBody) {

            }
            override fun error(errorCode: Int, msg: String) {

            }
        })
    }

    /**
     * Only onComplete acts; start, error and cancel leave the current target as it was.
     */
    private val umAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onComplete(share_media: SHARE_MEDIA, action: Int, map: Map<String, String>) {
            getThirdPartyLoginInfo(share_media, map)
        }


        override fun onError(share_media: SHARE_MEDIA, action: Int, throwable: Throwable) {

        }


        override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
        }

    }


    /**
     * Delivered on the main thread, so this handler can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun getAliAccount(aliAccountBean: AliAccountBean) {
        // Switching to Alipay sets type "0" and clears openid, so a submit uses aliAccount and
        // sends an empty openid.
        this.type = "0"
        this.openid = ""
        this.aliAccount = aliAccountBean.aliAccount
        ownerName!!.setText(this.aliAccount)
        tvWithdrawalMode!!.setText("提现到支付宝账户")
        tvWithdrawalMode!!.setTextColor(resources.getColor(R.color.black_1B1B1B))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The layout resource for this screen, returned to BaseActivity.
     */
    override fun initLayout(): Int {
        return R.layout.activity_withdrawcash
    }
}
