/*
 * Wraps the claimed-room records that asyncQueryClaimInfos passes to its callback.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.ClaimRoomModel

import java.util.ArrayList

class ClaimHouseListResult {
    var data: ArrayList<ClaimRoomModel>? = null
}
