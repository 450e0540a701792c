/*
 * Serializable complaint model; feedStatus is nullable, so an absent status stays null rather than
 * reading as 0, and feedStatusDesc carries the server's label.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

/**
 * A complaint to the property; feedStatus 0 is being handled, 1 answered in responseContent.
 */
class ComplaintBean : Serializable {
    var villageName: String? = null
    var content: String? = null
    var createTime: String? = null
    var feedStatus: Int? = null
    var feedStatusDesc: String? = null
    var responseContent: String? = null
}
