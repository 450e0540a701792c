/*
 * Holds an untyped payload; getData casts it unchecked to the caller's type.
 */
package com.ixdaza.smartvillage.network

class BasicNetworkResponseBody {
   @get:JvmName("dataValue")
   var data: Any? = null;

    fun <E> getData(): E? {

        return data as E?
    }
}
