/*
 * Receives callbacks from the Getui SDK as a GTIntentService. These report the service process id,
 * transparent message payloads, the client id, the online state and command results. Each callback
 * only writes its value to the log under the GTIntentService tag, and nothing is stored or
 * forwarded.
 */
package com.ixdaza.smartvillage.push

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTTransmitMessage

class PushReceiverService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.e("GTIntentService", "onReceiveServicePid -> pid = " + pid)
    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // Kotlin's String(ByteArray) decodes the payload as UTF-8.
        Log.e("GTIntentService", "onReceiveMessageData -> msg = " + String(msg.payload))
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid)
        // The client id is not saved here, unlike the JPush registration ID.
        if (TextUtils.isEmpty(clientid)) return
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Log.e("GTIntentService", "onReceiveOnlineState -> msg = " + online)
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmdMessage.action)
    }
}
