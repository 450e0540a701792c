/*
 * Body holding a nullable list of MonitoringBean devices for list responses.
 */
package com.ixdaza.smartvillage.bean

class MonitoringBodyBean {
    var data : ArrayList<MonitoringBean>? = null
}
