/*
 * Backs a four-page main screen with FragmentPagerAdapter, mapping positions 0 to 3 to the access,
 * record, message and owner fragments. On construction it reuses any fragment the FragmentManager
 * already holds under the matching tag and otherwise creates a new one. getItem therefore returns
 * the same instance for a position each time. showandHideFragment switches visibility among the
 * four in a single transaction, and getTag exposes the tag strings that initFragments looks up.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.AccessFragment
import com.ixdaza.smartvillage.fragment.NoticeFragment
import com.ixdaza.smartvillage.fragment.OwnerFragment
import com.ixdaza.smartvillage.fragment.PropertyFragment

/**
 * 主页面适配器
 *
 */
class MainPagerAdapter(private val fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * The four page fragments are held for the adapter's lifetime and set once, in initFragments.
     */
    private var access: Fragment? = null
    private var record: Fragment? = null
    private var message: Fragment? = null
    private var owner: Fragment? = null

    /**
     * Kotlin runs initializers in textual order, so this block must come after the null property
     * initializers above; placed earlier, those initializers would overwrite the fragments it
     * assigns.
     */
    init {
        initFragments(fm)
    }

    fun getTag(position: Int): String {
        when (position) {
            0 -> return ACCESS
            1 -> return RECORD
            2 -> return MESSAGE
            3 -> return OWNER
        }
        // Positions outside 0..3 get an empty tag.
        return ""
    }

    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return access
            1 -> return record
            2 -> return message
            3 -> return owner
        }
        // Null for any position beyond the four pages.
        return null
    }

    private fun showFragment(fragment: Fragment?) {
        fm.beginTransaction()
    }

    override fun getPageTitle(position: Int): CharSequence {
        val context = MainApplication.getAppContext()
        var title = ""
        when (position) {
            0 -> title = context!!.getString(R.string.access)
            1 -> title = context!!.getString(R.string.record)
            2 -> title = context!!.getString(R.string.message)
            else -> title = context!!.getString(R.string.owner)
        }
        return title
    }

    private fun initFragments(fm: FragmentManager) {
        // An existing fragment under the tag is reused; a new instance is created only when none
        // is found.
        var fragment = fm.findFragmentByTag(ACCESS)
        access = fragment ?: AccessFragment()
        fragment = fm.findFragmentByTag(RECORD)
        // The record page (position 1) is served by PropertyFragment, and the message page
        // (position 2) by NoticeFragment.
        record = fragment ?: PropertyFragment()
        fragment = fm.findFragmentByTag(MESSAGE)
        message = fragment ?: NoticeFragment()
        fragment = fm.findFragmentByTag(OWNER)
        owner = fragment ?: OwnerFragment()
    }

    fun showandHideFragment(position: Int) {
        val transaction = fm.beginTransaction()
        when (position) {
            // Exactly one of the four fragments is shown for each valid position. Any other
            // position commits an empty transaction.
            0 -> transaction.show(access).hide(record).hide(message).hide(owner)

            1 -> transaction.hide(access).show(record).hide(message).hide(owner)

            2 -> transaction.hide(access).hide(record).show(message).hide(owner)

            3 -> transaction.hide(access).hide(record).hide(message).show(owner)
        }
        // Lets the commit go ahead even after the host's state has been saved, at the cost that
        // this visibility change may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun getCount(): Int {
        return 4
    }

    override fun getItemPosition(`object`: Any?): Int {
        // POSITION_NONE makes the ViewPager treat every item as changed whenever
        // notifyDataSetChanged is called.
        return PagerAdapter.POSITION_NONE
    }

    companion object {
        private var ACCESS = "access"
        private var RECORD = "record"
        private var MESSAGE = "message"
        private var OWNER = "owner"
    }
}
