/*
 * Response wrapper whose nullable body carries a MonitoringPreviewBodyBean url.
 */
package com.ixdaza.smartvillage.bean

class MonitoringPreviewResultBean : BaseBean() {
    var body: MonitoringPreviewBodyBean? = null
}
