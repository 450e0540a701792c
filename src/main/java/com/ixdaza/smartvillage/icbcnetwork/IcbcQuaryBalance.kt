/*
 * Holds one nullable balance string that starts empty rather than null.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcQuaryBalance {
    var balance:String? = ""
}
