/*
 * Handles a tap on a comment reply: records the item's position on the detail activity, then opens
 * the soft input with a reply hint naming the comment's author, with "(我)" added when that author
 * is the logged-in user.
 */
package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean

class CommentReplyClickListener(
    val commentBean: CommentBean?,
    val topicDetailActivity: TopicDetailActivity,
    val icdAvatarIv: ImageView?,
    val icdPraiseIv: ImageView?,
    val icdNameTv: TextView?,
    val icdTimeTv: TextView?,
    val icdContentTv: View?,
    val icdCommentIv: ImageView?,
    val position: Int,
    val commentBeanRef: CommentBean?,
    val icdReplyLl: View?,
    val itdCommentReplyLl: LinearLayout,
    val itemView: View?
) :View.OnClickListener {
    override fun onClick(view: View) {
        // Set before the input opens, so the activity holds this reply's list position when the
        // reply is sent.
        topicDetailActivity.commentPosition=position
        topicDetailActivity.mUserInfo?.let {
            // commentBean!! throws on a null bean, but only when mUserInfo is loaded; with no user
            // the plain hint below is used.
            if (it.userId == this.commentBean!!.userId) {
                topicDetailActivity.showSoftInput("回复:" + commentBean?.nickName + "(我)")
                // Returning here stops the second showSoftInput call below.
                return
            }
        }
        topicDetailActivity.showSoftInput("回复:" + commentBean?.nickName)
    }
}
