/*
 * Holds a parking reservation result, adding a nullable body to BaseBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * 停车预约结果
 */
class HKParkingReservationResultBean : BaseBean() {
    var body: HKParkingReservationBodyBean? = null
}
