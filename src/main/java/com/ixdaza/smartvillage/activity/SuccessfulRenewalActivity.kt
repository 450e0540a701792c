/*
 * Shows the renewal-success screen, taking its layout from initLayout and setting the title to the
 * lease-renewed-successfully text.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle

import com.ixdaza.smartvillage.R

//续期成功
class SuccessfulRenewalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("续租成功", null)
    }

    override fun initLayout(): Int {
        return R.layout.activity_successfulrenewal
    }
}
