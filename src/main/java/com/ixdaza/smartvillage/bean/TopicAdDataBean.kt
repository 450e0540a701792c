/*
 * One page of banner records, with the current page number and the total and pages counts.
 */
package com.ixdaza.smartvillage.bean

class TopicAdDataBean {
    var current: Int = 0
    var records: ArrayList<BannerBean>? = null
    var total: Int = 0
    var pages: Int = 0
}
