package com.ixdaza.smartvillage.network

import java.io.Serializable

/**
 * Client type fields have fixed defaults; the rest stay empty until callers set them, and
 * updateRequstTime fills the two time fields.
 */
open class BasicNetworkRequestHeader : Serializable {
    var mobileModel = "android"
    var protocolVersion = "1.0"
    var callType = "app"

    var sequenceCode: String = ""

    var requestTime: String = ""
    var appVersion: String = ""
    var clientId: String = ""
    var systemVersion: String = ""
    var token: String = ""
    var bizId: String = ""
    var phone: String = ""

    /**
     * Stamps the current time; the same value is used as the sequence code.
     */
    fun updateRequstTime(): BasicNetworkRequestHeader {
        // Epoch milliseconds as a decimal string. Two calls in the same millisecond get the same
        // sequence code.
        requestTime = System.currentTimeMillis().toString()
        sequenceCode = requestTime
        return this

    }

    /**
     * Does nothing but return this header, for call chaining.
     */
    fun methodPath(): BasicNetworkRequestHeader {
        return this;

    }


    /**
     * The path is not stored; returns this header, for call chaining.
     */

    fun methodPath(methodPath: String): BasicNetworkRequestHeader {

        return this
    }

}
