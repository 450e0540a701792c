/*
 * Carries the nullable repair list from the repair-list request.
 */
package com.ixdaza.smartvillage.village

import com.ixdaza.smartvillage.model.RoomRepair

import java.util.ArrayList

class HouseRepairListResult {
    var data:ArrayList<RoomRepair>?= null
}
