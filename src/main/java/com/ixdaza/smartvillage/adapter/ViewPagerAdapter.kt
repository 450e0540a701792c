/*
 * Serves a fixed list of prebuilt Views as ViewPager pages. instantiateItem adds the view at that
 * position to the container, filling it, and returns the view itself as the page key, which
 * isViewFromObject matches by identity; destroyItem removes it again.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import java.util.ArrayList

class ViewPagerAdapter(private val mViewList: ArrayList<View>?) : PagerAdapter() {


    override fun getCount(): Int {
        return if (mViewList != null) mViewList.size else 0
    }

    override fun isViewFromObject(pView: View, pObject: Any): Boolean {
        return pView === pObject
    }

    /**
     * An out-of-range position is logged and skipped instead of crashing the pager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        var view: View? = null
        try {
            view = mViewList!![position]
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        if (view != null)
            container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, pPosition: Int): Any {
        container.addView(mViewList!!.get(pPosition), 0, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        )
        return mViewList.get(pPosition)
    }

}
