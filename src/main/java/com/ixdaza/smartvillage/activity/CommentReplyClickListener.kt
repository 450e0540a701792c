package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean
import kotlin.jvm.internal.Ref

class CommentReplyClickListener(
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
     * Stores the position on the activity before the input opens.
     */
    override fun onClick(view: View) {
        topicDetailActivity.commentPosition=position
        topicDetailActivity.mUserInfo?.let {
            // The !! here throws on a null commentBean only when mUserInfo is set; with no user,
            // the plain prompt is shown.
            if (it.userId == this.commentBean!!.userId) {
                topicDetailActivity.showSoftInput("回复:" + commentBean?.nickName + "(我)")
                // Skips the generic prompt below.
                return
            }
        }
        topicDetailActivity.showSoftInput("回复:" + commentBean?.nickName)
    }
}
