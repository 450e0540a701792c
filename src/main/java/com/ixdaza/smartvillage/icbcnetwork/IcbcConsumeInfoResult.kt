/*
 * Models a nullable list of deal records whose amount and time are kept as raw strings.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcConsumeInfoResult {
    var data: ArrayList<IcbcConsumeBean>? = null

    class IcbcConsumeBean {
        var dealName: String? = ""
        var dealAmount: String? = ""
        var dealTime: String? = ""
    }
}
