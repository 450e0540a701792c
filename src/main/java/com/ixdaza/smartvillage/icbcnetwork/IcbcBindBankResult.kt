package com.ixdaza.smartvillage.icbcnetwork

class IcbcBindBankResult {
    /**
     * type : B000
     * msg : 该卡已经绑定该商户
     */

    var type: String? = ""
    /**
     * Both fields default to empty strings but are nullable, so null is still possible.
     */
    var msg: String? = ""
}
