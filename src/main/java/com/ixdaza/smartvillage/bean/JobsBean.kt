/*
 * Carries a job list inside a nested body under BaseBean's fields.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class JobsBean : BaseBean() {
     var body: JobsBodyBean? = null

    class JobsBodyBean {
        var data: ArrayList<JobsResultBean>? = null
    }
}
