/*
 * On a long press of a topic, vibrates for 100 ms, copies the topic's content to the clipboard (an
 * empty string if null) and shows a copy-success toast.
 */
package com.ixdaza.smartvillage.activity

import android.view.View
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.VibratorUtil

class TopicItemLongClickListener(
    val adapter: TopicDetailItemAdapter,
    val topic: TopicBean?
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        VibratorUtil.vibrate(adapter.topicDetailActivity, 100L)
        ClipboardUtil.copy(adapter.topicDetailActivity, topic?.content ?: "")
        adapter.topicDetailActivity.showToast("复制成功")
        // Returning false leaves the long press unconsumed, so a click may also fire on release.
        return false
    }
}
