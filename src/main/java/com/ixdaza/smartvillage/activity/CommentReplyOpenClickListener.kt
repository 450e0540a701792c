/*
 * Opens the reply screen for a comment by putting the comment bean and a false "isNotifyIme" flag
 * into a Bundle and handing it to ActivityHelper.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.util.ActivityHelper
import java.io.Serializable

class CommentReplyOpenClickListener(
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
) : View.OnClickListener  {
    override fun onClick(view: View?) {
        val bundle = Bundle()
        // The cast throws ClassCastException if CommentBean is not Serializable, and a null bean
        // is stored as null under "data".
        bundle.putSerializable("data", commentBean as Serializable?)
        bundle.putBoolean("isNotifyIme", false)
        ActivityHelper.toCommentReplyActivity(topicDetailActivity, bundle)
    }
}
