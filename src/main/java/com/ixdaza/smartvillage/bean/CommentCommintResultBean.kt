/*
 * Typed wrapper whose body.data is null when the reply carries no comment.
 */
package com.ixdaza.smartvillage.bean

/**
 * One comment: the one just written, or the one asked for by id.
 */
class CommentCommintResultBean : BaseBean() {
    var body: CommentCommintBodyBean? = null

    class CommentCommintBodyBean {
        var data: CommentBean? = null
    }
}
