/*
 * Opens a topic detail screen for this item by putting the topic bean under "data"; the cast
 * throws if TopicBean is not Serializable.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ActivityHelper
import java.io.Serializable

class TopicItemOpenClickListener(
    val adapter: TopicDetailItemAdapter,
    val topic: TopicBean?
) :View.OnClickListener {
    override fun onClick(view: View?) {
        val bundle = Bundle()
        bundle.putSerializable("data", topic as Serializable?)
        ActivityHelper.toTopicDetailActivity(adapter.topicDetailActivity, bundle)
    }
}
