/*
 * Vibrates for the given milliseconds; a null context or a missing vibrator does nothing.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.os.Vibrator

object VibratorUtil {
    fun vibrate(context: Context?, milliseconds: Long) {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(milliseconds)
    }
}
