package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.bean.CommentBean
import com.ixdaza.smartvillage.util.ActivityHelper
import java.io.Serializable
import kotlin.jvm.internal.Ref

class CommentReplyOpenClickListener(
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
) : View.OnClickListener  {
    /**
     * Opens the reply screen with this comment under the "data" key.
     */
    override fun onClick(view: View?) {
        val bundle = Bundle()
        // A null commentBean is stored as null; a non-null one that is not Serializable throws
        // ClassCastException here.
        bundle.putSerializable("data", commentBean as Serializable?)
        bundle.putBoolean("isNotifyIme", false)
        ActivityHelper.toCommentReplyActivity(topicDetailActivity, bundle)
    }
}
