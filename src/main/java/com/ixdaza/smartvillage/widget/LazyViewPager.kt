/*
 * Adds nothing to ViewPager except a nested listener type that extends its page-change listener,
 * so any such listener also fits the inherited setters.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The community pager: pages are created only as they come within the offscreen limit of the
 * current one. Its listener is taken by the inherited setOnPageChangeListener.
 */
class LazyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    interface OnPageChangeListener : ViewPager.OnPageChangeListener
}
