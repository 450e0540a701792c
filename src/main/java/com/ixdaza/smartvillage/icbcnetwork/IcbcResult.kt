/*
 * Carries a nullable type and msg pair, both starting as empty strings.
 */
package com.ixdaza.smartvillage.icbcnetwork

class  IcbcResult(){
    var type:String? = ""
    var msg:String? = ""
}
