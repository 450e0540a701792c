/*
 * Holds one report option as a nullable code and description.
 */
package com.ixdaza.smartvillage.bean

class ReportBean {
    var reportCode: String?=null
    var reportDes: String?=null
}
