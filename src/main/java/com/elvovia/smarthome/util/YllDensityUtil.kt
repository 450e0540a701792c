/*
 * dp-to-pixel conversion, delegating to the smart-village DisplayUtils.
 */
package com.elvovia.smarthome.util

import android.content.Context
import com.ixdaza.smartvillage.util.DisplayUtils

object YllDensityUtil {
    fun dip2px(context: Context?, dpValue: Float): Int = DisplayUtils.dp2px(context, dpValue)
}
