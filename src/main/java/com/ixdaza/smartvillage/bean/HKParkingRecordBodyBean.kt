package com.ixdaza.smartvillage.bean

/**
 * 停车记录 列表
 *
 * body	data	{}
 */
class HKParkingRecordBodyBean {

    /**
     * A paged data object, not a bare list like monthly records.
     */
    var data: HKParkingRecordDataBean? = null
}
