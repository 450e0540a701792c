/*
 * Reads device and app facts from Locale, Build, the package manager of the application context
 * and the telephony service. Each call is independent and no state is stored. The app version
 * lookups need MainApplication.appContext to be set and fall back to a fixed value on any
 * exception.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.ixdaza.smartvillage.MainApplication
import java.util.Locale

object DeviceTool {

    /**
     * 获得当前系统使用的语言
     */
    fun getSystemLanguage(): String {
        return Locale.getDefault().language
    }

    /**
     * 获得当前系统支持的语言列表
     */
    fun getSystemLanguageList(): Array<Locale> {
        return Locale.getAvailableLocales()
    }

    /**
     * 获得当前系统的版本号
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getSystemModel(): String {
        return Build.MODEL
    }

    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    fun getDeviceDescribe(): String {
        // Returns only the brand, the same as getDeviceBrand.
        return getDeviceBrand()
    }

    fun getAppVersion(): String {
        val context = MainApplication.appContext
        try {
            // A null appContext throws at !! inside the try, so it also leads to unknown.
            return context!!.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            return "unknown"
        }
    }

    fun getAppVersionCode(): Int {
        val context = MainApplication.appContext
        try {
            return context!!.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            // Any lookup failure, including a null context, reports 1.
            return 1
        }
    }

    fun getIMEI(ctx: Context): String? {
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Exceptions from deviceId, such as a missing phone-state permission, are not caught and
        // reach the caller.
        return tm?.deviceId
    }
}
