/*
 * Models a nullable list of entries, each pairing an occuptionCode with an occuptionName.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcOccupationResult {

    var data: ArrayList<IcbcOccupationBean>? = null

    class IcbcOccupationBean {
        var occuptionCode: String? = null
        var occuptionName: String? = null
    }
}
