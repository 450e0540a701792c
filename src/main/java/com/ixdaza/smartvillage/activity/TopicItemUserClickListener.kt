/*
 * Sends a logged-out user to login when a topic's author is tapped. Otherwise it opens the
 * author's detail screen with the author's id, nickname and avatar URL.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager

class TopicItemUserClickListener(
    val adapter: TopicDetailItemAdapter,
    val topic: TopicBean?
) :View.OnClickListener {
    override fun onClick(view: View?) {
        if (!HaAccountManager.getManager().isLogined) {
            ActivityHelper.goLoginActivity(adapter.topicDetailActivity)
        } else {
            val bundle = Bundle()
            // A null topic or userId is sent as 0L.
            bundle.putLong("userId", topic?.userId ?: 0L)
            bundle.putString("nickName", topic?.nickName)
            bundle.putString("headPicUrl", topic?.headPicUrl)

            // Only for the user's own topic is isShowCustomTitle put as false; for other authors
            // the key is left out.
            if (topic?.userId == HaAccountManager.getManager().userId) {
                bundle.putBoolean("isShowCustomTitle", false)
            }
            ActivityHelper.toUserDetailActivity(adapter.topicDetailActivity, bundle)
        }
    }
}
