/*
 * Adds a nullable body holding the plate list to BaseBean's fields.
 */
package com.ixdaza.smartvillage.bean

/**
 * 车牌 列表
 */
class HKLicensePlateResultBean : BaseBean() {

    var body: HKLicensePlateBodyBean? = null
}
