/*
 * Serializable device entry holding a name and number for monitoring.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

class MonitoringBean : Serializable {
    var deviceName: String ? = null
    var deviceNo: String ? = null
}
