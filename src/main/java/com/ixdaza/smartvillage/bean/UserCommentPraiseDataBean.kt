/*
 * One page of UserCommentPraiseBean records with current, pages and total counters.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class UserCommentPraiseDataBean {
    var current = 0
    var pages = 0
    var total = 0
    var records:ArrayList<UserCommentPraiseBean>? = null
}
