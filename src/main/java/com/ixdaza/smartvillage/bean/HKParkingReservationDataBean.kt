/*
 * Same paging shape as HKParkingRecordDataBean, but records are HKParkingReservationBean items.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 * 包月
 */
class HKParkingReservationDataBean {

    var current: Int = 0
    var total: Int = 0
    var pages: Int = 0
    var records: ArrayList<HKParkingReservationBean>? = null
}
