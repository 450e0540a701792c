/*
 * Plain JSON model; both role fields are kept as the server's raw strings.
 */
package com.ixdaza.smartvillage.bean

/**
 * A member the new owner keeps on a handed-over house, with the role he keeps it under.
 */
class ClaimTurnOperateBean {
    var userId: Long = 0
    var userType: String? = null
    var userSecondType: String? = null
}
