/*
 * On a long press of a comment reply, vibrates for 100 ms and copies the reply's content to the
 * clipboard. A null bean or content copies an empty string. Then it shows a copy-success toast.
 */
package com.ixdaza.smartvillage.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.VibratorUtil

class CommentReplyLongClickListener(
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
) : View.OnLongClickListener  {
    override fun onLongClick(view: View?): Boolean {
        VibratorUtil.vibrate(topicDetailActivity, 100L)
        ClipboardUtil.copy(topicDetailActivity, commentBean?.content ?: "")
        topicDetailActivity.showToast("复制成功")
        // Returning true consumes the long press, so no click fires when the finger lifts.
        return true
    }
}
