/*
 * Serializable location record with region names and coordinates; latitude and longitude default
 * to 0.0 when unset.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

class LocationResultBean : Serializable {

    var areaCode: String? = null
    var province: String? = null
    var cityName: String? = null
    var subLocality: String? = null
    var locationName: String? = null
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
}
