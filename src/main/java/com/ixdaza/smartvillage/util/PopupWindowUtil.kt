/*
 * Places a popup flush with the screen's right edge, next to an anchor view.
 */
package com.ixdaza.smartvillage.util

import android.view.View

object PopupWindowUtil {
    /**
     * Screen position for a popup of [contentView] at the right edge, below [anchorView], or
     * above it when the space below is too small.
     */
    fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)
        val metrics = anchorView.resources.displayMetrics
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val height = contentView.measuredHeight
        // The popup opens upward when the room below the anchor is too small. On a screen 1920 px
        // high, an anchor at 1600 that is 100 px tall leaves 220 px, so a 300 px popup goes to y
        // 1300.
        val showUp = metrics.heightPixels - anchorLoc[1] - anchorView.height < height
        return intArrayOf(metrics.widthPixels - contentView.measuredWidth,
            if (showUp) anchorLoc[1] - height else anchorLoc[1] + anchorView.height)
    }
}
