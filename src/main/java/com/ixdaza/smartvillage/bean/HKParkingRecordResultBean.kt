/*
 * Adds a nullable body, whose data is a record page, to BaseBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * 临停记录
 */
class HKParkingRecordResultBean : BaseBean() {

    var body: HKParkingRecordBodyBean? = null
}
