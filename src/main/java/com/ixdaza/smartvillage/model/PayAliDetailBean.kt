/*
 * Holds a form string and an outTradeNo, both empty until set.
 */
package com.ixdaza.smartvillage.model

class PayAliDetailBean{
    var form:String = ""
    var outTradeNo:String = ""
}
