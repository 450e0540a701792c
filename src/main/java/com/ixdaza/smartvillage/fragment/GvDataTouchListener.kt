/*
 * Touch handler on a topic's image grid that opens the topic detail screen when a finger lifts
 * over empty grid space rather than over an image, passing the topic as serializable "data".
 */
package com.ixdaza.smartvillage.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

/**
 * @desc  GridView 空白区域点击的TouchListener，跳转话题详情
 */
class GvDataTouchListener(private val topicBean: TopicBean?, private val width: Int,
                          private val btiGv: GridView,
                          private val viewHolder: CommonRecyclerViewHolder,
                          private val fragment: CommunityItemFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val x = event!!.x.toInt()
        val y = event!!.y.toInt()
        // pointToPosition gives INVALID_POSITION when no child is under the point, so only taps
        // between or after images navigate, and only once, on ACTION_UP.
        val childView = btiGv.pointToPosition(x, y)
        if (childView == AdapterView.INVALID_POSITION && event!!.action == MotionEvent.ACTION_UP) {
            // Topics whose id is "-1" never navigate.
            if (topicBean?.topicId == "-1") {
                return true
            }
            val bundle = Bundle()
            bundle.putSerializable("data", topicBean)
            ActivityHelper.toTopicDetailActivity(fragment.activity, bundle)

        }
        // Every event is reported as consumed by this listener.
        return true
    }
}
