package com.ixdaza.smartvillage.bean

/**
 * 停车场 详情
 *
 * body	data	{}
 */
class HKParkingInfoBodyBean {

    /**
     * A single car park here, unlike the list in HKParkingBodyBean.
     */
    var data: HKParkingBean? = null
}
