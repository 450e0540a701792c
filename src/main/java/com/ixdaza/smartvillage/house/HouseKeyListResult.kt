/*
 * Password entries held as RoomKey items, returned by asyncGetHousePasswordInfos.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.RoomKey

import java.util.ArrayList

class HouseKeyListResult {
    var data: ArrayList<RoomKey>? = null
}
