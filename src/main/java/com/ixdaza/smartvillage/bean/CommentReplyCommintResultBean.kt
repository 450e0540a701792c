/*
 * Typed wrapper mapping the reply JSON's body.data onto a CommentReplyBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * The reply just written.
 */
class CommentReplyCommintResultBean : BaseBean() {
    var body: CommentReplyCommintBodyBean? = null

    class CommentReplyCommintBodyBean {
        var data: CommentReplyBean? = null
    }
}
