/*
 * Extends BaseBean with a nullable VoteAddBodyBean body, reaching the VoteBean through its data.
 */
package com.ixdaza.smartvillage.bean

class VoteAddResultBean : BaseBean() {
    var body: VoteAddBodyBean? = null
}
