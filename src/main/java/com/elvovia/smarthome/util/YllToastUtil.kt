/*
 * Toast helper that shows text through ToastTool's default super toast.
 */
package com.elvovia.smarthome.util

import android.content.Context
import com.ixdaza.smartvillage.util.ToastTool

object YllToastUtil {
    fun showToast(context: Context, content: String) = ToastTool.showDefaultSuperToast(context, content)
}
