/*
 * Handles a tap on a reply by recording its list position on the activity and opening the select
 * dialog. The dialog gets 1 or 0 for the author being the logged-in user, the fixed type "2", the
 * referenced comment's id and the author's id.
 */
package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean

class CommentReplySelectClickListener(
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
        topicDetailActivity.commentPosition=position
        // With no user, mUserInfo?.userId is null, so isMe is false unless the bean's userId is
        // also null; a null commentBean throws.
        val isMe = topicDetailActivity.mUserInfo?.userId == this.commentBean!!.userId
        // The id comes from commentBeanRef, not commentBean, and becomes "" when that bean or its
        // id is null.
        val commentId = commentBeanRef?.commentId ?: ""
        // 1 when the reply was written by the logged-in user
        topicDetailActivity.showSelectDialog(if (isMe) 1 else 0, "2", commentId, commentBean!!.userId)
    }
}
