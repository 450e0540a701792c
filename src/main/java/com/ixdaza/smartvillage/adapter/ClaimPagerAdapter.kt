/*
 * Supplies a fixed three-page flow to a pager: village selection, room info and owner info. The
 * constructor finds each fragment by tag in the FragmentManager or creates it, before any page is
 * requested. It gives the city name to the first fragment and the same OnPagerSelectListener to
 * all three, so any page can ask the pager to move. getTag, getItem and getPageTitle map positions
 * 0 to 2 in the same order.
 */
package com.ixdaza.smartvillage.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.OwnerInfoFragment
import com.ixdaza.smartvillage.fragment.RoomInfoFragment
import com.ixdaza.smartvillage.fragment.SelectVillageFragment

class ClaimPagerAdapter(fm: FragmentManager, listener: ClaimPagerAdapter.OnPagerSelectListener, cityName: String) : FragmentPagerAdapter(fm) {

    private var selectVillage: SelectVillageFragment? = null
    private var roomInfo: RoomInfoFragment? = null
    /**
     * Public, unlike the other two, so callers can reach the owner-info page directly.
     */
    var ownerInfo: OwnerInfoFragment? = null

    companion object {
        private val SELECT_VILLAGE = "SELECT_VILLAGE"
        private val ROOM_INFO = "ROOM_INFO"
        private val OWNER_INFO = "OWNER_INFO"
    }

    /**
     * Positions outside 0 to 2 return an empty tag.
     */
    public fun getTag(position: Int): String {
        return when (position) {
            0 -> SELECT_VILLAGE
            1 -> ROOM_INFO
            2 -> OWNER_INFO
            else -> ""
        }

    }

    /**
     * Runs after the property initializers above, so the three fields hold fragments before the
     * pager asks for any item.
     */
    init {
        initFragments(fm, listener, cityName)
    }

    /**
     * Returns the instances prepared in initFragments instead of creating new ones, so repeated
     * calls for a position give the same fragment.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> selectVillage
            1 -> roomInfo
            2 ->ownerInfo
            else -> null
        }
    }

    override fun getCount() = 3

    /**
     * Uses the application context, which must already be set. Positions outside 0 to 2 fall back
     * to the help string.
     */
    override fun getPageTitle(position: Int): CharSequence {
        val ctx = MainApplication.appContext

        return when (position) {
            0 -> ctx!!.getString(R.string.select_village)
            1 -> ctx!!.getString(R.string.room_info)
            2 -> ctx!!.getString(R.string.owner_info)
            else -> ctx!!.getString(R.string.help)
        }
    }


    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager rebuild
     * all pages.
     */
    override fun getItemPosition(`object`: Any?): Int {
        return PagerAdapter.POSITION_NONE
    }

    interface OnPagerSelectListener {
        fun setCurrentItem(currentIndex: Int, vararg arg: Any)
    }

    private fun initFragments(fm: FragmentManager, listener: OnPagerSelectListener, cityName: String) {

        // Uses a fragment already registered under this tag if the manager has one; otherwise
        // creates a new one.
        selectVillage = (fm.findFragmentByTag(SELECT_VILLAGE)
                ?: SelectVillageFragment()) as SelectVillageFragment
        var bundle = Bundle()
        // The city name reaches the village page only through this "cityName" argument.
        bundle.putString("cityName",cityName)
        selectVillage!!.arguments = bundle
        selectVillage!!.setOnPagerSelectListener(listener)

        roomInfo = (fm.findFragmentByTag(ROOM_INFO) ?: RoomInfoFragment()) as RoomInfoFragment
        roomInfo!!.setOnPagerSelectListener(listener)

        ownerInfo = (fm.findFragmentByTag(OWNER_INFO)
                ?: OwnerInfoFragment()) as OwnerInfoFragment
        ownerInfo?.setOnPagerSelectListener(listener)

    }

}
