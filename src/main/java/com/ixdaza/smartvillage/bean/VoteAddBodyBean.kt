/*
 * Holds one nullable VoteBean under data, null when not set.
 */
package com.ixdaza.smartvillage.bean

class VoteAddBodyBean {
    var data: VoteBean? = null
}
