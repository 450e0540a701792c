/*
 * Reads the outcome from the header; if no header was set, errorCode is -100, isSuccess false and
 * errorMsg empty.
 */
package com.ixdaza.smartvillage.network

class BasicNetworkResponse {
    private lateinit var head: BasicNetworkResponseHeader;

    private var sign: String? = null;
    val errorCode get() = if (::head.isInitialized) head.status else -100

    fun isSuccess() = ::head.isInitialized && head.status == 0

    val errorMsg get() = if (::head.isInitialized) head.errorMessage else ""

}
