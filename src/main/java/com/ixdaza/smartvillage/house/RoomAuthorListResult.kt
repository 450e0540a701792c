/*
 * Wraps a nullable list of RoomAuthor entries, which stays null until assigned.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.RoomAuthor

/**
 * 租客列表/联系人
 */
class RoomAuthorListResult {
    var data: List<RoomAuthor>? = null
}
