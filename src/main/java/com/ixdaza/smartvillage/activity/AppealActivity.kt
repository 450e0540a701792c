/*
 * Shows an appeal form filled from the launching intent's bundle and from the stored user record,
 * then submits the reason text to one of two server calls depending on the page type. The reason
 * view doubles as a button: tapping it opens AppealInstructionsActivity with the current text, and
 * onActivityResult writes the edited text back into it. On submit, ENUM_PAGE_TYPE_APPEAL goes to
 * commitReason and ENUM_PAGE_TYPE_INTERVENTION goes to ownerAuthorizeWithProperty. Both calls run
 * on an IO thread and deliver to the main thread. When the server answers "true", each closes this
 * screen and a related activity.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.queryFirst
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class AppealActivity : BaseActivity(), View.OnClickListener {
    private var pageTitle: String? = null
    private var type: String? = null
    private var address: String? = null
    private var identity: String? = null
    private var roomId: Long = 0
    private var ownerId: Long = 0
    private var villageId: Long = 0
    private var communityId: String? = null

    override fun initLayout() = R.layout.activity_appeal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("申诉", null)

        // Without the bundle, every string stays null and every id stays 0. Those values later
        // reach the server calls as empty strings or zeros.
        val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
        if (bundle != null) {
            type = bundle.getString(Contants.ENUM_PAGE_TYPE)
            pageTitle = bundle.getString(Contants.ENUM_PAGE_TITLE)
            address = bundle.getString("address")
            identity = bundle.getString("identity")
            roomId = bundle.getLong("roomId")
            ownerId = bundle.getLong("ownerId")
            villageId = bundle.getLong("villageId")
            communityId = bundle.getString("communityId")
        }
        // Fetches the first stored UserInfoBean whose phone equals the logged-in phone. The result
        // may be null, so each label below reads it through safe calls.
        mUserInfo = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.manager.loginUserPhone)
        }
        findViewById<TextView>(R.id.appeal_address_tv)?.apply {
            text = address
        }
        findViewById<TextView>(R.id.appeal_name_tv)?.apply {
            text = "姓名：${mUserInfo?.userName}"
        }
        findViewById<TextView>(R.id.appeal_phone_tv)?.apply {
            text = "手机号：${mUserInfo?.phone}"
        }
        findViewById<TextView>(R.id.appeal_idnumber_tv).text = "身份证号：${(mUserInfo?.idCardNo?:null)}"
        // Only intervention pages show the identity row. Every other type, including a missing
        // one, hides it.
        if (type == Contants.ENUM_PAGE_TYPE_INTERVENTION) {
            findViewById<TextView>(R.id.appeal_identity_tv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.appeal_identity_tv)?.apply {
                text = "身份：" + identity
            }
        } else {
            findViewById<TextView>(R.id.appeal_identity_tv)?.apply {
                visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.appeal_instructions_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.appeal_commit_bt).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.appeal_instructions_tv -> {
                val bundle = Bundle()
                bundle.putString("address", address)
                val reason = findViewById<TextView>(R.id.appeal_instructions_tv)
                // The current reason text is passed along so the editor opens with it. The source
                // is the same view whose click led here.
                bundle.putString("reason", reason?.text.toString())
                bundle.putLong("roomId", roomId)
                ActivityHelper.toAppealInstructionsActivity(this, bundle)
            }
            R.id.appeal_commit_bt -> {
                val reason = findViewById<TextView>(R.id.appeal_instructions_tv)
                // The check reads the view that onActivityResult fills. An empty reason stops the
                // submit before any request is made.
                if (TextUtils.isEmpty(reason?.text.toString())) {
                    showToast("请填写申诉理由")
                    return
                }
                // A type that matches neither constant sends nothing.
                if (type == Contants.ENUM_PAGE_TYPE_APPEAL) {
                    // 申诉

                    commitReason()
                } else if (type == Contants.ENUM_PAGE_TYPE_INTERVENTION) {
                    // 申请介入

                    ownerAuthorizeWithProperty()

                }
            }
        }
    }

    fun ownerAuthorizeWithProperty() {
        // A null communityId is sent as an empty string, together with the current reason text.
        appClient.ownerAuthorizeWithProperty(communityId ?: "",
                findViewById<TextView>(R.id.appeal_instructions_tv)?.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    // The body's data is compared as a string. "true" closes ClaimNoticeActivity's
                    // current instance, if there is one, and then this screen. "false" shows the
                    // over-three-attempts message. Any other value, or a null body, does nothing.
                    if (it?.body?.data != null) {
                        when (it.body?.data) {
                            "true" -> {
                                showToast("申请成功")
                                ClaimNoticeActivity.instance?.finish()
                                finish()
                            }
                            "false" -> {
                                showToast("您申请物业介入已经超过三次， 请自行联系业主进行审核。")
                            }
                        }
                    }
                }, Action1 {
                    // Stream errors show a toast of the throwable's message, or an empty toast
                    // when it has none.
                    showToast(it?.message ?: "")
                })
    }

    fun commitReason() {
        // Sends ownerId, roomId, address (empty if null), villageId and the reason. On "true" it
        // closes ClaimRoomActivity's instance instead of ClaimNoticeActivity's.
        appClient.addIntervene(ownerId, roomId, address ?: "", villageId, findViewById<TextView>(R.id.appeal_instructions_tv)?.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    if (it?.body?.data != null) {
                        when (it.body?.data) {
                            "true" -> {
                                showToast("申诉成功")
                                ClaimRoomActivity.instance?.finish()
                                finish()
                            }
                            "false" -> {
                                showToast("您申诉已经超过三次， 请联系物业。")
                            }
                        }
                    }
                }, Action1 {
                    showToast(it?.message ?: "")
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with data is handled. The edited text arrives in the bundle under
        // Contants.BUNDLE_KEY, at key "reason", which is the layout AppealInstructionsActivity
        // returns.
        if (requestCode == 100 && data != null) {
            val appealBundle = data.getBundleExtra(Contants.BUNDLE_KEY)
            if (appealBundle != null) {
                val reason = findViewById<TextView>(R.id.appeal_instructions_tv)
                if (reason != null) {
                    reason.text = appealBundle.getString("reason")
                }
            }
        }
    }

    /**
     * Property initializers run when the activity is constructed, so appClient exists before
     * onCreate even though it is declared last.
     */
    private val appClient = YeZhuAppClient()
    private var mUserInfo: UserInfoBean? = null

}
