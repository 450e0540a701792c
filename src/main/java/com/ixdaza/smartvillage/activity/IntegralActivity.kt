/*
 * Shows a screen on its own layout with the title text 积分 and no other behaviour.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle

import com.ixdaza.smartvillage.R

class IntegralActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_integral

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("积分", null)
    }
}
