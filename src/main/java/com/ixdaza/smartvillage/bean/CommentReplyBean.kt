/*
 * Serializable reply model filled from JSON; the Long ids default to 0 when absent, and the reply
 * belongs to its comment through commentId.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

/**
 * A reply under a comment: answerId/answerName wrote it to answerToId/answerToName.
 */
class CommentReplyBean : Serializable {
    var replyId: String? = null
    var commentId: String? = null
    var answerId: Long = 0
    var answerName: String? = null
    var answerToId: Long = 0
    var answerToName: String? = null
    var answerContent: String? = null
    var headPicUrl: String? = null
    var postTime: String? = null
}
