/*
 * Extends BaseBean with a nullable body holding the report option list.
 */
package com.ixdaza.smartvillage.bean

class ReportResultBean : BaseBean(){

    var body: ReportBodyBean? = null
}
