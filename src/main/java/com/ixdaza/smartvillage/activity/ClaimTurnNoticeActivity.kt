/*
 * Shows the details of a room hand-over notice and lets the owner revoke a pending hand-over.
 * onCreate reads a MessageBean from the intent bundle, then initData parses its JSON extra and
 * fills the views. Which views appear depends on the message's secondType and propertyDeal. The
 * revoke action runs through the title-bar right text, a confirmation dialog and turnRoomRollBack,
 * which closes the screen on success.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.GsonBuilder
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.widget.boldspannable.BoldSearchUtils
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 转手通知详情界面
 */
class ClaimTurnNoticeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null when the intent carries no bundle, and then initData leaves every view as laid
     * out.
     */
    private var messageBean: MessageResultBean.MessageBean? = null
    /**
     * Built only for the applicant notice with propertyDeal 3, to list the user entries from the
     * extra.
     */
    private var adapter: CommonListAdapter<MessageResultBean.TurnExtraUserBean>? = null
    val appClient: YeZhuAppClient = YeZhuAppClient()
    override fun initLayout(): Int {
        return R.layout.activity_claim_turn_notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("转手通知", null)
        val intent = intent.getBundleExtra(Contants.BUNDLE_KEY)
        if (intent != null) {
            messageBean = intent.getSerializable("data") as MessageResultBean.MessageBean
        }
        // Tapping the right title text always asks for confirmation first. initData sets that text
        // to "撤销" only for a pending owner notice.
        setRightTextClick(object : TitleRightTvOnClickListener {
            override fun onClick() = createALertDialog()
        })
        // Must run after messageBean is read, since every field it shows comes from it.
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.notice_title_tv)?.text = "通知详情"
        if (messageBean != null) {
            var messageExtra: MessageResultBean.TurnExtraBean? = null
            val gson = GsonBuilder().serializeNulls().create()
            var spannable: SpannableStringBuilder? = null
            if (messageBean?.extra != null) {
                // The extra is a JSON string parsed into TurnExtraBean. When extra is null, info
                // stays null and the time, address, name and phone views keep their layout text.
                messageExtra = gson.fromJson(messageBean?.extra, MessageResultBean.TurnExtraBean::class.java)
            }
            val info = messageExtra
            if (info != null) {
                findViewById<TextView>(R.id.notice_time_tv)?.text = messageBean?.createTime
                // Both address sentences are built with the room number bolded. The secondType
                // branches below then pick which of the two is visible.
                spannable = BoldSearchUtils.changeSearchContentStyle("你将 ${info.roomInfo} 房间转手给", info.roomInfo)
                findViewById<TextView>(R.id.notice_address_tv)?.text = spannable
                spannable = BoldSearchUtils.changeSearchContentStyle("将 ${info.roomInfo} 房间转手给你", info.roomInfo)
                findViewById<TextView>(R.id.cto_address_tv)?.text = spannable
                findViewById<TextView>(R.id.notice_name_tv)?.text = info.userName
                findViewById<TextView>(R.id.notice_phone_tv)?.text = "手机号： ${info.phone}"
            }
            // Owner notice: shows the "you hand over" sentence and the owner identity row.
            if(messageBean?.secondType==Contants.MESSAGE_SECOND_TYPE_OWNER_TURN_NOTICE){
                findViewById<TextView>(R.id.notice_address_tv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.cto_address_tv)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.cto_identify_rl)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.cto_identify_tv)?.text ="你的身份："
                findViewById<TextView>(R.id.cto_identify_status_tv)?.text ="业主"
                // Revoke is offered only while propertyDeal is 0. Any other value clears the right
                // text.
                if(messageBean?.propertyDeal!=0)setRightText("", null)else setRightText("撤销", null)
            }else if (messageBean?.secondType == Contants.MESSAGE_SECOND_TYPE_APPLICANT_TURN_NOTICE){
                findViewById<TextView>(R.id.notice_address_tv)?.visibility = View.GONE
                findViewById<TextView>(R.id.cto_address_tv)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.notice_name_tv)?.text = info?.ownerName
                findViewById<TextView>(R.id.notice_phone_tv)?.text = "手机号： ${info?.ownerPhone}"
                // Only when propertyDeal is 3 does the retention list appear, with each row
                // showing base info next to new info. A null field shows as an empty string.
                if(messageBean?.propertyDeal==3){
                    findViewById<ListView>(R.id.cto_user_lv)?.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.cto_identify_rl)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.cto_identify_tv)?.text ="人员保留情况"
                    adapter = object :CommonListAdapter<MessageResultBean.TurnExtraUserBean>(this@ClaimTurnNoticeActivity,R.layout.item_turn_notice_user){
                        override fun convert(viewHolder: CommonViewListHolder, bean: MessageResultBean.TurnExtraUserBean?, i: Int) {
                            viewHolder.setText(R.id.tnc_original_tv,bean?.baseInfo?:"")
                            viewHolder.setText(R.id.tnc_now_tv,bean?.newInfo?:"")
                            }
                    }
                    findViewById<ListView>(R.id.cto_user_lv)?.adapter = adapter
                    adapter?.setDataList(info?.userInfoList)
                    adapter?.notifyDataSetChanged()
                    // Called after the data is set, so the utility works on the filled rows.
                    if(findViewById<ListView>(R.id.cto_user_lv)!=null) ListViewUtil.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.cto_user_lv)!!)

                }
            }else if (messageBean?.secondType == Contants.MESSAGE_SECOND_TYPE_USER_TURN_NOTICE){

            }
            findViewById<TextView>(R.id.notice_status_title_tv)?.text ="操作结果:"
            // Runs for every secondType, so the status label is set even for unknown types.
            resultsStatus(messageBean?.propertyDeal!!)
        }
    }

    /**
     * Maps propertyDeal to a status label. For example, 1 and 3 both show "已同意", and values
     * outside 0 to 6 leave the label unchanged.
     */
    private fun resultsStatus(propertyDeal:Int){
        when(propertyDeal){
            0->{findViewById<TextView>(R.id.notice_status_tv)?.text ="待处理"}
            1,3->{findViewById<TextView>(R.id.notice_status_tv)?.text ="已同意"}
            2->{findViewById<TextView>(R.id.notice_status_tv)?.text ="已驳回"}
            4->{findViewById<TextView>(R.id.notice_status_tv)?.text ="已拒绝"}
            5->{findViewById<TextView>(R.id.notice_status_tv)?.text ="已撤销"}
            6->{findViewById<TextView>(R.id.notice_status_tv)?.text ="已失效"}
        }
    }

    /**
     * No view registers this listener for an id, so the empty when handles nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * 业主撤销转手
     */
    fun turnRoomRollBack(){
        // A missing communityId is sent as an empty string rather than skipping the request. The
        // request runs on the IO scheduler and the result is handled on the main thread.
        appClient.turnRoomRollBack(messageBean?.communityId?:"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<CommonBean> {
                // Elvis binds tighter than ==, so this is (data ?: "false") == "true". A null body
                // or data therefore counts as failure.
                if(it?.body?.data?:"false" == "true"){
                    showToast("操作成功")
                    // Closes the notice after a successful revoke, so the stale "撤销" option is not
                    // shown again.
                    finish()
                }else{
                    showToast("操作失败")
                }
            },Action1<Throwable> {
                showToast("操作失败")
            })
    }

    /**
     * 弹出提示框
     *
     */
    fun createALertDialog() {
        // Only confirm has an effect, starting the revoke request. Cancel does nothing in this
        // code.
        val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                turnRoomRollBack()
            }

            override fun cancel() {
            }

        })
        // Bolds the question part of the prompt and leaves the explanation after it in normal
        // weight.
        dialog.setContentText(BoldSearchUtils.changeSearchContentStyle("确定撤销转手通知？撤销之后你还可以进行房屋操作", "确定撤销转手通知？"))
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("是")
        dialog.setCancelText("否")
        dialog.show()
    }


}
