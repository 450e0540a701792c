/*
 * Builds the bottom tab bar in code as five equal-width text items, each coloured by its selected
 * state. Tap positions skip the empty middle slot, while setCurrentItem counts it, so a host must
 * map between the two.
 */
package com.ixdaza.smartvillage.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R

/**
 * The main screen's bottom bar: home, mall, a free slot under the door-key button, community and
 * mine. A tap reports the tab position 0..3 (home, mall, community, mine); the host marks the
 * shown item with setCurrentItem(item index 0..4).
 */
class MainTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface MainTabViewListener {
        fun onSelected(position: Int)
    }

    private var listener: MainTabViewListener? = null
    /**
     * The selected state is listed first because a colour state list takes the first matching
     * entry; the empty set matches every other state.
     */
    private val colors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
        intArrayOf(Color.parseColor("#5B83F7"), Color.parseColor("#999999")))

    init {
        orientation = HORIZONTAL
        addItem(R.id.main_tab_view_access, "首页", 0)
        addItem(R.id.main_tab_view_shop, "商城", 1)
        // The middle slot has no id, no text and no click listener.
        addItem(View.NO_ID, "", -1)
        // Community reports position 2 but is item 3; mine reports 3 but is item 4.
        addItem(R.id.main_tab_view_community, "社区", 2)
        addItem(R.id.main_tab_view_owner, "我的", 3)
        setCurrentItem(0)
    }

    private fun addItem(viewId: Int, title: String, position: Int) {
        val item = TextView(context).apply {
            id = viewId
            text = title
            textSize = 12f
            gravity = Gravity.CENTER
            setTextColor(colors)
            if (position >= 0) setOnClickListener { listener?.onSelected(position) }
        }
        addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun setMainTabViewListener(listener: MainTabViewListener?) {
        this.listener = listener
    }

    fun setCurrentItem(index: Int) {
        // Selects exactly the child at index; an index outside 0..4 clears all of them.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
    }
}
