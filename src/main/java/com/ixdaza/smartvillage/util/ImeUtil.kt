/*
 * Hides the soft keyboard. The window token comes from the focused view or, when nothing has
 * focus, from the window's decor view, since either one names the same window.
 */
package com.ixdaza.smartvillage.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object ImeUtil {
    /** Hides the soft keyboard of the activity's window. */
    fun hideIme(activity: Activity?) {
        val window = activity?.window ?: return
        val token = (activity.currentFocus ?: window.decorView).windowToken
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(token, 0)
    }
}
