/*
 * Converts sizes given in dp to pixels for layouts set up in code.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.content.res.Resources

object DisplayUtils {
    /** dp to whole pixels, rounded; without a context the system display density is used. */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10 dp at density 2.75
        // gives 28 px.
        return (dpValue * density + 0.5f).toInt()
    }
}
