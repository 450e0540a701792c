/*
 * Opens the call screen and titles it from the callee extras. When UCSManager reports no
 * connection, it shows a toast and closes at once. The video activity inherits all of this
 * unchanged.
 */
package com.ixdaza.smartvillage.yzx.activity

import android.os.Bundle
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.BaseActivity
import com.yzxtcp.UCSManager

/**
 * Voice call over the video-call cloud. Callees come as a phone list (USER_INFO_LIST_KEY) or as
 * one user (userName, call_phone). Without a cloud connection the call can't be placed.
 */
open class AudioConverseActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_video_call
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callees = intent.getStringArrayListExtra("USER_INFO_LIST_KEY")
        // The title comes from userName first, then the phone list joined with commas, then the
        // empty string.
        setTitleText(intent.getStringExtra("userName") ?: callees?.joinToString(",") ?: "")
        if (!UCSManager.isConnect()) {
            showToast("通话服务未连接")
            finish()
        }
    }
}
