/*
 * On creation, sets an empty title and starts one asynchronous base-dictionary request through
 * HaMediaManager, passing a callback with success and error branches.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.media.HaMediaManager
import com.ixdaza.smartvillage.media.MediaListInfoResult
import com.ixdaza.smartvillage.network.INetworkCallback

class NewAppTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("", null)
        getWelcomeData()
    }

    private fun getWelcomeData() {
        val manager = HaMediaManager(this)
        // The callback's type parameter fixes the result as MediaListInfoResult; failures arrive
        // as a numeric code plus a message.
        manager.asyncGetNewBaseDictionary(object : INetworkCallback<MediaListInfoResult> {
            override fun success(mediaInfos: MediaListInfoResult) {
            }

            override fun error(errorCode: Int, msg: String) {
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_new_app_test
    }
}
