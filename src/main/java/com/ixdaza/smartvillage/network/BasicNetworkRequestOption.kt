/*
 * Holds a request's header, body and signature; both setters return this, so a request can be
 * built in one chain.
 */
package com.ixdaza.smartvillage.network

import java.io.Serializable

open class BasicNetworkRequestOption : Serializable {
    var head: BasicNetworkRequestHeader? = null
    var body: Any? = null;
    var sign: String? = null;
    fun setBody(body: Any): BasicNetworkRequestOption {

        this.body = body
        return this
    }

    fun setHead(head: BasicNetworkRequestHeader): BasicNetworkRequestOption {
        this.head = head
        return this
    }
}
