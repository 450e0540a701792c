/*
 * Three string fields; form cannot be null, while outTradeNo and wapPayUrl may be.
 */
package com.ixdaza.smartvillage.bean

class ParkingLotRenewalBean {
    var outTradeNo: String? = ""
    var wapPayUrl: String? = ""
    var form: String = ""
}
