/*
 * Paging wrapper without a total count, so only pages tells how far the list can load; records may
 * be null.
 */
package com.ixdaza.smartvillage.bean

/**
 * One page of the user's complaints: records of this page and pages in all.
 */
class ComplaintResultBean : BaseBean() {
    var body: ComplaintBodyBean? = null

    class ComplaintBodyBean {
        var data: ComplaintDataBean? = null
    }

    class ComplaintDataBean {
        var records: ArrayList<ComplaintBean>? = null
        var pages: Int = 0
    }
}
