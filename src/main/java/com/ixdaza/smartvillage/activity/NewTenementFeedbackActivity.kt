/*
 * Collects free-text feedback for a village and submits it. onCreate reads the village id and
 * feedback type from the intent, and the button runs getAddFeedBack. That method validates the
 * text and sends an AddFeedBack through HaVillageServiceManager. A true data field shows a success
 * toast and closes the screen two seconds later; any other result or error only shows a toast.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.renmevel.showToastMsg

class NewTenementFeedbackActivity : BaseActivity() {
    companion object {
        val VILLAGE_ID_KEY = "VILLAGE_ID_KEY"
        val FEED_TYPE_KEY = "FEED_TYPE_KEY"
    }

    private var mEditText: EditText? = null
    private var villageId: Long = 0L
    private var feedType: Int = 1

    private val villageManager = HaVillageServiceManager(this)
    /**
     * The only sender is the delayed message after a successful submit, so the activity finishes
     * two seconds after success.
     */
    private val closeActivityHandler = Handler(Handler.Callback {
        this@NewTenementFeedbackActivity.finish()
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("意见反馈", null)

        // Missing extras fall back to -1 for the village and 1 for the type, and both values are
        // sent as they are.
        villageId = intent.getLongExtra(VILLAGE_ID_KEY, -1L)
        feedType = intent.getIntExtra(FEED_TYPE_KEY, 1)

        mEditText = findViewById<EditText>(R.id.tenement_feedback_editText)
        val submitBtn = findViewById<Button>(R.id.tenement_feedback_btn)
        submitBtn.setOnClickListener { getAddFeedBack() }
    }

    private fun getAddFeedBack() {
        // The trim removes every character up to and including the space character, so text made
        // only of spaces, tabs or newlines becomes empty and is rejected.
        val content = mEditText!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(content)) {
            this@NewTenementFeedbackActivity.showToastMsg(R.string.content_not_null)
            return
        }
        val addFeedBack = VillageServiceOption.AddFeedBack(villageId, feedType, content)
        villageManager.asyncFeedBack(addFeedBack, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(t: BasicNetworkResponseBody) {
                if (t.data == true) {
                    showToast(R.string.submit_success)
                    closeActivityHandler.sendEmptyMessageDelayed(0, 2000)
                } else {
                    showToast("提交失败")
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_feedback
    }
}
