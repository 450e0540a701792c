/*
 * Entry to the ICBC e-wallet: asks the server for this user's account-opening state in their
 * company, then forwards to the matching screen. Unknown states show the server's message and keep
 * this page; request errors show a toast.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.IcbcResult
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager

/**
 * 工行电子钱包入口：查询开户状态，0 开户成功页，1 钱包，2/3 开户页
 */
class IcbcOpenWBActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_icbc_open_wb

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("电子钱包")
        // User and company ids from the account manager are sent as strings.
        SunIcbcManager(this).asyncQueryResult(IcbcOption.IcbcOptionQuaryResult(HaAccountManager.manager.userId.toString(), HaAccountManager.manager.companyId.toString()), object : INetworkCallback<IcbcResult> {
            override fun success(t: IcbcResult) {
                when (t.type) {
                    "0" -> ActivityHelper.goOpenAccountSuccess(this@IcbcOpenWBActivity, "0", 0)//同时关闭本页
                    "1" -> { ActivityHelper.goIcbcYllWalletActivity(this@IcbcOpenWBActivity); finish() }
                    "2", "3" -> { ActivityHelper.goIcbcOpenAccountActivity(this@IcbcOpenWBActivity); finish() }
                    else -> showToast(t.msg ?: "")
                }
            }

            override fun error(errorCode: Int, msg: String) {
                // Request failures leave the page open with the error text.
                showToast(msg)
            }
        })
    }
}
