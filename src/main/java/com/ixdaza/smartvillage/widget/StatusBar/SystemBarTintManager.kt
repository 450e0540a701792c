/*
 * Adds one plain view to the activity's decor view, at the top and the status bar's height, then
 * only switches its visibility and background colour.
 */
package com.ixdaza.smartvillage.widget.StatusBar

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zendania.common.widget.StatusBar.StatusBarUtil

/**
 * Colours a translucent status bar (Android 4.4) by placing a view of the bar's height under it.
 */
class SystemBarTintManager(activity: Activity) {
    private val tintView = View(activity)

    init {
        // The height is read once here, so a later change of the status bar's height is not
        // followed.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            StatusBarUtil.getStatusBarHeight(activity), Gravity.TOP)
        tintView.layoutParams = params
        // GONE until enabled, so the view takes no layout space.
        tintView.visibility = View.GONE
        (activity.window.decorView as ViewGroup).addView(tintView)
    }

    fun setStatusBarTintEnabled(enabled: Boolean) {
        tintView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setStatusBarTintColor(color: Int) {
        tintView.setBackgroundColor(color)
    }
}
