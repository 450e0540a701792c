/*
 * Lets the user write and submit a new complaint. onCreate looks up one stored RoomBean marked
 * checked with roomStatus 3 and uses it only to show a village name. onClick checks the text
 * before submit sends it together with the village, user and room ids from HaAccountManager. When
 * the reply reports success the screen finishes, and the list screen reloads page 1 in its
 * onResume.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.HaAccountManager
import com.vicpin.krealmextensions.queryFirst
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * descption：投诉反馈添加
 */
class ComplaintAddActivity : BaseActivity(), View.OnClickListener {


    override fun initLayout(): Int {
        return R.layout.activity_complaint_add
    }

    private val appClient = YeZhuAppClient()

    /**
     * Used only for the displayed village name; the ids sent in submit come from HaAccountManager
     * instead.
     */
    private var selectRoom: RoomBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("添加投诉")
        // Realm query through the krealmextensions helper; if no room matches, the village label
        // stays blank.
        selectRoom = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        findViewById<TextView>(R.id.complaint_add_village_name_tv)?.text = selectRoom?.villageName ?: ""
        findViewById<TextView>(R.id.complaint_add_submit)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.complaint_add_submit -> {
                val content = findViewById<EditText>(R.id.complaint_add_content_et)?.text?.toString() ?: ""
                // Empty text is rejected; whitespace-only text passes, because TextUtils.isEmpty
                // checks only length.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入投诉内容")
                    return
                }

                // Counts String length in UTF-16 units, so 200 passes and 201 is rejected.
                if ((findViewById<EditText>(R.id.complaint_add_content_et)?.text?.toString()?.length ?: 0) > 200) {
                    showToast("投诉内容不能超过200字")
                    return
                }
                submit()
            }
        }
    }

    fun submit() {
        // Reads the text field again rather than reusing the value checked in onClick.
        val options = RequestOptions.addSystemFeedBackListRequestOptions(HaAccountManager.manager.villageId, HaAccountManager.manager.userId, findViewById<EditText>(R.id.complaint_add_content_et)?.text?.toString() ?: "", HaAccountManager.manager.roomId)
        appClient
                .addSystemFeedBack(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonBean> { bean ->
                    if (bean?.body?.data == "true") {
                        showToast("添加成功")
                        finish()
                    } else {
                        showToast("操作失败")
                    }
                }, Action1 { e: Throwable ->
                    showToast(e?.message ?: "操作失败")
                })
    }
}
