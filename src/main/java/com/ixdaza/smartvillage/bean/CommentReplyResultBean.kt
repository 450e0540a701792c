/*
 * Paging wrapper; pages bounds how far a caller can page, and records may be null when the server
 * sends none.
 */
package com.ixdaza.smartvillage.bean

/**
 * One page of a comment's replies: records of this page, total replies, pages in all.
 */
class CommentReplyResultBean : BaseBean() {
    var body: CommentReplyBodyBean? = null

    class CommentReplyBodyBean {
        var data: CommentReplyDataBean? = null
    }

    class CommentReplyDataBean {
        var records: ArrayList<CommentReplyBean>? = null
        var total: Int = 0
        var pages: Int = 0
    }
}
