package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean
import kotlin.jvm.internal.Ref

class CommentReplySelectClickListener(
    val commentBean: CommentBean?,
    val topicDetailActivity: TopicDetailActivity,
    val icdAvatarIv: Ref.ObjectRef<ImageView>,
    val icdPraiseIv: Ref.ObjectRef<ImageView>,
    val icdNameTv: Ref.ObjectRef<TextView>,
    val icdTimeTv: Ref.ObjectRef<TextView>,
    val icdContentTv: Ref.ObjectRef<*>,
    val icdCommentIv: Ref.ObjectRef<ImageView>,
    val position: Int,
    val commentBeanRef: Ref.ObjectRef<CommentBean>,
    val icdReplyLl: Ref.ObjectRef<*>,
    val itdCommentReplyLl: LinearLayout,
    val itemView: Ref.ObjectRef<*>
) :View.OnClickListener {
    /**
     * Unlike the plain reply listener, commentBean must be non-null here even with no logged-in
     * user.
     */
    override fun onClick(view: View) {
        topicDetailActivity.commentPosition=position
        // With no mUserInfo the left side is null, so isMe is false unless commentBean's userId is
        // also null.
        val isMe = topicDetailActivity.mUserInfo?.userId == this.commentBean!!.userId
        // Reads the id from commentBeanRef, not commentBean; a missing id becomes an empty string.
        val commentId = commentBeanRef.element.commentId ?: ""
        // 1 when the reply was written by the logged-in user
        topicDetailActivity.showSelectDialog(if (isMe) 1 else 0, "2", commentId, commentBean!!.userId)
    }
}
