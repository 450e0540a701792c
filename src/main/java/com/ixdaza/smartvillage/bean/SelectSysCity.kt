/*
 * Models a city-list response in which body.data carries pairs of city code and city name, and
 * both toString overrides print those fields in a readable form.
 */
package com.ixdaza.smartvillage.bean

class SelectSysCity : BaseBean() {

    var body: SelectSysCityBody? = null

    class SelectSysCityBody {
        var data: ArrayList<SelectSysCityBean>? = null
        override fun toString(): String {
            return "SelectSysCityBody(data=$data)"
        }
    }

    class SelectSysCityBean {
        var cityCode: String? = null
        var cityName: String? = null

        override fun toString(): String {
            return "SelectSysCityBean(cityCode=$cityCode, cityName=$cityName)"
        }
    }
}
