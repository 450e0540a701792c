/*
 * Shows the feedback layout and sets the screen title; it has no other behavior.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import com.ixdaza.smartvillage.R

class FeedbackActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("意见反馈",null)
    }
}
