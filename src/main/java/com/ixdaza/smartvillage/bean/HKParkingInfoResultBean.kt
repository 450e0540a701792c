/*
 * Adds a nullable body carrying one parking lot's detail to BaseBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * 停车场 详情
 */
class HKParkingInfoResultBean : BaseBean() {

    var body: HKParkingInfoBodyBean? = null
}
