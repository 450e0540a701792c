/*
 * Watches touches on a topic's image grid. When a finger lifts over a spot with no grid item under
 * it, the listener opens the topic detail screen, passing the bean under "data". Beans whose
 * topicId is "-1" are skipped.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.GridView

import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

import kotlin.jvm.internal.Ref

class TopicImageTouchListener(private val btiGv: Ref.ObjectRef<*>, private val activity: UserDetailActivity, private val viewHolder: CommonRecyclerViewHolder, private val topicBean: TopicBean?, private val width: Int): View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if ((btiGv.element as GridView).pointToPosition(event!!.x.toInt(), event.y.toInt()) == -1 && event.action == MotionEvent.ACTION_UP) {
            if (topicBean?.topicId != "-1") {
                val data = Bundle()
                data.putSerializable("data", topicBean)
                ActivityHelper.toTopicDetailActivity(activity, data)
            }
        }
        // Returning true marks every event as handled by this listener.
        return true
    }
}
