/*
 * Read-only response header fields; status defaults to -1, and only 0 counts as success.
 */
package com.ixdaza.smartvillage.network

class BasicNetworkResponseHeader {

    val errorMessage: String? = null

    val sequenceCode: String? = null

    val responseTime: String? = null

    val status: Int = -1


}
