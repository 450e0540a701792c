/*
 * Door-opening log entries held as RoomUnlock items. data stays null until set.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.RoomUnlock

import java.util.ArrayList

class HouseHandleDoorLogListResult {
    var data: ArrayList<RoomUnlock>? = null
}
