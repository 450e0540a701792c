/*
 * Static entry point, callable from Java, that forwards the text to
 * ToastTool.showDefaultSuperToast.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder

import android.content.Context
import com.ixdaza.smartvillage.util.ToastTool

/**
 * Short toast of a text, as ToastTool shows it.
 */
object ToastUtil {
    @JvmStatic
    fun showToast(context: Context, msg: String) = ToastTool.showDefaultSuperToast(context, msg)
}
