/*
 * Shows one housing-claim appeal message passed in through the launching Bundle, and lets the user
 * act on it. onCreate takes the message bean from the Bundle and parses its extra and cmsExtra
 * JSON strings with Gson; initData then fills the views from those fields. The message's
 * secondType picks the layout, and its propertyDeal code picks the status and result text. While
 * an appeal is still pending, the title's right text offers a withdraw action: it opens a
 * confirmation dialog, and deleteIntervene then calls the server. The appeal button opens the
 * appeal screen with the room ids and the locally stored user's details.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.GsonBuilder
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.boldspannable.BoldSearchUtils
import com.vicpin.krealmextensions.queryFirst

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AppealNoticeActivity : BaseActivity(), View.OnClickListener {

    private var messageBean: MessageResultBean.MessageBean? = null
    private var extraBean: MessageResultBean.InterveneExtraBean? = null
    private var cmsExtraBean: MessageResultBean.CmsExtraBean? = null

    private val appClient: YeZhuAppClient = YeZhuAppClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("房屋认领申诉", null)
        // Publishes the live activity through the companion so code outside this class can reach
        // it.
        instance = this
        var bundle: Bundle? = intent.getBundleExtra(Contants.BUNDLE_KEY)
        if (bundle != null) {
            try {
                // If "data" is missing or of another type, this cast throws and the empty catch
                // swallows it. messageBean then stays null, and initData fills nothing. A Gson
                // failure on extra also skips the cmsExtra parse below.
                messageBean = bundle.getSerializable("data") as MessageResultBean.MessageBean
                messageBean?.extra?.let {
                    extraBean = GsonBuilder()
                            .serializeNulls().create()
                            .fromJson<MessageResultBean.InterveneExtraBean>(it, MessageResultBean.InterveneExtraBean::class.java)
                }
                messageBean?.cmsExtra?.let {
                    cmsExtraBean = GsonBuilder()
                            .serializeNulls().create()
                            .fromJson<MessageResultBean.CmsExtraBean>(it, MessageResultBean.CmsExtraBean::class.java)
                }
            } catch (e: Exception) {
            }
        }
        // Must run after the parsing above, because it reads messageBean and extraBean.
        initData()

        // The listener is registered for every message type, but it only has visible text to tap
        // when initData sets "撤销" for a pending new-owner appeal.
        setRightTextClick(object: BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                createALertDialog()
            }
        })
    }

    companion object {

        var instance: AppealNoticeActivity? = null

    }

    override fun initLayout(): Int = R.layout.activity_appeal_notice

    /**
     * Hides the result line and clears the right text, so a decided appeal can no longer be
     * withdrawn. Codes 1 and 3 both read as agreed. Codes outside 1 to 6 leave the status text as
     * the layout had it.
     */
    private fun resultsStatus(propertyDeal: Int) {
        findViewById<TextView>(R.id.notice_status_result_tv)?.visibility = View.GONE;
        setRightText("", null)

        when (propertyDeal) {
            1 -> {
                findViewById<TextView>(R.id.notice_status_tv)?.text = "已同意"
            }
            2 -> {
                findViewById<TextView>(R.id.notice_status_tv)?.text = "已驳回"
                cmsExtraBean?.let { it ->
                    findViewById<TextView>(R.id.notice_status_result_tv)?.visibility = View.VISIBLE
                    // The elvis binds looser than the plus, so this reads remark ?: ("" +
                    // linkPhone). For example, remark "资料不符" shows only that remark. A null remark
                    // with linkPhone "123" shows "123".
                    findViewById<TextView>(R.id.notice_status_result_tv)?.text = it.remark ?: "" + it.linkPhone
                }
            }
            3 -> {
                findViewById<TextView>(R.id.notice_status_tv)?.text = "已同意"
            }
            4 -> {
                findViewById<TextView>(R.id.notice_status_tv)?.text = "已拒绝"
            }
            5 -> {
                findViewById<TextView>(R.id.notice_status_tv)?.text = "已撤销"
            }
            6 -> {
                findViewById<TextView>(R.id.notice_status_tv)?.text = "已失效"
            }
            else -> {
            }
        }
    }

    /**
     * Sets the text seen by the owner whose house was appealed by someone else. Only code 1,
     * meaning that owner was removed, reveals the button for a counter-appeal. Codes 3 and 4 leave
     * the result text unchanged.
     */
    private fun handlerResultsContent(propertyDeal: Int) {

        findViewById<TextView>(R.id.appeal_notice_appeal_tv)?.visibility = View.GONE
        when (propertyDeal) {
            0 -> {
                findViewById<TextView>(R.id.notice_status_result_tv)?.text = "您所属的房屋已被其它人申诉，如有疑问请联系物业"
            }
            1 -> {
                findViewById<TextView>(R.id.appeal_notice_appeal_tv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.notice_status_result_tv)?.text = "您的房屋已被其它人申诉成功，您和您的家属已被移除，如有疑问请联系物业"
            }
            2 -> {
                findViewById<TextView>(R.id.notice_status_result_tv)?.text = "您的房屋已被其它人申诉,如有疑问请联系物业,申诉已被物业驳回"
            }
            3 -> {

            }
            4 -> {
            }
            5 -> {
                findViewById<TextView>(R.id.notice_status_result_tv)?.text = "您的房屋申诉已撤销"
            }
            6 -> {
                findViewById<TextView>(R.id.notice_status_result_tv)?.text = "您的房屋申请已失效"
            }

            else -> {
            }
        }
    }

    /**
     * Branches on secondType. A propertyDeal of 0 is the pending state: for a new-owner appeal it
     * shows the waiting text and enables withdrawal. Any other code goes to resultsStatus.
     */
    private fun initData() {

        messageBean?.let {
            if (it.secondType == Contants.MESSAGE_SECOND_TYPE_NEW_OWNER_APPEAL_NOTICE) {
                findViewById<TextView>(R.id.notice_status_title_tv)?.text = "审核情况："
                findViewById<LinearLayout>(R.id.appeal_notice_user_info_ll)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.notice_status_tv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.appeal_notice_appeal_tv)?.visibility = View.GONE

                if (it.propertyDeal != 0) {
                    resultsStatus(it.propertyDeal)
                } else {
                    findViewById<TextView>(R.id.notice_status_tv)?.text = "审核中"
                    findViewById<TextView>(R.id.notice_status_result_tv)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notice_status_result_tv)?.text = "物业正在审核中,请耐心等待..."
                    setRightText("撤销", null)
                }
            } else if (it.secondType == Contants.MESSAGE_SECOND_TYPE_OWNER_APPEAL_NOTICE) {
                findViewById<TextView>(R.id.notice_status_title_tv)?.text = "申诉情况："
                findViewById<LinearLayout>(R.id.appeal_notice_user_info_ll)?.visibility = View.GONE
                findViewById<TextView>(R.id.notice_status_tv)?.visibility = View.GONE
                findViewById<TextView>(R.id.notice_status_result_tv)?.visibility = View.VISIBLE

                handlerResultsContent(it.propertyDeal)
            } else if (it.secondType == Contants.MESSAGE_SECOND_TYPE_USER_APPEAL_NOTICE) {
                findViewById<LinearLayout>(R.id.appeal_notice_user_info_ll)?.visibility = View.GONE
                findViewById<TextView>(R.id.notice_status_tv)?.visibility = View.GONE
                findViewById<TextView>(R.id.appeal_notice_appeal_tv)?.visibility = View.GONE

            }
        }

        // Filled whenever the extra JSON parsed, whatever the secondType, including types whose
        // user-info block is hidden.
        extraBean?.let {
            findViewById<TextView>(R.id.appeal_notice_no_tv)?.text = it.orderNo
            findViewById<TextView>(R.id.appeal_notice_address_tv)?.text = it.roomInfo
            findViewById<TextView>(R.id.appeal_notice_name_tv)?.text = it.userName
            findViewById<TextView>(R.id.appeal_notice_phone_tv)?.text = it.phone
            findViewById<TextView>(R.id.appeal_notice_idnumber_tv)?.text = it.idCard
            findViewById<TextView>(R.id.appeal_notice_content_tv)?.text = it.reason
        }

        // Attached every time, but the button can only be tapped where handlerResultsContent made
        // it visible.
        findViewById<TextView>(R.id.appeal_notice_appeal_tv)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.appeal_notice_appeal_tv -> {
                var bundle: Bundle = Bundle()
                bundle.putString("address", extraBean?.roomInfo)
                // Ids missing from the extra are sent as 0, not omitted.
                bundle.putLong("roomId", extraBean?.roomId ?: 0)
                bundle.putLong("ownerId", extraBean?.ownerId ?: 0)
                bundle.putLong("villageId", extraBean?.villageId ?: 0)

                bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_APPEAL)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "申诉")

                // Looks up the stored user whose phone matches the logged-in phone; the result is
                // null if there is no match.
                val userInfo = UserInfoBean().queryFirst {
                    equalTo("phone", HaAccountManager.getManager().loginUserPhone)
                }


                // Only these three fields are copied into a new bean for the Bundle; missing
                // values become empty strings.
                val userInfoBean = UserInfoBean()

                userInfoBean.userName = userInfo?.userName ?: ""
                userInfoBean.phone = userInfo?.phone ?: ""
                userInfoBean.idCardNo = userInfo?.idCardNo ?: ""
                bundle.putSerializable("userInfo", userInfoBean)
                ActivityHelper.toAppealActivity(this, bundle)
            }
            else -> {
            }
        }
    }

    /**
     * Confirming withdraws the appeal through deleteIntervene, and cancelling does nothing.
     */
    fun createALertDialog() {
        var promptingDialog: PromptingDialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                deleteIntervene()
            }
            override fun cancel() {

            }
        })

        // The second argument is the question line of the content, which changeSearchContentStyle
        // receives as the part to style.
        promptingDialog.contentText = BoldSearchUtils.changeSearchContentStyle("确定撤销房屋认领申诉？\n撤销之后业主还可进行重新申诉", "确定撤销房屋认领申诉？")
        promptingDialog.showCancel = true
        promptingDialog.showConfirm = true
        promptingDialog.confirmText = "是"
        promptingDialog.cancelText = "否"

        promptingDialog.show()
    }

    /**
     * 撤销房屋认领申诉
     */
    fun deleteIntervene() {
        // A null communityId is sent as an empty string. The request runs on the io scheduler and
        // its result is handled on the main thread. Only a body.data equal to the string "true"
        // counts as success and closes the screen. A null body, null data, any other value or an
        // error shows the failure toast and keeps the screen open.
        appClient.deleteIntervene(messageBean?.communityId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commonBean: CommonBean? ->
                    var bean = commonBean?.body?.data ?: "false"
                    if (bean == "true") {
                        showToast("操作成功")
                        finish()
                    } else {
                        showToast("操作失败")
                    }
                }, { error ->
                    showToast("操作失败")
                })
    }

}
