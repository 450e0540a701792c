/*
 * Carries a single nullable account string, aliAccount, with no other state.
 */
package com.ixdaza.smartvillage.eventbean

class AliAccountBean {
    var aliAccount:String? = null
}
