/*
 * A claim-application form for one room, whose roomId is read from the Contants.BUNDLE_KEY bundle.
 * The user picks a sex and an identity from a SingleWheelViewDialog, and then submits. The
 * identity choices are fetched from getRelationList on the first tap and cached in
 * identityBeanList, with their descriptions in identityList, so later taps reopen the dialog
 * without a network call. On submit, the chosen relation's code is split into two parts and sent
 * with the room id and the current account's phone and name. A "true" reply closes the form and
 * the ClaimRoomActivity instance.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RelationResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.dialog.SingleWheelViewDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager

import kotlinx.android.synthetic.main.activity_claim_apply.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 认领申请
 */
class ClaimApplyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Dialog-type tags that createSelectDialog and its result handler use to tell the sex picker
     * from the identity picker.
     */
    private var TYPE_MODIFY_SEX: Int = 0
    private var roomId: Long = 0
    private var singleWheelViewDialog: SingleWheelViewDialog? = null
    val appClient = YeZhuAppClient()
    private var sexList: ArrayList<String> = arrayListOf<String>()
    private var identityList: ArrayList<String> = arrayListOf<String>()
    private var identityBeanList: ArrayList<RelationResultBean.RelationBean> = arrayListOf<RelationResultBean.RelationBean>()
    private val TYPE_MODIFY_IDENTITY: Int = 1
    /**
     * Set to -1 while no identity has been picked, and authorize refuses to submit in that state.
     * Otherwise it holds the position the dialog returned, which is used to index
     * identityBeanList.
     */
    private var selectidentityPosition: Int = -1

    override fun initLayout(): Int {
        return R.layout.activity_claim_apply
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("认领房屋", null)
        // A missing or unreadable bundle leaves roomId at 0, and the form still opens.
        try {
            intent.getBundleExtra(Contants.BUNDLE_KEY)?.let {
                roomId = it.getLong("roomId")
            }
        } catch (e: Exception) {

        }
        initData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.claim_apply_sex_tv -> createSelectDialog(TYPE_MODIFY_SEX)
            R.id.claim_apply_identity_tv -> getIdentitys()
            R.id.claim_apply_bt -> authorize()
        }
    }

    private fun authorize() {
        if (selectidentityPosition == -1) {
            showToast("请选择身份")
            return
        }
        var relationCode: List<String>?
        var code1: String = ""
        var code2: String = ""
        if (selectidentityPosition != -1)
            // Worked example: a code "A_B" gives code1 "A" and code2 "B". A code with no
            // underscore, or with more than one, leaves both parts empty. A null code does the
            // same.
            relationCode = identityBeanList[selectidentityPosition].code?.split("_") //取出选择的关联身份
        else
            relationCode = null
        if (relationCode != null && relationCode.size == 2) {
            code1 = relationCode[0]
            code2 = relationCode[1]
        }
        val name: String = claim_apply_sex_tv?.text.toString()
        var sex = 1
        if (name == "男") sex = 1 else if (name == "女") sex = 2
        val options = RequestOptions.authorizeRequestOptions(roomId, HaAccountManager.getManager().lastUserPhone
                , HaAccountManager.getManager().userName, code1, code2, 2, "", "")
        appClient.authorize(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commonBean ->
                    val data: String = commonBean.body?.data ?: "false"
                    if (data == "true") {
                        showToast("申请成功")
                        ClaimSearchActivity().finish()
                        ClaimRoomActivity.instance?.finish()
                        finish()
                    }
                }, { throwable -> throwable?.message?.let { showToast(it) } })
    }


    /**
     * 初始化数据
     */
    private fun initData() {
        claim_apply_sex_tv?.setOnClickListener(this)
        claim_apply_identity_tv?.setOnClickListener(this)
        claim_apply_bt?.setOnClickListener(this)
    }

    fun getIdentitys() {
        // A filled identityList means the relations were already fetched, so the request is
        // skipped.
        if (identityList.size > 0) {
            createSelectDialog(TYPE_MODIFY_IDENTITY)
            return
        }

        appClient.getRelationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ relationResultBean ->
                    relationResultBean?.body?.data?.let {
                        identityBeanList.clear()
                        identityBeanList.addAll(it)
                        createSelectDialog(TYPE_MODIFY_IDENTITY)
                    }
                }, { throwable ->
                    throwable?.message?.let {
                        showToast(it)
                    }
                })
    }

    fun createSelectDialog(type: Int) {
        // A new dialog is built on each call. The handler writes the chosen text into the field
        // that matches the type.
        singleWheelViewDialog = SingleWheelViewDialog(this, object : SingleWheelViewDialog.ResultHandler {
            override fun handle(position: Int, content: String?) {
                if (type == TYPE_MODIFY_SEX) {
                    claim_apply_sex_tv?.text = content
                } else if (type == TYPE_MODIFY_IDENTITY) {
                    selectidentityPosition = position
                    claim_apply_identity_tv?.text = content
                }
            }
        })
        if (type == TYPE_MODIFY_SEX) {
            setSexInfo()
        } else if (type == TYPE_MODIFY_IDENTITY) {
            setIdentityInfo()
        }
        singleWheelViewDialog?.show()
    }


    private fun setSexInfo() {
        // The `||` short-circuits, so the list is seeded only when it is empty. initSexList always
        // returns true, so the dialog is always filled.
        if (sexList.size != 0 || initSexList()) {
            singleWheelViewDialog?.setTitle("请选择性别")
            singleWheelViewDialog?.setDataList(sexList)
            var index = 0
            // Preselects the entry that matches the field's current text, so a field showing the
            // second label opens at index 1. With no match, or the field still unset, it opens at
            // 0.
            for (i in 0..sexList.size - 1) {
                if (sexList[i] != null && sexList[i] == claim_apply_sex_tv?.text.toString()) {
                    index = i
                }
            }
            singleWheelViewDialog?.setPosition(index)
        }
    }

    private fun initSexList(): Boolean {

        sexList.add("男")
        sexList.add("女")
        return true
    }

    private fun setIdentityInfo() {
        // identityList is built from identityBeanList only the first time. If the fetch returned
        // nothing, the dialog opens with an empty list.
        if (identityList.size != 0 || initIdentityList()) {
            singleWheelViewDialog?.setTitle("请选择你的身份")
            singleWheelViewDialog?.setDataList(identityList)
            var index = 0
            for (i in 0..identityList.size - 1) {
                if (identityList[i] != null && identityList[i] == claim_apply_identity_tv?.text.toString()) {
                    index = i
                }
            }
            singleWheelViewDialog?.setPosition(index)
        }
    }

    private fun initIdentityList(): Boolean {
        // Relations whose desc is null are skipped, so they never appear as choices.
        for (i in 0..identityBeanList.size - 1) {
            if (identityBeanList?.get(i) != null) {
                identityBeanList?.get(i)?.desc?.let {
                    identityList.add(it)
                }
            }

        }
        return true
    }

    companion object {
        private val TAG = ClaimApplyActivity::class.java.simpleName
    }
}
