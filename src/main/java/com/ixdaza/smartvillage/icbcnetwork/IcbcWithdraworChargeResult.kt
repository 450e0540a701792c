/*
 * Carries nullable type and msg strings; unlike IcbcResult, both start as null.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcWithdraworChargeResult{
    var type:String? = null
    var msg:String? = null
}
