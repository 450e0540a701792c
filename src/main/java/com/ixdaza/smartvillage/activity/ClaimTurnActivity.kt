/*
 * Lets the user hand a room over to someone else: either a person already bound to it, picked from
 * a list, or a new person whose name and phone are typed in. The room id, room info text and
 * current binder list come from the intent bundle. A single-choice adapter stores the picked
 * person's name and phone in shared fields. Two tabs switch between the list and the entry form,
 * and the visible one decides what createALertDialog checks and what turnRoom sends. Only the
 * dialog's confirm button calls the server, and only a data string of "true" closes the screen.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.RoomUserInfoResultBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.boldspannable.BoldSearchUtils
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import kotlinx.android.synthetic.main.activity_claim_turn.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClaimTurnActivity : BaseActivity(), View.OnClickListener {
    /**
     * The adapter is given this same list instance, so isChecked flags set in the row click
     * handler show up after notifyDataSetChanged.
     */
    private var dataList = ArrayList<RoomUserInfoResultBean.RoomUserInfoBean>()//原房间绑定人信息
    private var roomId: Long = 0
    private var adapter: CommonRecyclerAdapter<RoomUserInfoResultBean.RoomUserInfoBean>? = null
    /**
     * Both fields stay empty until a list row is tapped, or until turnRoom copies the form into
     * them; both empty means nobody has been chosen.
     */
    private var userName = ""//将要认领或转手给其他人的信息
    private var phone = ""
    private var roomInfo: String? = null//区单元房的信息存入到这里

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("房屋转手", null)
        intent.getBundleExtra(Contants.BUNDLE_KEY)?.let {
            dataList = it.getSerializable("data") as ArrayList<RoomUserInfoResultBean.RoomUserInfoBean>
            roomId = it.getLong("roomId")
            roomInfo = it.getString("roomInfo")
        }
        // Must run after the bundle is read, because initData hands dataList to the adapter; run
        // earlier, the adapter would hold the initial empty list.
        initData()
    }

    private fun initData() {
        claim_turn_now_tv?.setOnClickListener(this)
        claim_turn_other_tv?.setOnClickListener(this)
        claim_turn_commit_tv?.setOnClickListener(this)
        claim_turn_commit_tv?.let { ShapeUtil.setViewBackGround(it, "#5B83F7", "#435BAE", 0) }
        if (claim_turn_xrv != null) {
            XRecyclerViewUtil.setXRecyclerViewAttribute(claim_turn_xrv, 1, false, false, 44)
            adapter = object : CommonRecyclerAdapter<RoomUserInfoResultBean.RoomUserInfoBean>(this) {
                override fun convert(viewHolder: CommonRecyclerViewHolder, middleContent: RoomUserInfoResultBean.RoomUserInfoBean?, position: Int) {
                    if (middleContent?.isChecked == true) {
                        viewHolder.setBackgroundRes(R.id.item_claim_mine_ll, R.drawable.shape_bg_blue_2)
                        viewHolder.setBackgroundRes(R.id.item_claim_mine_user_type_tv, R.drawable.shape_bg_blue_1)
                    } else {
                        viewHolder.setBackgroundRes(R.id.item_claim_mine_ll, R.drawable.shape_bg_gray_2)
                        viewHolder.setBackgroundRes(R.id.item_claim_mine_user_type_tv, R.drawable.shape_bg_gray_1)
                    }
                    // The second-level type name is shown first, then the type name, then an empty
                    // string.
                    viewHolder.setText(R.id.item_claim_mine_user_type_tv, middleContent?.userSecondTypeName ?: (middleContent?.userTypeName
                            ?: ""))
                    viewHolder.setText(R.id.item_claim_mine_user_name_tv, middleContent?.userName ?: "")
                    viewHolder.setText(R.id.item_claim_mine_user_phone_tv, middleContent?.phone ?: "")
                    viewHolder.setVisible(R.id.item_claim_mine_operate_ll, false)
                    viewHolder.setOnClickListener(R.id.item_claim_mine_ll, View.OnClickListener {
                        (0 until dataList.size).forEach {
                            dataList[it].isChecked = false
                        }
                        dataList[position].isChecked = true
                        // A null name or phone is stored as an empty string, which the emptiness
                        // check in createALertDialog then sees.
                        userName = dataList[position].userName ?: ""
                        phone = dataList[position].phone ?: ""
                        notifyDataSetChanged()
                    })
                }

                override fun getLayoutRes(position: Int): Int = R.layout.item_claim_mine
            }
            adapter?.dataList = dataList
            claim_turn_xrv?.setAdapter(adapter)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Switching tabs only changes styling and visibility; the list selection and the typed
            // form text are both kept.
            R.id.claim_turn_now_tv -> {
                claim_turn_now_tv?.setBackgroundResource(R.drawable.shape_bg_blue_4)
                claim_turn_now_tv?.setTextColor(Color.parseColor("#FFFFFF"))
                claim_turn_other_tv?.background = null
                claim_turn_other_tv?.setTextColor(Color.parseColor("#666666"))
                claim_turn_xrv?.visibility = View.VISIBLE
                claim_turn_other_ll?.visibility = View.GONE
            }
            R.id.claim_turn_other_tv -> {
                claim_turn_now_tv?.background = null
                claim_turn_now_tv?.setTextColor(Color.parseColor("#666666"))
                claim_turn_other_tv?.setBackgroundResource(R.drawable.shape_bg_blue_5)
                claim_turn_other_tv?.setTextColor(Color.parseColor("#FFFFFF"))
                claim_turn_xrv?.visibility = View.GONE
                claim_turn_other_ll?.visibility = View.VISIBLE
            }
            R.id.claim_turn_commit_tv -> createALertDialog()
        }
    }

    /**
     * 展示是否转手给该人的弹框、确定时将房屋转给该人
     */
    fun createALertDialog() {
        val stringBuilder: CharSequence
        // The list branch is taken only while the list view exists and is visible; otherwise the
        // form is validated.
        if (claim_turn_xrv != null && claim_turn_xrv?.visibility == View.VISIBLE) {//选择的列表中的人
            if (dataList.size == 0) {//存在的数据为空时不触发
                showToast("现有人员数据为空，请点击转给其他人")
                return
            }
            // The check blocks only when both are empty, so a chosen person with a name but no
            // phone passes.
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(phone)) {//没有选择时不触发
                showToast("请选择一个人员进行转手")
                return
            }
            // The prompt ends with name and phone joined with no separator, and that same joined
            // text is passed as the part to style. For example, "A" and "123" give "A123".
            stringBuilder = BoldSearchUtils.changeSearchContentStyle("你确定将房屋转给\n$userName$phone", "$userName$phone")
        } else {//新增用户
            if (TextUtils.isEmpty(claim_turn_user_name_tv?.text.toString())) {
                showToast("请输入接受人真实姓名")
                return
            }
            if (TextUtils.isEmpty(claim_turn_user_phone_tv?.text.toString())) {
                showToast("请输入接受人手机号")
                return
            }
            stringBuilder = BoldSearchUtils.changeSearchContentStyle("你确定将房屋转给\n${claim_turn_user_name_tv?.text.toString()}${claim_turn_user_phone_tv?.text.toString()}",
                    "${claim_turn_user_name_tv?.text.toString()}${claim_turn_user_phone_tv?.text.toString()}")
        }

        val promptingDialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            // Only confirm starts the transfer; cancel just closes the dialog with no effect.
            override fun confirm() {
                turnRoom()
            }

            override fun cancel() {
            }
        })
        promptingDialog.setContentText(stringBuilder)
        promptingDialog.setShowCancel(true)
        promptingDialog.setShowConfirm(true)
        promptingDialog.setConfirmText("是")
        promptingDialog.setCancelText("否")
        promptingDialog.show()
    }

    /**
     * 房屋转人
     */
    fun turnRoom() {
        // Form values replace the shared fields only when the form is visible; otherwise the last
        // list selection is sent.
        if (claim_turn_other_ll != null && claim_turn_other_ll?.visibility == View.VISIBLE) {
            userName = claim_turn_user_name_tv?.text.toString()
            phone = claim_turn_user_phone_tv?.text.toString()
        }
        // A null roomInfo is sent as an empty string. The request runs on the IO scheduler and its
        // result is handled on the main thread, where the toast and finish calls run.
        appClient.turnRoom(roomId, userName, phone, roomInfo
                ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: CommonBean? ->
                    val claimIsSuccess = bean?.body?.data ?: "false"
                    // Any reply other than the exact string "true" shows nothing and keeps the
                    // screen open; only a thrown error shows the failure toast.
                    if (claimIsSuccess == "true") {
                        showToast("转手成功")
                        finish()
                    }
                }, { _: Throwable ->
                    showToast("转手失败")
                })
    }

    override fun initLayout(): Int = R.layout.activity_claim_turn

    /**
     * One client is created per activity instance, when the activity is constructed.
     */
    val appClient = YeZhuAppClient()
    companion object {
        private val TAG = ClaimTurnActivity::class.java.simpleName
    }
}
