/*
 * Wraps the list of report options carried as the body of ReportResultBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * body : {"data":[{"reportCode":20,"reportDes":"声音嘈杂"},{"reportCode":21,"reportDes":"尖叫"},{"reportCode":22,"reportDes":"骂人"},{"reportCode":23,"reportDes":"丢垃圾"},{"reportCode":24,"reportDes":"低头"},{"reportCode":40,"reportDes":"聚集"},{"reportCode":1,"reportDes":"其它"}]}
 */
class ReportBodyBean {
    /**
     * Stays null until populated.
     */
    var data: ArrayList<ReportBean>? = null
}
