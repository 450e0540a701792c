/*
 * Adds a nullable body listing monthly-pass records to BaseBean.
 */
package com.ixdaza.smartvillage.bean

/**
 * 包月 获取记录
 */
class HKParkingMonthlyRecordResultBean : BaseBean() {

    var body: HKParkingMonthlyRecordBodyBean? = null
}
