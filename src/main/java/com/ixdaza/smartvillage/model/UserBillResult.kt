/*
 * Response holding a total as text and a nullable UserBill array.
 */
package com.ixdaza.smartvillage.model

class UserBillResult {

    var total: String? = null

    var data: Array<UserBill>? = null
}
