/*
 * Keeps one fragment per ViewPager page, created by the subclass's getItem and added under the tag
 * from getTag. instantiateItem and destroyItem only queue adds and removes on one shared
 * transaction, which finishUpdate commits and runs at once. When a page is destroyed, its instance
 * state is saved by position and handed to the next fragment created there. setPrimaryItem keeps
 * menu visibility and the user-visible hint on the current page only. saveState and restoreState
 * carry the saved states and live fragments through a Bundle.
 */
package com.ixdaza.smartvillage.adapter

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

/**
 * 按位置保存Fragment及其状态的PagerAdapter，添加Fragment时使用getTag返回的tag。
 */
abstract class FragmentTagStatePagerAdapter (private val mFragmentManager: FragmentManager) : PagerAdapter() {
    /**
     * Opened on first need by instantiateItem or destroyItem, and cleared after the commit in
     * finishUpdate.
     */
    private var mCurTransaction: FragmentTransaction? = null

    /**
     * Both lists are indexed by page position and padded with nulls; a null means no saved state
     * or no live fragment.
     */
    private val mSavedState = ArrayList<Fragment.SavedState?>()
    private val mFragments = ArrayList<Fragment?>()
    private var mCurrentPrimaryItem: Fragment? = null
    /**
        *返回与指定位置关联的片段。
        *当适配器准备好呈现它时被回调。
        *切换页面时
        */
    abstract fun getItem(position: Int): Fragment
    abstract  fun getTag(position: Int): String

    override fun startUpdate(container: ViewGroup) {}

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A fragment still held for this position is returned as is, with no new transaction.
        if (mFragments.size > position) {
            val existing = mFragments[position]
            if (existing != null) {
                return existing
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction()
        }

        val fragment = getItem(position)
        if (mSavedState.size > position) {
            val savedState = mSavedState[position]
            if (savedState != null) {
                // This must happen before the fragment is added, so it starts from the state saved
                // in destroyItem.
                fragment.setInitialSavedState(savedState)
            }
        }
        // Pads the list so the index exists: with size 1 and position 3, three nulls are added and
        // the size becomes 4.
        while (mFragments.size <= position) {
            mFragments.add(null)
        }
        // New pages start hidden; setPrimaryItem turns these on for the page that is shown.
        fragment.setMenuVisibility(false)
        fragment.userVisibleHint = false
        mFragments[position] = fragment
        mCurTransaction!!.add(container.id, fragment,getTag(position))

        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction()
        }
        while (mSavedState.size <= position) {
            mSavedState.add(null)
        }
        // State is captured before the remove is queued, and the slot is cleared so that
        // instantiateItem builds a new fragment there.
        mSavedState[position] = mFragmentManager.saveFragmentInstanceState(fragment)
        mFragments[position] = null

        mCurTransaction!!.remove(fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (fragment !== mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem!!.setMenuVisibility(false)
                mCurrentPrimaryItem!!.userVisibleHint = false
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            mCurrentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        if (mCurTransaction != null) {
            mCurTransaction!!.commitAllowingStateLoss()
            mCurTransaction = null
            // Runs the committed adds and removes now instead of later.
            mFragmentManager.executePendingTransactions()
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return (`object` as Fragment).view === view
    }

    override fun saveState(): Parcelable? {
        var state: Bundle? = null
        if (mSavedState.size > 0) {
            state = Bundle()
            val fss = arrayOfNulls<Fragment.SavedState>(mSavedState.size)
            mSavedState.toArray(fss)
            // The saved-state list is written whole, nulls included, so positions line up again in
            // restoreState.
            state!!.putParcelableArray("states", fss)
        }
        for (i in mFragments.indices) {
            val f = mFragments[i]
            if (f != null) {
                if (state == null) {
                    state = Bundle()
                }
                // Position 2 gives key f2, which restoreState parses back to index 2.
                val key = "f" + i
                mFragmentManager.putFragment(state!!, key, f)
            }
        }
        return state
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle = state as Bundle?
            bundle!!.classLoader = loader
            val fss = bundle!!.getParcelableArray("states")
            mSavedState.clear()
            mFragments.clear()
            if (fss != null) {
                for (fs in fss) {
                   mSavedState.add(fs as Fragment.SavedState?)
                }
            }
            val keys = bundle!!.keySet()
            for (key in keys) {
                // Only fragment keys begin with f; the states key does not, so it is skipped here.
                if (key!!.startsWith("f")) {
                    val index = Integer.parseInt(key!!.substring(1))
                    val f = mFragmentManager.getFragment(bundle!!, key)
                    if (f != null) {
                        while (mFragments.size <= index) {
                            mFragments.add(null)
                        }
                        // Restored fragments start with menus hidden until setPrimaryItem picks
                        // the current one.
                        f!!.setMenuVisibility(false)
                        mFragments[index] = f
                    }
                }
            }
        }
    }
}
