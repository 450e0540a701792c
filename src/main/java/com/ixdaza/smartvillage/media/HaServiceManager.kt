/*
 * Sends three app-level requests through the shared HaRequestManager instance: a version check, a
 * client-info update and an activity ticket check. Each method turns a string resource into an
 * endpoint with convertUrl, which it inherits from HaBasicManager. It then passes the option
 * object to asyncRequestJSON together with the expected result class. The caller's callback
 * receives the parsed result.
 */
package com.ixdaza.smartvillage.media

import android.content.Context

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaBasicManager
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.DeviceTool

class HaServiceManager(ctx: Context) : HaBasicManager(ctx) {

    // 获取APP版本信息
    fun asyncGetAppVersionInfo(callback: INetworkCallback<AppVersionResult>) {
        val option = AppVersionQueryOption()
        // The only field set on the query is the version code read from DeviceTool.
        option.setVersionNo(DeviceTool.getAppVersionCode())
        HaRequestManager.getInstance().asyncRequestJSON<AppVersionResult>(convertUrl(R.string.getCheckVersion), option, AppVersionResult::class.java, callback)
    }

    // 更新用户客户端信息
    fun asyncUpdateUserClientInfo(option: HaUserClientOption, callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getUpdateClientId), option, BasicNetworkResponseBody::class.java, callback)
    }

    // 验证活动的电子票信息
    fun asyncVerifyActivityTicketInfo(option: ActivityTicketOption, callback: INetworkCallback<BasicNetworkResponseBody>) {
        HaRequestManager.getInstance().asyncRequestJSON(convertUrl(R.string.getVerifyTickets), option, BasicNetworkResponseBody::class.java, callback)
    }
}
