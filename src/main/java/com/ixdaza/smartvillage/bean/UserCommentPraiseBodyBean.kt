/*
 * Wraps a paged UserCommentPraiseDataBean as data; the result bean holds it as body.
 */
package com.ixdaza.smartvillage.bean

class UserCommentPraiseBodyBean {
    var data:UserCommentPraiseDataBean? = null
}
