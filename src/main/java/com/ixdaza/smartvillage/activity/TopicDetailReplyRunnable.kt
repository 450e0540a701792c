/*
 * Opens the soft input with a reply hint naming the author of the comment at the activity's
 * commentPosition.
 */
package com.ixdaza.smartvillage.activity

class TopicDetailReplyRunnable(private val owner: TopicDetailSelectCallback):Runnable {
    override fun run() {
        owner.activity.showSoftInput("回复:${owner.activity.commentList[owner.activity.commentPosition].nickName}")
    }
}
