/*
 * Lets the user grant another person access to a room. The room ids and names come from the
 * launching intent's bundle. The user then picks an identity, enters a name and phone number,
 * optionally picks a sex, and chooses a permanent or dated authorization. The request is sent
 * through YeZhuAppClient.authorize on an IO thread. onCreate reads the bundle before initData
 * copies those names into views. The identity options are fetched from getRelationList on first
 * use and cached. The chosen wheel position is later mapped back to a relation code and split into
 * the type and key sent with the request.
 */
package com.ixdaza.smartvillage.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.RelationResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.dialog.SingleWheelViewDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.widget.timeselector.TimeSelector

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Acts as its own click listener; initData registers this activity on the five clickable views,
 * and onClick dispatches on the view id.
 */
class ClaimAuthorizationActivity : BaseActivity() ,View.OnClickListener{

    companion object {
        private val TAG = ClaimAuthorizationActivity::class.java.simpleName
    }

    /**
     * Shared by authorize and getIdentitys; both subscribe on the IO scheduler and handle results
     * on the main thread.
     */
    val appClient = YeZhuAppClient()
    private var singleWheelViewDialog: SingleWheelViewDialog? = null
    private var timeSelectorDialog: TimeSelector? = null
    /**
     * Filled lazily by initSexList the first time the sex wheel is opened, so later dialogs reuse
     * the same two entries.
     */
    private var sexList = ArrayList<String>()
    /**
     * Passed to createSelectDialog and captured by the dialog's result handler to decide which
     * TextView the picked text goes to.
     */
    private val TYPE_MODIFY_SEX = 0
    /**
     * Holds the desc strings shown in the identity wheel, built once from identityBeanList by
     * initIdentityList; a non-empty list lets getIdentitys skip the network call.
     */
    private var identityList = ArrayList<String>()
    /**
     * Replaced on each successful relation fetch; authorize indexes it with the position chosen in
     * the identity wheel to read the code.
     */
    private var identityBeanList = ArrayList<RelationResultBean.RelationBean>()
    private val TYPE_MODIFY_IDENTITY = 1

    /**
     * Stays -1 until the identity wheel returns a choice; while -1, authorize sends empty type and
     * key strings.
     */
    private var selectidentityPosition = -1    //选中的身份

    private var roomId = 0L
    private var locationName : String? = null
    private var villageName : String? = null
    private var roomName : String? = null
    /**
     * Works with authorizationDate: the permanent branch restores the far-future default date, and
     * the custom branch clears it until a date is picked.
     */
    private var authorizationType = 0 //授权方式: 0：永久 1：自定义

    //授权到期日期
    private var authorizationDate = "3100-01-01"


    override fun initLayout(): Int {
        return R.layout.activity_claim_authorization
    }

    /**
     * The bundle is read before initData because initData writes locationName, villageName and
     * roomName into the views. Any exception while reading is swallowed, leaving roomId at 0 and
     * the names null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("授权", null)
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                roomId = bundle.getLong("roomId")
                locationName = bundle.getString("locationName")
                villageName = bundle.getString("villageName")
                roomName = bundle.getString("roomName")
            }
        } catch (e: Exception) {
        }
        initData()
    }

    /**
     * Only drops the reference to the picker; the dialog itself is not dismissed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timeSelectorDialog != null) {
            timeSelectorDialog = null
        }
    }

    /**
     * A null view matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.authorization_sex_tv -> {
                createSelectDialog(TYPE_MODIFY_SEX)
            }
            R.id.authorization_identity_tv -> {
                getIdentitys()
            }
            R.id.authorization_bt -> {
                authorize()
            }
            // Permanent mode resets the date to the default value and the dated label back to its
            // prompt. It then shows the solid circle on this option and the hollow one on the
            // other.
            R.id.authorization_type_permanent_tv -> {
                authorizationType = 0
                authorizationDate = "3100-01-01"
                val authorizationTypeAgingTv = findViewById<TextView>(R.id.authorization_type_aging_tv)
                authorizationTypeAgingTv?.setText("选择日期")

                // The two-argument getDrawable exists from API 21 (Lollipop); older devices use
                // the one-argument form. setBounds is needed because setCompoundDrawables draws
                // with the drawable's own bounds.
                val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) resources.getDrawable(R.drawable.shape_circle_solid_blue, null) else resources.getDrawable(R.drawable.shape_circle_solid_blue)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumHeight, drawable.minimumWidth)
                }
                val authorizationTypePermanentTv = findViewById<TextView>(R.id.authorization_type_permanent_tv)
                if (authorizationTypePermanentTv != null) {
                    authorizationTypePermanentTv.setCompoundDrawables(drawable, null, null, null)
                }

                val drawable2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) resources.getDrawable(R.drawable.shape_circle_hollow_blue, null) else resources.getDrawable(R.drawable.shape_circle_hollow_blue)
                if (drawable2 != null) {
                    drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                }
                if (authorizationTypeAgingTv != null) {
                    authorizationTypeAgingTv.setCompoundDrawables(drawable2, null, null, null)
                }

            }
            // Custom mode empties authorizationDate, so authorize rejects the form until the
            // TimeSelector handler stores a picked date. It swaps the circles the opposite way and
            // opens the picker.
            R.id.authorization_type_aging_tv -> {
                authorizationType = 1
                authorizationDate = ""

                val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) resources.getDrawable(R.drawable.shape_circle_hollow_blue, null) else resources.getDrawable(R.drawable.shape_circle_hollow_blue)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumHeight, drawable.minimumWidth)
                }
                val authorizationTypePermanentTv = findViewById<TextView>(R.id.authorization_type_permanent_tv)
                if (authorizationTypePermanentTv != null) {
                    authorizationTypePermanentTv.setCompoundDrawables(drawable, null, null, null)
                }

                val drawable2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) resources.getDrawable(R.drawable.shape_circle_solid_blue, null) else resources.getDrawable(R.drawable.shape_circle_solid_blue)
                if (drawable2 != null) {
                    drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                }
                val authorizationTypeAgingTv = findViewById<TextView>(R.id.authorization_type_aging_tv)
                if (authorizationTypeAgingTv != null) {
                    authorizationTypeAgingTv.setCompoundDrawables(drawable2, null, null, null)
                }
                createBirthDateSelectDialog()
            }
        }
    }

    /**
     * The checks run in order, and the first failing one shows its toast and returns without any
     * request: identity, then name, then phone, then phone length, then date.
     */
    private fun authorize() {
        val authorizationIdentityTv = findViewById<TextView>(R.id.authorization_identity_tv)
        if (TextUtils.isEmpty(authorizationIdentityTv?.text.toString())){
            showToast("请选择被授权人的身份")
            return
        }
        val authorizationNameTv = findViewById<EditText>(R.id.authorization_name_tv)
        if (TextUtils.isEmpty(authorizationNameTv?.text.toString())){
            showToast("请输入被授权人的姓名")
            return
        }
        val authorizationPhoneTv = findViewById<EditText>(R.id.authorization_phone_tv)
        if (TextUtils.isEmpty(authorizationPhoneTv?.text.toString())){
            showToast("请输入被授权人的手机号")
            return
        }
        // Only a lower bound is enforced: a 10-character number is rejected, while 11 or more
        // characters pass.
        if (authorizationPhoneTv?.text.toString().length < 11){
            showToast(R.string.please_input_phone_number)
            return
        }
        if (TextUtils.isEmpty(authorizationDate)){
            showToast("请选择授权日期")
            return
        }

        // 身份编码格式为 "类型_键"
        var type = ""
        var key = ""
        // The code is split on "_" and used only if it has exactly two parts. For example, "A_3"
        // gives type "A" and key "3", while "A_3_4" leaves both empty.
        if (selectidentityPosition != -1) {
            val identityBean = identityBeanList[selectidentityPosition]
            val codes = identityBean.code?.split("_")
            if (codes != null && codes.size == 2) {
                type = codes[0]
                key = codes[1]
            }
        }

        // The display name sent is villageName followed directly by roomName, with no separator.
        val options = RequestOptions.authorizeRequestOptions(roomId,authorizationPhoneTv!!.text.toString(),authorizationNameTv!!.text.toString(),type, key,1,villageName+roomName, authorizationDate)
        appClient.authorize(options)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object :Action1<CommonBean>{
                    override fun call(t: CommonBean) {
                        // Success is only a body whose data equals "true". A missing body defaults
                        // to "false", so nothing is shown and the activity stays open.
                        val isSuccess = t.body?.data ?: "false"
                        if (isSuccess == "true"){
                            showToast("授权成功")
                            finish()
                        }
                    }
                },object :Action1<Throwable>{
                    // Shows the error's message, or the fallback text when the message or
                    // throwable is null.
                    override fun call(t: Throwable?) {
                        showToast(t?.message ?:"授权失败")
                    }
                })
    }

    /**
     * Each view is null-checked before use, so a layout lacking one of these ids skips that step
     * silently.
     */
    private fun initData() {
        val roomInfoLocationNameTv = findViewById<TextView>(R.id.room_info_location_name_tv)
        if (roomInfoLocationNameTv != null) {
            roomInfoLocationNameTv.text = locationName
        }
        val roomInfoVillageNameTv = findViewById<TextView>(R.id.room_info_village_name_tv)
        if (roomInfoVillageNameTv != null) {
            roomInfoVillageNameTv.text = villageName
        }
        val roomInfoRoomNameTv = findViewById<TextView>(R.id.room_info_room_name_tv)
        if (roomInfoRoomNameTv != null) {
            roomInfoRoomNameTv.text = roomName
        }
        val authorizationSexTv = findViewById<TextView>(R.id.authorization_sex_tv)
        if (authorizationSexTv != null) {
            authorizationSexTv.setOnClickListener(this)
        }
        val authorizationIdentityTv = findViewById<TextView>(R.id.authorization_identity_tv)
        if (authorizationIdentityTv != null) {
            authorizationIdentityTv.setOnClickListener(this)
        }
        val authorizationBt = findViewById<TextView>(R.id.authorization_bt)
        if (authorizationBt != null) {
            authorizationBt.setOnClickListener(this)
        }
        val authorizationTypePermanentTv = findViewById<TextView>(R.id.authorization_type_permanent_tv)
        if (authorizationTypePermanentTv != null) {
            authorizationTypePermanentTv.setOnClickListener(this)
        }
        val authorizationTypeAgingTv = findViewById<TextView>(R.id.authorization_type_aging_tv)
        if (authorizationTypeAgingTv != null) {
            authorizationTypeAgingTv.setOnClickListener(this)
        }

    }

    /**
     * A later click reuses the cached identityList and opens the wheel without a request. The
     * first click fetches relations; only a non-null data list refills identityBeanList and opens
     * the dialog. An error with a null message shows nothing.
     */
    fun getIdentitys(){
        if (identityList != null && identityList.size > 0){
            createSelectDialog(TYPE_MODIFY_IDENTITY)
            return
        }
        appClient.getRelationList().subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Action1<RelationResultBean?> {
                    override fun call(relationResultBean: RelationResultBean?) {
                        if (relationResultBean?.body?.data != null) {
                            identityBeanList?.clear()
                            identityBeanList?.addAll(relationResultBean.body?.data!!)
                            createSelectDialog(TYPE_MODIFY_IDENTITY)
                        }
                    }
                }, Action1<Throwable?> { throwable ->
                    if (throwable != null) {
                        throwable.message?.let {
                            showToast(it)
                        }
                    }
                })
    }

    /**
     * Each call builds a new dialog whose handler captures type. The data is filled in by
     * setSexInfo or setIdentityInfo before show().
     */
    fun createSelectDialog(type: Int) {
        singleWheelViewDialog = SingleWheelViewDialog(this, object : SingleWheelViewDialog.ResultHandler {
            override fun handle(position: Int, content: String?) {
                when {
                    type == TYPE_MODIFY_SEX -> {
                        val userSexTv = findViewById<TextView>(R.id.authorization_sex_tv)
                        userSexTv?.text = content
                    }
                    type == TYPE_MODIFY_IDENTITY -> {
                        // Stored so authorize can look up the matching bean in identityBeanList.
                        selectidentityPosition = position
                        val claimIdentityTv = findViewById<TextView>(R.id.authorization_identity_tv)
                        claimIdentityTv?.text = content
                    }
                }
            }
        })
        when {
            type == TYPE_MODIFY_SEX -> setSexInfo()
            type == TYPE_MODIFY_IDENTITY -> setIdentityInfo()
        }
        singleWheelViewDialog?.show()
    }

    private fun setSexInfo() {
        // && binds tighter than ||, so initSexList runs only when the list is empty. Because it
        // always returns true, this block always runs.
        if (sexList != null && sexList.size != 0 || initSexList()) {
            singleWheelViewDialog?.setTitle("请选择性别")
            singleWheelViewDialog?.setDataList(sexList)
            var position = 0
            val size = sexList.size
            // Preselects the last entry equal to the text of the userinfo_sex_tv view; with no
            // match the wheel starts at position 0.
            for (i in 0 until size) {
                if (sexList[i] != null) {
                    val s = sexList[i]
                    val claimUserinfoSex = findViewById<TextView>(R.id.userinfo_sex_tv)
                    if (s == claimUserinfoSex?.text.toString()) {
                        position = i
                    }
                }
            }
            singleWheelViewDialog?.setPosition(position)
        }
    }

    /**
     * Returns true unconditionally so that it can sit on the right of the || in setSexInfo.
     */
    private fun initSexList(): Boolean {
        sexList?.add("男")
        sexList?.add("女")
        return true
    }

    private fun setIdentityInfo() {
        // Same pattern as setSexInfo: initIdentityList builds the list only when it is empty, and
        // the block always runs.
        if (identityList != null && identityList.size != 0 || initIdentityList()) {
            singleWheelViewDialog?.setTitle("请选择你的身份")
            singleWheelViewDialog?.setDataList(identityList)
            var position = 0
            val size = identityList.size
            // Preselects the last entry matching the text of the claim_apply_identity_tv view;
            // otherwise position 0.
            for (i in 0 until size) {
                if (identityList[i] != null) {
                    val s = identityList[i]
                    val claimIdentityTv = findViewById<TextView>(R.id.claim_apply_identity_tv)
                    if (s == claimIdentityTv?.text.toString()) {
                        position = i
                    }
                }
            }
            singleWheelViewDialog?.setPosition(position)
        }
    }

    /**
     * Copies each bean's desc into identityList, skipping null beans and null descs; the result is
     * always true.
     */
    private fun initIdentityList(): Boolean {
        val size = identityBeanList?.size
        for (i in 0 until size!!) {
            if (identityBeanList != null) {
                val relationBean = identityBeanList[i]
                if (relationBean != null) {
                    val s = relationBean.desc
                    if (s != null) {
                        identityList?.add(s)
                    }
                }
            }
        }
        return true
    }

    /**
     * The picker's range comes from DateUtil.getStringDate() and getYearAfter(10), and it opens at
     * getStringDate(). The handler keeps only the text before the first space, so a result that
     * carries a time after the date stores just the date part.
     */
    private fun createBirthDateSelectDialog() {
        timeSelectorDialog = TimeSelector(this, object : com.ixdaza.smartvillage.widget.timeselector.TimeSelector.ResultHandler {
            override fun handle(s: String) {
                authorizationDate = s.split(" ")[0]
                val authorizationTypeAgingTv = findViewById<TextView>(R.id.authorization_type_aging_tv)
                authorizationTypeAgingTv?.setText("授权至："+authorizationDate)
            }
        }, DateUtil.getInstance().getStringDate(), DateUtil.getInstance().getYearAfter(10))
        // No wrap-around scrolling, and only year, month and day columns are shown.
        timeSelectorDialog?.setIsLoop(false)
        timeSelectorDialog?.setMode(TimeSelector.MODE.YMD)
        timeSelectorDialog?.setTitle("请选择授权日期")
        timeSelectorDialog?.show(DateUtil.getInstance().getStringDate())
    }
}
