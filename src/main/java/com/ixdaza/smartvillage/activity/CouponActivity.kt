/*
 * Shows coupons on two pager pages, to-use and used, under a tab indicator whose titles include a
 * count for each page. initFragments creates the two fragments, or recovers them by tag after
 * recreation, before the adapter is attached, because the adapter dereferences them with !!. Each
 * fragment reports its count through couponChangedListener, which stores it and tells the
 * indicator to refresh, so titles are read again from getPageTitle. The attached ConponAdapter
 * adds and removes the fragments itself under the same tags that initFragments looks up.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.FragmentTagStatePagerAdapter
import com.ixdaza.smartvillage.fragment.CouponUseFragment
import com.ixdaza.smartvillage.fragment.CouponUsedFragment
import com.ixdaza.smartvillage.fragment.ICouponChangedListener
import com.viewpagerindicator.CustomTabPageIndicator
import com.viewpagerindicator.IndicatorListener

class CouponActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener, IndicatorListener {


    companion object {
        /**
         * Each tag is used both when adding a fragment and when finding it again after recreation,
         * so the two uses must match.
         */
        private var USE_FRAGMENT_TAG = "CouponUseFragment"
        private var USED_FRAGMENT_TAG = "CouponUsedFragment"
    }

    /**
     * Assigned in initFragments during onCreate; null before that.
     */
    private var mCouponUseFragment: CouponUseFragment? = null
    // 待使用卡券数量
    private var mCouponUseNumber = 0
    private var mCouponUsedFragment: CouponUsedFragment? = null
    // 已使用卡券数量
    private var mCouponUsedNumber = 0


    override fun initLayout(): Int {
        return R.layout.activity_coupon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("卡券", null)
        // Must run before the adapter is set, because getItem and instantiateItem dereference both
        // fragment fields with !!.
        initFragments(savedInstanceState)
        findViewById<ViewPager>(R.id.coupon_viewPager).adapter = ConponAdapter(supportFragmentManager)
        findViewById<CustomTabPageIndicator>(R.id.coupon_indicator)
            .setViewPager(findViewById<View>(R.id.coupon_viewPager) as ViewPager)
        // The page change listener is registered on the indicator after the indicator has been
        // bound to the pager.
        findViewById<CustomTabPageIndicator>(R.id.coupon_indicator).setOnPageChangeListener(this)
    }


    override fun getIndicator(): View {
        return  findViewById<CustomTabPageIndicator>(R.id.coupon_indicator)
    }

    override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPx: Int) {}

    override fun onPageSelected(pos: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {}


    /**
     * A fragment is reused only when state is being restored and one with its tag exists. On first
     * launch savedInstanceState is null, so two new fragments are made. The listener is set in
     * both cases, because it belongs to this activity instance.
     */
    private fun initFragments(savedInstanceState: Bundle?) {
        val useFragment = supportFragmentManager.findFragmentByTag(USE_FRAGMENT_TAG)
        mCouponUseFragment = if (savedInstanceState == null || useFragment == null) {
            CouponUseFragment()
        } else {
            useFragment as CouponUseFragment
        }
        mCouponUseFragment!!.setCouponChangedListener(couponChangedListener)
        val usedFragment = supportFragmentManager
            .findFragmentByTag(USED_FRAGMENT_TAG)
        mCouponUsedFragment = if (savedInstanceState == null || usedFragment == null) {
            CouponUsedFragment()
        } else {
            usedFragment as CouponUsedFragment
        }
        mCouponUsedFragment!!.setCouponChangedListener(couponChangedListener)
    }

    private val couponChangedListener: ICouponChangedListener = object : ICouponChangedListener {
        override fun couponChanged(obj: Any, couponNumber: Int) {
            // Matching is by reference. A count sent by a fragment not held in either field
            // changes neither number, but the indicator still refreshes.
            if (obj === mCouponUseFragment) {
                mCouponUseNumber = couponNumber
            } else if (obj === mCouponUsedFragment) {
                mCouponUsedNumber = couponNumber
            }
            findViewById<CustomTabPageIndicator>(R.id.coupon_indicator).notifyDataSetChanged()
        }
    }

    inner class MyCouponAdapter(fm: FragmentManager): FragmentTagStatePagerAdapter(fm) {
        /**
         * Positions 0 and 1 get the two fixed tags, and any other position gets an empty tag.
         */
        override fun getTag(position: Int): String {
            if (position == 0) {
                return USE_FRAGMENT_TAG
            } else if (position == 1) {
                return USED_FRAGMENT_TAG
            }
            return ""
        }

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                mCouponUseFragment!!
            } else if (position == 1) {
                mCouponUsedFragment!!
            } else {
                mCouponUsedFragment!!
            }
        }

        /**
         * Position 0 formats R.string.use with the to-use count. Every other position formats
         * R.string.used with the used count.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                getString(R.string.use, mCouponUseNumber)
            } else {
                getString(R.string.used, mCouponUsedNumber)
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * POSITION_NONE reports every item as changed, so a data-set change makes the pager
         * destroy and re-create its pages.
         */
        override fun getItemPosition(obj: Any?): Int {
            return POSITION_NONE
        }

    }

    /**
     * instantiateItem and destroyItem are overridden here, so page fragments are added and removed
     * by these methods, not through getItem.
     */
    inner class ConponAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {

            // Any position above 1 falls back to the used fragment.
            return if (position == 0) {
                mCouponUseFragment!!
            } else if (position == 1) {
                mCouponUsedFragment!!
            } else {
                mCouponUsedFragment!!
            }
        }

        override fun getPageTitle(position: Int): CharSequence {

            return if (position == 0) {
                getString(R.string.use, mCouponUseNumber)
            } else {
                getString(R.string.used, mCouponUsedNumber)
            }
        }


        /**
         * Both fragments share the pager's container. The requested one is added only once, since
         * adding an already added fragment throws, and it is shown again if it was hidden.
         * commitAllowingStateLoss lets this run after state is saved, though the change may then
         * be lost.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (position == 0) {
                val ft = supportFragmentManager.beginTransaction()
                if (!mCouponUseFragment!!.isAdded) {
                    ft.add(container.id, mCouponUseFragment!!, USE_FRAGMENT_TAG)
                }
                if (mCouponUseFragment!!.isHidden) {
                    ft.show(mCouponUseFragment!!)
                }
                ft.commitAllowingStateLoss()
                return mCouponUseFragment!!
            } else {
                val ft = supportFragmentManager.beginTransaction()
                if (!mCouponUsedFragment!!.isAdded) {
                    ft.add(container.id, mCouponUsedFragment!!, USED_FRAGMENT_TAG)
                }
                if (mCouponUsedFragment!!.isHidden) {
                    ft.show(mCouponUsedFragment!!)
                }
                ft.commitAllowingStateLoss()
                return mCouponUsedFragment!!
            }
        }

        /**
         * The fragment is fully removed, so isAdded becomes false and a later instantiateItem for
         * that position adds it again under its tag.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val f = `object` as Fragment
            val ft = supportFragmentManager.beginTransaction()
            ft.remove(f)
            ft.commitAllowingStateLoss()

        }

        /**
         * Because every page counts as changed, each notify cycle removes and re-adds the
         * fragments through destroyItem and instantiateItem.
         */
        override fun getItemPosition(obj: Any?): Int {
            return POSITION_NONE
        }

        /**
         * Fixed at two pages, matching the two fragment fields.
         */
        override fun getCount(): Int {
            return 2
        }
    }

    override fun onClick(v: View) {

    }

}
