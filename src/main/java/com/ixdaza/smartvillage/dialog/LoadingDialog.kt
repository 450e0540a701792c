/*
 * Blocking loading dialog that uses the dialog_loading style and layout and can't be closed by the
 * back key or a tap outside.
 */
package com.ixdaza.smartvillage.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.ixdaza.smartvillage.R

class LoadingDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog_loading) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mContext == null) {
            return
        }
            setContentView(R.layout.dialog_loading)
            // With cancel turned off, the dialog closes only through an explicit dismiss() call.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

}
