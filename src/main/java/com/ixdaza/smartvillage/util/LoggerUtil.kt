/*
 * Logs at error level, writing a null message as the text null.
 */
package com.ixdaza.smartvillage.util

import android.util.Log

object LoggerUtil {
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
