/*
 * Screen where the current user accepts or refuses a room handed over to them. onCreate reads the
 * transfer details from the intent bundle, then loads the room's members and the identity choices,
 * and ClaimTurnOperateAdapter shows the members from dataList. Tapping a member row opens a wheel
 * dialog whose choice rewrites that member's userType and userSecondType in dataList. Agreeing is
 * blocked while any member is still an owner, unless reserve is on; a confirm dialog then calls
 * agreeTurn, which sends the members' new types. The title's right text calls RefuseTurn instead.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.google.gson.GsonBuilder
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ClaimTurnOperateBean
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.bean.RelationResultBean
import com.ixdaza.smartvillage.bean.RoomUserInfoResultBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.dialog.SingleWheelViewDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.boldspannable.BoldSearchUtils
import kotlinx.android.synthetic.main.activity_claim_turn_operate.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClaimTurnOperateActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private val TAG = ClaimTurnOperateActivity::class.java.simpleName
    }

    val appClient = YeZhuAppClient()
    private var adapter: ClaimTurnOperateAdapter? = null
    private var singleWheelViewDialog: SingleWheelViewDialog? = null

    /**
     * When true, the member list is hidden and agreeTurn sends an empty member list, so no
     * per-member types are submitted.
     */
    private var isReserve = false
    private var communityId: String? = null
    private var createTime: String? = null

    /**
     * Parsed from the bundle's "extra" JSON; it supplies the room id, the previous owner's name
     * and the room text, and every use tolerates it being null.
     */
    private var turnExtraBean: MessageResultBean.TurnExtraBean? = null

    private val TYPE_MODIFY_IDENTITY = 0

    /**
     * Members shown by the adapter; the adapter holds this same list, so edits here appear after
     * notifyDataSetChanged.
     */
    private var dataList: ArrayList<RoomUserInfoResultBean.RoomUserInfoBean> = arrayListOf()
    /**
     * Wheel labels built from identityBeanList's desc values; the wheel's selected index is used
     * directly as an index into identityBeanList.
     */
    private var identityList: ArrayList<String> = arrayListOf()
    private var identityBeanList: ArrayList<RelationResultBean.RelationBean> = arrayListOf()

    override fun initLayout(): Int {
        return R.layout.activity_claim_turn_operate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("我的房屋", null)
        setRightText("拒绝", "#F83542")

        // Without the bundle, createTime, communityId and turnExtraBean stay null, and the
        // requests fall back to room id 0 and an empty community id.
        val bundleExtra = intent.getBundleExtra(Contants.BUNDLE_KEY)
        bundleExtra?.let {
            createTime = it.getString("createTime")
            communityId = it.getString("communityId")

            val extraJson = it.getString("extra")
            if (extraJson != null) {
                turnExtraBean = GsonBuilder().serializeNulls().create().fromJson(extraJson, MessageResultBean.TurnExtraBean::class.java)
            }
        }

        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                RefuseTurn()
            }
        })

        initData()
    }

    private fun initData() {

        turnExtraBean?.let {
            cto_original_owner_name_tv?.text = it.ownerName
            cto_address_tv?.text = "将“${it.roomInfo}”转手给你"
        }
        cto_time_tv?.text = createTime
        cto_reserve_tv?.setOnClickListener(this)

        cto_agree_tv?.setOnClickListener(this)

        if (cto_xrv != null) {
            XRecyclerViewUtil.setXRecyclerViewAttribute(
                    cto_xrv, 1, false, false, 44)
            adapter = ClaimTurnOperateAdapter(this, this)
            adapter?.setDataList(dataList)
            cto_xrv?.adapter = adapter
        }

        getRoomUserInfo()
        // Position -1 makes createSelectDialog return at once, so this delayed call only preloads
        // identityBeanList and opens no dialog.
        Handler().postDelayed({ getIdentitys(-1) }, 500)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cto_reserve_tv -> {
                // Each tap flips the state: reserving shows a filled circle and hides the list,
                // and not reserving shows a hollow circle and shows it again.
                isReserve = !isReserve
                if (isReserve) {
                    val bd: Drawable?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bd = resources.getDrawable(R.drawable.shape_circle_solid_blue, null)
                    } else {
                        bd = resources.getDrawable(R.drawable.shape_circle_solid_blue)
                    }
                    bd?.setBounds(0, 0, bd.minimumHeight, bd.minimumWidth);
                    cto_reserve_tv.setCompoundDrawables(bd, null, null, null);
                    cto_xrv?.visibility = View.GONE
                } else {
                    val bd: Drawable?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bd = resources.getDrawable(R.drawable.shape_circle_hollow_blue, null)
                    } else {
                        bd = resources.getDrawable(R.drawable.shape_circle_hollow_blue)
                    }
                    bd?.setBounds(0, 0, bd.minimumHeight, bd.minimumWidth);
                    cto_reserve_tv?.setCompoundDrawables(bd, null, null, null);
                    cto_xrv?.visibility = View.VISIBLE
                }
            }
            R.id.cto_agree_tv -> {
                // Any member whose main or second type is still the owner type blocks agreement,
                // until that member is given another identity through the wheel.
                var canNext = true
                for (i in 0 until dataList.size) {
                    if (dataList[i].userType == Contants.ROOM_USER_TYPE_OWNER
                            || dataList[i].userSecondType == Contants.ROOM_USER_TYPE_OWNER) {
                        canNext = false
                    }
                }
                // Reserve skips the owner check, because agreeTurn then sends no members at all.
                if (canNext || isReserve) {
                    createALertDialog()
                } else {
                    cto_error_tip_tv?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun getRoomUserInfo() {
        appClient.getRoomUserInfo(turnExtraBean?.roomId ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: RoomUserInfoResultBean? ->
                    result?.body?.roomUserList?.takeIf { it.isNotEmpty() }?.let {
                        // Reached only for a non-empty result; an empty or failed response keeps
                        // the old dataList, and errors are ignored.
                        dataList.clear()
                        for (i in result?.body?.roomUserList!!.indices) {
                            if (result.body?.roomUserList!![i].userType == Contants.ROOM_USER_TYPE_OWNER
                                    || result.body?.roomUserList!![i].userSecondType == Contants.ROOM_USER_TYPE_OWNER) {
                                // Owners are inserted at the front, so owners A then B end up in
                                // the order B, A, ahead of everyone else.
                                dataList.add(0, result.body?.roomUserList!![i])
                            } else {
                                // The signed-in user is left out of the list unless they are an
                                // owner.
                                if (HaAccountManager.getManager().userId != result.body?.roomUserList!![i].userId) {
                                    dataList.add(result.body?.roomUserList!![i])
                                }
                            }
                        }
                        adapter?.setDataList(dataList)
                        adapter?.notifyDataSetChanged()
                    }
                }, { throwable: Throwable? ->

                })
    }

    /**
     * 获取身份类型
     */
    fun getIdentitys(position: Int) {
        // The relation list is fetched only while identityList is empty; the wheel labels are
        // built later, inside setIdentityInfo.
        if (identityList.size <= 0) {
            appClient.getRelationList().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result: RelationResultBean? ->
                        if (result?.body?.data != null) {
                            identityBeanList.clear()

                            // A synthetic first entry whose code splits into "delete" and
                            // "delete"; agreeTurn leaves out members whose userType is "delete".
                            val bean = RelationResultBean.RelationBean()
                            bean.code = "delete_delete"
                            bean.desc = "不保留"
                            identityBeanList.add(bean)

                            identityBeanList.addAll(result.body?.data!!)
                            createSelectDialog(TYPE_MODIFY_IDENTITY, position)
                        }
                    }, { throwable: Throwable? ->

                    })
        } else {
            createSelectDialog(TYPE_MODIFY_IDENTITY, position)
        }
    }

    /**
     * 弹框选择身份类型
     */
    fun createSelectDialog(type: Int, pos: Int) {
        // -1 is the preload call from initData and means no row was tapped.
        if (pos == -1) {
            return
        }
        singleWheelViewDialog = SingleWheelViewDialog(this, object : SingleWheelViewDialog.ResultHandler {
            override fun handle(position: Int, content: String?) {
                if (type == TYPE_MODIFY_IDENTITY) {
                    try {
                        // Picking any entry for an owner row hides the error tip, even the "不保留"
                        // entry, which agreeTurn then drops.
                        if (dataList[pos].userType == Contants.ROOM_USER_TYPE_OWNER
                                || dataList[pos].userSecondType == Contants.ROOM_USER_TYPE_OWNER) {
                            cto_error_tip_tv?.visibility = View.GONE
                        }
                        dataList[pos]?.isChecked = true
                        // code 形如 userType_userSecondType
                        if (identityBeanList[position].code?.contains("_") == true) {
                            val code = identityBeanList[position].code?.split("_")
                            dataList[pos].userType = code!![0]
                            dataList[pos].userTypeName = identityBeanList[position].desc
                            dataList[pos].userSecondType = code[1]
                            dataList[pos].userSecondTypeName = identityBeanList[position].desc
                        }
                        adapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                    }
                }
            }
        })
        if (type == TYPE_MODIFY_IDENTITY) {
            setIdentityInfo()
        }
        singleWheelViewDialog?.show()
    }

    /**
     * 设置身份信息
     */
    private fun setIdentityInfo() {
        // initIdentityList always returns true, so the wheel always gets identityList; the list is
        // filled only on the first call, when it is still empty.
        if (identityList.size != 0 || initIdentityList()) {
            singleWheelViewDialog?.setDataList(identityList)
            // The wheel starts at index 0, which is the "不保留" entry.
            singleWheelViewDialog?.setPosition(0)
        }
    }

    private fun initIdentityList(): Boolean {
        for (i in identityBeanList.indices) {
            identityBeanList[i]?.desc?.let {
                identityList.add(it)
            }
        }
        return true
    }

    fun agreeTurn() {
        val list: ArrayList<ClaimTurnOperateBean> = arrayListOf()
        if (!isReserve) {
            for (i in dataList.indices) {
                // Members marked "delete" are removed from the request; everyone else is sent with
                // their current types.
                if (dataList[i].userType != "delete") {
                    list.add(ClaimTurnOperateBean().apply {
                        userId = dataList[i].userId
                        userType = dataList[i].userType
                        userSecondType = dataList[i].userSecondType
                    })
                }
            }
        }
        // Only a body data of "true" shows success and closes the screen; any other reply does
        // nothing, and only a request error shows the failure toast.
        appClient.turnRoomSuccess(turnExtraBean?.roomId
                ?: 0, communityId ?: "", list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: CommonBean? ->
                    val data = result?.body?.data ?: "false"
                    if (data == "true") {
                        showToast("操作成功")
                        finish()
                    }
                }, { throwable: Throwable? ->
                    showToast("操作失败")
                })
    }

    fun RefuseTurn() {
        appClient.turnRoomRefuse(communityId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: CommonBean? ->
                    val data = result?.body?.data ?: "false"
                    // Unlike agreeTurn, any reply other than "true" also shows the failure toast.
                    if (data == "true") {
                        showToast("操作成功")
                        finish()
                    } else {
                        showToast("操作失败")
                    }
                }, { throwable: Throwable? ->
                    showToast("操作失败")
                })
    }


    fun createALertDialog() {
        var dialog: PromptingDialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                agreeTurn()
            }

            override fun cancel() {
            }
        })
        val contente = "你确定接受 ${turnExtraBean?.ownerName}" + " 的房屋转手吗?房屋人员将根据您的操作进行变更"
        // The previous owner's name is passed separately so BoldSearchUtils can style that part of
        // the message.
        dialog?.setContentText(BoldSearchUtils.changeSearchContentStyle(contente, turnExtraBean?.ownerName));
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("是")
        dialog.setCancelText("否")
        dialog.show()
    }


}
