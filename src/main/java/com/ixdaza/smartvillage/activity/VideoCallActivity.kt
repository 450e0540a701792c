/*
 * A screen that supplies activity_video_call through initLayout and, after BaseActivity's
 * onCreate, hides the title area with setTitleRlVisiable(false).
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle

import com.ixdaza.smartvillage.R

class VideoCallActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_video_call
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(false)
    }
}
