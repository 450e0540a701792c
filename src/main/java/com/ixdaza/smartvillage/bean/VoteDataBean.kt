/*
 * One page of VoteBean records with current page, page count and total count.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class VoteDataBean {
    var current: Int = 0 //当前页码
    var pages: Int = 0 //总页数
    var total: Int = 0//总条数
    /**
     * Null rather than an empty list until filled.
     */
    var records: ArrayList<VoteBean>? = null
}
