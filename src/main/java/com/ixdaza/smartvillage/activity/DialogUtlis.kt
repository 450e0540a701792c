/*
 * Stateless helpers that build and show AlertDialogs with a shared title resource. showPermission
 * offers a button that closes the dialog and one that opens the system Settings screen. showError
 * shows a message with a single button labelled by the caller, whose clicks go to the caller's
 * listener.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import com.ixdaza.smartvillage.R

object DialogUtlis {

    fun showPermission(context: Context, @StringRes tipsId: Int) {
        AlertDialog.Builder(context)
                .setTitle(R.string.permission_tiltle)
                .setMessage(tipsId)
                .setCancelable(true)
                .setNegativeButton(R.string.i_know, null)
                .setPositiveButton(R.string.nav_goto_tips, { dialog, which ->
                    dialog.dismiss()
                    // ACTION_SETTINGS opens the general Settings screen, not this app's own
                    // details page, so the user has to find the permission there.
                    val intent = Intent(Settings.ACTION_SETTINGS)
                    context.startActivity(intent)
                })
                .create()
                .show()
    }


    fun showError(context: Context, @StringRes tipsId: Int, @StringRes btnId: Int, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
                .setTitle(R.string.permission_tiltle)
                .setMessage(tipsId)
                .setCancelable(true)
                .setNegativeButton(btnId, listener)
                .create()
                .show()
    }
}
