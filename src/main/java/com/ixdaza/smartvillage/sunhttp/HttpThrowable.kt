package com.ixdaza.smartvillage.sunhttp

/**
 * A reply whose head.status was not "0": the message is "100" (invalid token) or the server's text.
 */
class HttpThrowable(message: String?) : Throwable(message)
