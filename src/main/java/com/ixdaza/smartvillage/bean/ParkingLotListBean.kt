/*
 * Holds a nullable list of parking-lot records; each nested record keeps its text fields as
 * non-null empty strings and its price as a Float starting at zero.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable
import java.util.ArrayList

class ParkingLotListBean {
    var data: ArrayList<ParkingLotBean>? = null

    /**
     * Implements java.io.Serializable, unlike the vehicle record.
     */
    class ParkingLotBean: Serializable {
        var effictEndDay: String = ""
        var effictStartDay: String = ""
        var lotDes: String = ""
        var lotNumber: String = ""
        var parkId: String = ""
        var parkName: String = ""
        var parkLotId: String = ""
        var parkLotsPrice: Float = 0f
        var phone: String = ""
        var userName: String = ""
        var garageId: String = ""
    }
}
