/*
 * Adds a nullable VoteBodyBean body to the members BaseBean supplies.
 */
package com.ixdaza.smartvillage.bean

class VoteResultBean : BaseBean() {
    var body: VoteBodyBean? = null
}
