/*
 * Holds a parking fee query result, adding a nullable body to BaseBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * 停车费查询
 */
class HKParkingResultBean : BaseBean() {
    var body: HKParkingBodyBean? = null
}
