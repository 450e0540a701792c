/*
 * Carries a status type, message and SMS send number, each defaulting to empty.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcGetCodeResult {
    var type: String? = ""
    var msg: String? = ""
    var smsSendNo: String? = ""
}
