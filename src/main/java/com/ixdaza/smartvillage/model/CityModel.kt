/*
 * Holds a single nullable city name.
 */
package com.ixdaza.smartvillage.model

class CityModel {

    var cityName: String? = null
}
