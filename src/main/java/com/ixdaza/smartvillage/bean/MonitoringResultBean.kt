/*
 * Response wrapper whose nullable body carries the MonitoringBodyBean device list.
 */
package com.ixdaza.smartvillage.bean

class MonitoringResultBean : BaseBean() {
    var body : MonitoringBodyBean? = null
}
