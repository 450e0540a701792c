package com.ixdaza.smartvillage.bean

/**
 * Response header fields, all nullable strings that stay null until filled.
 */
class BaseHeadBean {

    var errorMessage: String? = null
    var responseTime: String? = null
    var sequenceCode: String? = null
    var status: String? = null

}
