/*
 * Body carrying a single nullable url for a monitoring preview.
 */
package com.ixdaza.smartvillage.bean

class MonitoringPreviewBodyBean {
    var url: String? = null
}
