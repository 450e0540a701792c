/*
 * BaseBean response whose body nests paged UserCommentPraiseBean records.
 */
package com.ixdaza.smartvillage.bean

class UserCommentPraiseResultBean : BaseBean() {
    var body:UserCommentPraiseBodyBean? = null
}
