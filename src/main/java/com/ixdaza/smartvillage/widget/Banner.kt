/*
 * Auto-scrolling image carousel built on the ViewPager found in the inflated layout, with one
 * indicator dot per real page. setList installs the page views, which are expected to carry one
 * padding page at each end: once a scroll settles, indexes 0 and size-1 are mapped back onto the
 * last and first real pages, so moving past either end jumps silently around. A timer callback
 * moves one page forward per tick; startMove restarts it, and stopMove or a finger press halts it.
 * onFinishInflate must run before setList, and release drops every reference for good.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Scroller

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.QTimer

class Banner(private var mContext: Context?, attrs: AttributeSet) : RelativeLayout(mContext, attrs) {

    private var mListView: ListView? = null
    private var mViewPager: ViewPager? = null
    private var mPointViewGroup: LinearLayout? = null
    private var views: ArrayList<View>? = null

    /**
     * Index of the page shown or about to be shown; onPageSelected keeps it in 1..size-2, but the
     * timer callback pre-increments it, so it can briefly reach size-1.
     */
    private var mCurrentPagePosition = FIRST_ITEM_INDEX
    private var mIsChanged = false //标志ViewPager是否滚动结束切换成功
    /**
     * Only read when startMove hands it to the timer, so setInterval takes effect at the next
     * restart.
     */
    private var interval = 10000L //10秒
    private var timer:QTimer? = null
    
    fun setInterval(interval: Long) {
        this.interval = interval
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mViewPager = findViewById<View>(R.id.vp) as ViewPager

        // Uses reflection to swap ViewPager's private mScroller for a fixed-duration one; any
        // failure is swallowed, and the pager then keeps its own scroll speed.
        try {
            val f = ViewPager::class.java.getDeclaredField("mScroller")
            f.isAccessible = true
            scroller = FixedSpeedScroller(this, mViewPager!!.context, LinearInterpolator())
            f.set(mViewPager, scroller)
        } catch (ignored: Exception) {
        }

        mViewPager!!.addOnPageChangeListener(listener)
        mPointViewGroup = findViewById<View>(R.id.point_layout) as LinearLayout
        // Each tick moves one page forward with animation; the wrap back to the first real page
        // happens later, in the page listener, not here.
        val function:(Int,QTimer)->Unit = { index, timer ->
            mViewPager!!.setCurrentItem(++mCurrentPagePosition, true)
        }
        timer = QTimer(function, 0)
    }

    /**
     * Dots are made for size-2 views, leaving out the two padding pages; for example, 5 views give
     * 3 dots. The pager then jumps without animation to the current position, and the timer
     * restarts.
     */
    @JvmOverloads
    fun setList(aList: ArrayList<View>, listView: ListView? = null) {
        mListView = listView
        views = aList
        mViewPager!!.adapter = CustomPagerAdapter(views)
        mPointViewGroup!!.removeAllViews()
        for (i in 0 until views!!.size - 2) {
            addPoint(i)
        }
        mViewPager!!.setCurrentItem(mCurrentPagePosition, false)
        startMove()
    }

    private var scroller:FixedSpeedScroller?=null

    /**
     * 控制ViewPager的滚动速度
     */
    class FixedSpeedScroller : Scroller {
        private  val banner: Banner
        private val mDuration = 600

        constructor(banner: Banner ,context: Context) : super(context){
            this.banner = banner
        }

        constructor(banner: Banner ,context: Context, interpolator: Interpolator)
                : super(context, interpolator){
            this.banner = banner
        }

        /**
         * Discards the duration ViewPager asks for and always uses 600 ms; the four-argument
         * overload below does the same, so every page change takes equal time.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }

    fun startMove() {
        timer?.after(interval)
    }
    fun stopMove(){
        timer?.cancel()
    }

    private val listener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(pState: Int) {
            // State 0 is SCROLL_STATE_IDLE; mIsChanged limits the silent jump and timer restart to
            // scrolls that actually selected a new page.
            if (pState == 0) {
                //翻页滚动结束
                if (mIsChanged) {
                    mIsChanged = false
                    // Without animation, so settling on a padding page swaps invisibly to the
                    // matching real page.
                    mViewPager!!.setCurrentItem(mCurrentPagePosition, false)
                    startMove()
                }
            }
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

        override fun onPageSelected(pPosition: Int) {
            mIsChanged = true
            // With 5 views, selecting 4 maps to 1 and selecting 0 maps to 3.
            if (pPosition >= views!!.size - 1) {
                mCurrentPagePosition = FIRST_ITEM_INDEX
            } else if (pPosition < FIRST_ITEM_INDEX) {
                mCurrentPagePosition = views!!.size - 2
            } else {
                mCurrentPagePosition = pPosition
            }

            setCurrentDot(mCurrentPagePosition)
        }
    }

    private fun addPoint(pIndex: Int) {
        val vPoint = View.inflate(mContext, R.layout.banner_point, null) as ImageView
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are raw pixels, not dp; every dot starts disabled until setCurrentDot enables
        // one.
        layoutParams.leftMargin = 7
        layoutParams.rightMargin = 7
        vPoint.layoutParams = layoutParams
        vPoint.isEnabled = false
        mPointViewGroup!!.addView(vPoint)
    }

    /**
     * Disables every dot, then enables one: page p maps to dot p-1, page 0 wraps to the last dot,
     * and page childCount+1 wraps to the first. For example, with 3 dots, page 3 lights dot 2.
     */
    private fun setCurrentDot(positon: Int) {
        if (mViewPager!!.adapter!!.count == 0) {
            return
        }
        for (i in 0 until mPointViewGroup!!.childCount) {
            val view = mPointViewGroup!!.getChildAt(i)
            view.isEnabled = false
        }
        val viewPosition:Int = if(positon == 0){
            mPointViewGroup!!.childCount - 1
        }else if(positon == mPointViewGroup!!.childCount+1){
            0
        }else{
            positon - 1
        }
        val v = mPointViewGroup?.getChildAt(viewPosition)
        v?.isEnabled = true
    }

    /**
     * Pausing on ACTION_DOWN and restarting on UP or CANCEL stops the timer from moving the page
     * under the user's finger; the event still goes on to the children.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> stopMove()

            MotionEvent.ACTION_MOVE -> {

            }

            MotionEvent.ACTION_UP -> startMove()

            MotionEvent.ACTION_CANCEL -> startMove()
            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Once this runs, setList or any later page change would reach a null field through !!, so the
     * banner must not be reused.
     */
    fun release() {
        timer?.let { it.close() }
        timer = null
        views = null
        mViewPager = null
        mContext = null
        mPointViewGroup = null
    }

    /**
     * Serves views straight from the list given to setList; instantiateItem returns the view
     * itself as the page key, which is why isViewFromObject compares by identity.
     */
    private inner class CustomPagerAdapter internal constructor(private val mViewList: ArrayList<View>?) : PagerAdapter() {

        override fun getCount(): Int {
            return mViewList?.size ?: 0
        }

        override fun isViewFromObject(pView: View, pObject: Any): Boolean {
            return pView === pObject
        }

        /**
         * An out-of-range position is logged and ignored rather than crashing.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            var view: View? = null
            try {
                view = mViewList!![position]
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }

            if (view != null) {
                container.removeView(view)
            }
        }

        override fun instantiateItem(container: ViewGroup, pPosition: Int): Any {
            // Inserts at child index 0 and fills the whole pager.
            container.addView(mViewList!![pPosition], 0, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return mViewList[pPosition]
        }

    }

    /**
     * Claims every touch that no child handled, so it does not fall through to the parent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    companion object {
        private val TAG = "Banner"
        /**
         * Index of the first real page; index 0 is the leading padding page.
         */
        private  var FIRST_ITEM_INDEX = 1
    }
}
