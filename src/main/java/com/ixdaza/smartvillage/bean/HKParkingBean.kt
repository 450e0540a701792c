package com.ixdaza.smartvillage.bean

import java.io.Serializable

/**
 * 停车场 实体
 *
 * “parkCode”: 停车场编码
 * “parkName”: 停车场名字
 * “parkingAddress” : 停车场地址
 * “totalPlot” : 总车位数
 * “leftPlot”: 剩余车位数
 */
class HKParkingBean : Serializable {

    var parkCode: String? = null //停车场编码
    var parkName: String? = null //停车场名字
    var parkingAddress: String? = null //停车场地址
    /**
     * Plot counts are strings; convert before arithmetic such as totalPlot minus leftPlot.
     */
    var totalPlot: String? = null //总车位数
    var leftPlot: String? = null //剩余车位数
}
