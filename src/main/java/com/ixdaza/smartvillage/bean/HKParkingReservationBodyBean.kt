/*
 * Holds one nullable page of monthly-pass reservation records under data.
 */
package com.ixdaza.smartvillage.bean

/**
 * 包月
 *
 * body		 {}
 */
class HKParkingReservationBodyBean {

    var data: HKParkingReservationDataBean? = null
}
