/*
 * Holds one nullable VoteDataBean under data, which carries the paged vote list.
 */
package com.ixdaza.smartvillage.bean

class VoteBodyBean {
    var data: VoteDataBean? = null
}
