/*
 * Paged list of TopicBean records with current, pages and total counters.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 *  族群 data实体类
 */
class TopicDataBean {
    var current: Int = 0
    var pages: Int = 0
    var total: Int = 0
    var records: ArrayList<TopicBean>?  = null
}
