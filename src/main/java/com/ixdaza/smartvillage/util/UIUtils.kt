/*
 * Converts whole dp values to pixels and reads the install channel from the app's manifest
 * meta-data.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.content.pm.PackageManager

object UIUtils {
    fun dipToPx(context: Context?, dip: Int): Int = DisplayUtils.dp2px(context, dip.toFloat())

    /** The install channel from the manifest meta-data UMENG_CHANNEL, or null. */
    fun getChannelName(context: Context?): String? = try {
        // A null context, missing meta-data or a missing key gives null.
        context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            ?.metaData?.get("UMENG_CHANNEL")?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
