package com.ixdaza.smartvillage.bean

class UserTrackBean {
    /**
     * Coordinates and time are held as nullable text; parse them before numeric use.
     */
    var latitude: String? = null //纬度
    var longitude: String? = null //经度
    var posTime: String? = null //定位时间
    var userId: String? = null //用户ID
}
