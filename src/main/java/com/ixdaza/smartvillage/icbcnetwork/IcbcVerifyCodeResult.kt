/*
 * Carries nullable msg and status strings that stay null until assigned.
 */
package com.ixdaza.smartvillage.icbcnetwork

class IcbcVerifyCodeResult{
    var msg:String? = null
    var status:String? = null
}
