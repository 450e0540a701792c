/*
 * Gson model of the order reply; outTradeNo and wapPayUrl hold empty text when the reply omits
 * them.
 */
package com.ixdaza.smartvillage.model

import com.google.gson.annotations.SerializedName

/**
 * Order made for the mobile-pay SDK: the signed request fields, or a web pay page (wapPayUrl).
 */
class WeChatPayModel {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    /**
     * package is a reserved word in Kotlin, so the JSON key is mapped onto packageX.
     */
    @SerializedName("package")
    var packageX: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
    var outTradeNo: String = ""
    var wapPayUrl: String = ""
}
