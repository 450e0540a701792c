package com.ixdaza.smartvillage.bean

/**
 * 停车记录 实体
 *
 * passTime 之类：yyyy-MM-dd HH:mm:ss
 * gateName 入闸口：1号入口闸口
 * direct 0 记录出场、1 记录入场
 */
class HKParkingRecordBean {

    var passTime: String? = null
    var gateName: String? = null
    /**
     * Defaults to 0, which the header above reads as an exit.
     */
    var direct: Int = 0
}
