/*
 * Holds a nullable list of vehicle records whose ten fields are nullable strings that start empty,
 * so readers must handle both null and empty values.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class ParkingVehicleListBean {
    var data: ArrayList<ParkingVehicleBean>? = null

    class ParkingVehicleBean {

        var carBrand: String? = ""
        var carColor: String? = ""
        var carId: String? = ""
        var effictEndDay: String? = ""
        var effictStartDay: String? = ""
        var licensePlate: String? = ""
        var licensePlateColor: String? = ""
        var parkId: String? = ""
        var phone: String? = ""
        var userName: String? = ""
    }
}
