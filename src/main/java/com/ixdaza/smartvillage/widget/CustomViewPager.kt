/*
 * ViewPager whose swipe handling can be switched off: while isCanScroll is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and they pass on to other
 * views.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class CustomViewPager : ViewPager{
    /**
     * Off by default, so swiping stays disabled until setScanScroll(true) is called.
     */
    private var isCanScroll = false

    constructor(context:Context) : super(context)

    constructor(context: Context,attrs:AttributeSet) : super(context,attrs)

    fun setScanScroll(isCanScroll:Boolean){
        this.isCanScroll = isCanScroll
    }//end setScanScroll

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isCanScroll){
            super.onInterceptTouchEvent(ev)
        }else{
            false
        }
    }//end onInterceptTouchEvent

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isCanScroll){
            super.onTouchEvent(ev)
        }else{
            false
        }
    }//end onTouchEvent

}
