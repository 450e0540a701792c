/*
 * Holds a nullable list of IcbcQueryAvailablePayBean entries, starting as null rather than empty,
 * plus a total kept as text.
 */
package com.ixdaza.smartvillage.icbcnetwork

import java.util.ArrayList

class IcbcQueryAvailablePayResult{
    var data:ArrayList<IcbcQueryAvailablePayBean>?=null
    var total:String = ""

    class IcbcQueryAvailablePayBean() {
        var recommend: String? = null
        var logoUrl: String? = ""
        var name: String? = ""
        var type: String? = ""
        var openCardType: String? = ""
        var isCheck: Boolean = false
        var itemId: Int = 0
    }
}
