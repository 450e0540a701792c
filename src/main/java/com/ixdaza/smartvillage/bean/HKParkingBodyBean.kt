/*
 * Holds a nullable ArrayList of parking lots; null differs from empty.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

/**
 * 停车场 列表
 */
class HKParkingBodyBean {

    var data: ArrayList<HKParkingBean>? = null
}
