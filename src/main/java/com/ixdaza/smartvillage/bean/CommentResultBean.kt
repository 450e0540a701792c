/*
 * Paging wrapper mirroring the reply JSON; total and pages default to 0 and records stays null if
 * omitted.
 */
package com.ixdaza.smartvillage.bean

/**
 * One page of a topic's comments: records of this page, total comments, pages in all.
 */
class CommentResultBean : BaseBean() {
    var body: CommentBodyBean? = null

    class CommentBodyBean {
        var data: CommentDataBean? = null
    }

    class CommentDataBean {
        var records: ArrayList<CommentBean>? = null
        var total: Int = 0
        var pages: Int = 0
    }
}
