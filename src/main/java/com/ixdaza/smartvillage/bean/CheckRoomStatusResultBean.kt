/*
 * Typed reply of the room check; the owner fields only carry meaning when status reports the room
 * as claimed.
 */
package com.ixdaza.smartvillage.bean

/**
 * Claim status of a room before it is claimed.
 */
class CheckRoomStatusResultBean : BaseBean() {
    var body: CheckRoomStatusBodyBean? = null

    class CheckRoomStatusBodyBean {
        var data: CheckRoomStatusBean? = null
    }

    /**
     * status: 0 free, 1 being handed over, 2 under appeal, 3 claimed by ownerId / ownerName.
     */
    class CheckRoomStatusBean {
        /**
         * Defaults to 0, the free state, if the reply omits it.
         */
        var status: Int = 0
        var ownerId: Long = 0
        var ownerName: String? = null
    }
}
