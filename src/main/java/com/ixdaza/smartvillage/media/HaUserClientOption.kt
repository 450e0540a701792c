/*
 * Request body holding a client id. setClientId returns the same instance so calls can be chained.
 */
package com.ixdaza.smartvillage.media

class HaUserClientOption {

    var clientId: String? = null

    fun setClientId(clientId: String): HaUserClientOption {
        this.clientId = clientId
        return this
    }
}
