/*
 * List of parking entry and exit records. carInTime is a nullable Long starting at 0, and the
 * other record fields are nullable Strings.
 */
package com.ixdaza.smartvillage.bean

class ParkingEntryExitRecordsListBean {
    var data: ArrayList<ParkingEntryExitRecordsBean>? = null

    class ParkingEntryExitRecordsBean {
        var carInTime: Long? = 0
        var carNumber: String? = null
        var isOut: String? = null
        var parkId: String? = null
        var recordId: String? = null
        var state: String? = null
        var guardName: String? = null
    }
}
