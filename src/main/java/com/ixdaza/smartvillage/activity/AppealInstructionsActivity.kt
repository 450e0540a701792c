/*
 * Edits the appeal reason for the address passed in and returns it to the caller. The incoming
 * bundle supplies the address label, the starting text and a roomId. The title bar's right-hand
 * "保存" text triggers saveReason, which validates the text and hands it back as an activity result.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.Contants

class AppealInstructionsActivity : BaseActivity() {
    private var reason: String? = null
    private var address: String? = null
    private var roomId: Long = 0

    override fun initLayout() = R.layout.activity_appeal_instructions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("申诉说明", null)
        setRightText("保存", "#F83542")

        val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
        if (bundle != null) {
            address = bundle.getString("address")
            reason = bundle.getString("reason")
            roomId = bundle.getLong("roomId")
        }

        findViewById<TextView>(R.id.appeal_address_tv)?.apply {
            text = address
        }
        findViewById<EditText>(R.id.appeal_instructions_reason_tv)?.apply {
            setText(reason)
        }
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                saveReason()
            }
        })
    }

    /**
     * The reason must be non-empty and at most 200 characters. For example, 201 characters shows
     * the length toast and keeps the screen open.
     */
    private fun saveReason() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.appeal_instructions_reason_tv)?.text.toString())) {
            showToast("请填写你的申诉理由")
            return
        }
        if (findViewById<EditText>(R.id.appeal_instructions_reason_tv)?.text.toString().length > 200) {
            showToast("申诉理由最多输入200字")
            return
        }

        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("reason", findViewById<EditText>(R.id.appeal_instructions_reason_tv)?.text.toString())
        intent.putExtra(Contants.BUNDLE_KEY, bundle)
        // 100 is passed as the result code. The reason travels in a bundle under
        // Contants.BUNDLE_KEY, at key "reason", which is where AppealActivity.onActivityResult
        // reads it.
        setResult(100, intent)
        finish()
    }
}
