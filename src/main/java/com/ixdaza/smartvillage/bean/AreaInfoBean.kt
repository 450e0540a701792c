/*
 * Plain holder for province, city and area codes and a province description, plus a village id
 * that defaults to 0.
 */
package com.ixdaza.smartvillage.bean

class AreaInfoBean {
    var provinceCode: String? = null
    var cityCode: String? = null
    var areaCode: String? = null
    var provinceDes: String? = null
    var villageId: Long = 0
}
