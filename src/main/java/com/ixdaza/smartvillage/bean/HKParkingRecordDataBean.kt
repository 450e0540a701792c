/*
 * One page of parking records; counters default to zero, records to null.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 * 停车记录 列表
 */
class HKParkingRecordDataBean {

    var current: Int = 0
    var total: Int = 0
    var pages: Int = 0
    var records: ArrayList<HKParkingRecordBean>? = null
}
