/*
 * Wraps Umeng analytics in a singleton so callers report lifecycle, page and event data through
 * UmengProxy. init reads channel and app key from manifest meta-data, then calls UMConfigure.init.
 * Any exception in that block is swallowed, and the encryption and debug settings after it are
 * applied regardless. The other methods pass their arguments straight to MobclickAgent. Each
 * onResume needs a matching onPause, and each onPageStart a matching onPageEnd, with the same page
 * name.
 */
package com.ixdaza.smartvillage.statistic

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import com.ixdaza.smartvillage.MainApplication
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.util.HashMap

object UmengProxy {

    fun init() {
        try {
            val context = MainApplication.getAppContext()

            // A missing package entry throws NameNotFoundException, and absent meta-data makes
            // metaData null. Both end in the empty catch.
            val ai = context!!.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val channelName = ai.metaData.getString("UMENG_CHANNEL")

            val umengAppKey = ai.metaData.getString("UMENG_APPKEY")
            UMConfigure.init(context, 1, "")
        } catch (e: Exception) {

        }

        // Runs even when the configuration block above failed.
        MobclickAgent.enableEncrypt(true)
        MobclickAgent.setDebugMode(false)
    }

    fun onPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    fun onResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

    fun onPageStart(pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }

    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }

    fun onEvent(context: Context, eventId: String) {
        MobclickAgent.onEvent(context, eventId)
    }

    fun onEvent(context: Context, eventId: String, map: HashMap<String, String>) {
        MobclickAgent.onEvent(context, eventId, map)
    }

    /**
     * duration is forwarded as the event's numeric value alongside the attribute map.
     */
    fun onEventValue(context: Context, id: String, map: Map<String, String>, duration: Int) {
        MobclickAgent.onEventValue(context, id, map, duration)
    }
}
