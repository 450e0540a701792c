package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 * 包月 获取记录
 *
 * body	data	{
 * }
 */
class HKParkingMonthlyRecordBodyBean {

    /**
     * Monthly records reuse HKParkingReservationBean as their element type.
     */
    var data: ArrayList<HKParkingReservationBean>? = null
}
