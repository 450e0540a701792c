/*
 * Shows short Android toasts from a string resource or a plain string. It has shortcuts for
 * network error messages, and showNetworkError uses the application context so callers need none.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.widget.Toast
import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R

object ToastTool {
    fun showDefaultNetWorkError(context: Context) {
        showDefaultSuperToast(context, R.string.network_error)
    }

    fun showDefaultNoConnectionError(context: Context?) {
        showDefaultSuperToast(context, R.string.no_connection_error)
    }

    fun showNetworkError() {
        showDefaultNoConnectionError(MainApplication.appContext)
    }

    fun showDefaultSuperToast(context: Context?, resId: Int) {
        // A null context throws a NullPointerException here rather than being skipped.
        Toast.makeText(context!!, context.getString(resId), Toast.LENGTH_SHORT).show()
    }

    fun showDefaultSuperToast(context: Context, str: String) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
    }
}
