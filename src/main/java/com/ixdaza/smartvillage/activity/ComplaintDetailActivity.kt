/*
 * Shows one complaint passed in through the launching intent. It reads a serialized ComplaintBean
 * from the bundle stored under Contants.BUNDLE_KEY, fills in the village name, time and content,
 * and uses feedStatus to choose between a pending message and the property's reply.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.ComplaintBean
import com.ixdaza.smartvillage.util.Contants

/**
 * 投诉详情
 */
class ComplaintDetailActivity : BaseActivity() {

    /**
     * Set only from the intent bundle in onCreate; it stays null when no bundle was passed.
     */
    private var complaintBean: ComplaintBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_complaint_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("投诉详情", null)
        val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
        bundle?.apply {
            // The value stored under "data" must be a ComplaintBean for this cast to succeed.
            complaintBean = getSerializable("data") as ComplaintBean
        }
        // With no bean, every TextView keeps the text from its layout; null fields are shown as
        // empty strings.
        complaintBean?.let {
            findViewById<TextView>(R.id.complaint_detail_village_name_tv)?.run {
                text = it.villageName ?: ""
            }
            findViewById<TextView>(R.id.complaint_detail_time_tv)?.run {
                text = it.createTime ?: ""
            }
            findViewById<TextView>(R.id.complaint_detail_content_tv)?.run {
                text = it.content ?: ""
            }
            // Status 0 sets only the reply title. Status 1 sets the title and the reply text. Any
            // other value, or a null status, leaves both reply views unchanged.
            it.feedStatus?.let { status ->
                when(status){
                    0 -> {
                        findViewById<TextView>(R.id.complaint_detail_reply_title_tv)?.run {
                            text = "物业处理中..."
                        }
                    }
                    1 -> {
                        findViewById<TextView>(R.id.complaint_detail_reply_title_tv)?.run {
                            text = "物业回复："
                        }
                        findViewById<TextView>(R.id.complaint_detail_reply_content_tv)?.run {
                            text = it.responseContent ?: ""
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
