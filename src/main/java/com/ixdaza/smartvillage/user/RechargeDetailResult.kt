/*
 * Holds recharge result fields; payStatus starts at -1, timestamp at 0.
 */
package com.ixdaza.smartvillage.user

class RechargeDetailResult {
    var timestamp: Long = 0
    var payDetail = ""
    var payStatus = -1
    var appid = ""
    var noncestr = ""
    var partnerid = ""
    var prepayid = ""
    var sign = ""
}
