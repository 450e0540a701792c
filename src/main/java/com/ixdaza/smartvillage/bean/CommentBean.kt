/*
 * Serializable, so a comment can be passed in an Intent or Bundle; answerList may hold fewer
 * entries than replyTotal, so shown counts come from replyTotal.
 */
package com.ixdaza.smartvillage.bean

import com.ixdaza.smartvillage.util.NumberFormatUtils
import java.io.Serializable

/**
 * A comment on a topic, with the first replies in answerList and the count of all in replyTotal.
 */
class CommentBean : Serializable {
    var commentId: String? = null
    var topicId: String? = null
    var userId: Long = 0
    var nickName: String? = null
    var headPicUrl: String? = null
    var content: String? = null
    var commentTime: String? = null
    var favoriteFlag: Boolean = false
    var replyTotal: Int = 0
    var answerList: ArrayList<CommentReplyBean>? = null

    /**
     * Recomputed on every read, so it follows later changes to replyTotal.
     */
    val replyTotalStr: String
        get() = NumberFormatUtils.formatNum(replyTotal, false)
}
