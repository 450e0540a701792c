/*
 * Detail screen for one claim or authorisation message handed over in a Bundle. The message's
 * extra field is JSON, parsed into ExtraBean for the room, names, phones and identity shown. Which
 * party's details appear, the status text and which buttons show depend on whether this user is
 * the owner and whether anyone has acted yet. Agree or refuse sends the owner's decision to the
 * server and closes on success. Intervene opens AppealActivity with the room, identity and
 * community.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.gson.GsonBuilder
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 认领/授权通知详情: the owner agrees or refuses a pending application; the applicant may ask the
 * property to intervene (AppealActivity, which closes this screen on success).
 */
class ClaimNoticeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "data" entry of the Contants.BUNDLE_KEY bundle; null when missing or of
     * another type, in which case the screen stays empty.
     */
    private var messageBean: MessageResultBean.MessageBean? = null
    /**
     * Null when the message has no extra field; the labels then show empty values.
     */
    private var extraBean: MessageResultBean.ExtraBean? = null
    private val appClient: YeZhuAppClient = YeZhuAppClient()

    companion object {
        // Set in onCreate and cleared in onDestroy, so other screens can reach the open notice,
        // such as AppealActivity closing it.
        var instance: ClaimNoticeActivity? = null
    }

    override fun initLayout(): Int = R.layout.activity_claim_notice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
        messageBean = bundle?.getSerializable("data") as? MessageResultBean.MessageBean
        messageBean?.extra?.let {
            // serializeNulls only affects writing; here it just parses the extra's JSON text into
            // an ExtraBean.
            extraBean = GsonBuilder().serializeNulls().create().fromJson(it, MessageResultBean.ExtraBean::class.java)
        }
        // Authorisation notices get the authorisation title; every other type gets the claim
        // title.
        setTitleText(if (messageBean?.type == Contants.MESSAGE_TYPE_AUTHORIZATION_NOTICE) "授权通知" else "认领通知", null)
        initData()
    }

    override fun onDestroy() {
        // Clears only if this is still the registered instance, so a newer instance's reference
        // survives an older one's destruction.
        if (instance == this) instance = null
        super.onDestroy()
    }

    /**
     * Owner-side notices are the audit or authorisation secondTypes; every other secondType is
     * treated as the applicant's side.
     */
    private fun isOwnerNotice(): Boolean = messageBean?.secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE
            || messageBean?.secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_AUTHORIZATION_NOTICE

    private fun initData() {
        val bean = messageBean ?: return
        val extra = extraBean
        findViewById<TextView>(R.id.claim_notice_time_tv)?.text = bean.createTime
        // Falls back to the message content when the extra has no roomInfo.
        findViewById<TextView>(R.id.claim_notice_address_tv)?.text = extra?.roomInfo ?: bean.content
        // The owner sees the applicant; the applicant sees the owner.
        val owner = isOwnerNotice()
        findViewById<TextView>(R.id.claim_notice_name_tv)?.text = "姓名：${(if (owner) extra?.userName else extra?.ownerName) ?: ""}"
        findViewById<TextView>(R.id.claim_notice_phone_tv)?.text = "手机号：${(if (owner) extra?.phone else extra?.ownerPhone) ?: ""}"
        // Identity comes from the extra for both sides.
        findViewById<TextView>(R.id.claim_notice_identity_tv)?.text = "身份：${extra?.userTypeName ?: ""}"
        findViewById<TextView>(R.id.claim_notice_status_tv)?.text = "状态：" + statusName(bean)

        // Only a notice nobody has acted on yet offers actions.
        val pending = bean.propertyDeal == 0 && bean.deal == 0
        // Agree and refuse appear only for the owner on a pending notice; otherwise they are
        // removed from the layout.
        val ownerAction = if (pending && owner) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.claim_notice_agree_bt)?.visibility = ownerAction
        findViewById<TextView>(R.id.claim_notice_refuse_bt)?.visibility = ownerAction
        // Intervention is offered only to the applicant, on a pending audit notice; a pending
        // authorisation notice shows no button for the applicant.
        findViewById<TextView>(R.id.claim_notice_intervene_bt)?.visibility =
                if (pending && !owner && bean.type == Contants.MESSAGE_TYPE_AUDIT_NOTICE) View.VISIBLE else View.GONE
        // Listeners are attached even to hidden buttons; a gone view cannot be clicked.
        findViewById<TextView>(R.id.claim_notice_agree_bt)?.setOnClickListener(this)
        findViewById<TextView>(R.id.claim_notice_refuse_bt)?.setOnClickListener(this)
        findViewById<TextView>(R.id.claim_notice_intervene_bt)?.setOnClickListener(this)
    }

    /** The property's decision wins over the owner's (same labels as the message list). */
    private fun statusName(bean: MessageResultBean.MessageBean): String = when (bean.propertyDeal) {
        1 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_THROUGH
        2 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REJECTED
        3 -> if (bean.type == Contants.MESSAGE_TYPE_AUTHORIZATION_NOTICE) Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_COMPLETE
             else Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_AGREE
        4 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REFUSED
        5 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REVOCATION
        6 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_FAILURE
        else -> when (bean.deal) {
            1 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_INTERVENTION
            2 -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REVOCATION
            else -> Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_PROCESSED
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The status sent is the propertyDeal code the notice then shows: 3 agreed, 4 refused.
            R.id.claim_notice_agree_bt -> ownerAuthorizeUser(3)
            R.id.claim_notice_refuse_bt -> ownerAuthorizeUser(4)
            R.id.claim_notice_intervene_bt -> {
                val bundle = Bundle()
                // Tells AppealActivity to open in its intervention mode with this title.
                bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_INTERVENTION)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "申请物业介入")
                bundle.putString("address", extraBean?.roomInfo)
                bundle.putString("identity", extraBean?.userTypeName)
                bundle.putString("communityId", messageBean?.communityId)
                ActivityHelper.toAppealActivity(this, bundle)
            }
        }
    }

    /**
     * 业主（亲属）授权: only the reply data "true" counts as success, which closes the screen.
     */
    private fun ownerAuthorizeUser(status: Int) {
        // Sends an empty community id when the message has none. Runs on the IO scheduler, and
        // results return on the main thread for the toasts and finish.
        appClient.ownerAuthorizeUser(messageBean?.communityId ?: "", status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commonBean: CommonBean? ->
                    if (commonBean?.body?.data == "true") {
                        showToast("操作成功")
                        finish()
                    } else {
                        showToast("操作失败")
                    }
                }, {
                    showToast("操作失败")
                })
    }
}
