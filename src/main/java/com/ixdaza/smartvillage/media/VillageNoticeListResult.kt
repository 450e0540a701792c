/*
 * Wraps a list of RoomNotice entries. data stays null until it is assigned.
 */
package com.ixdaza.smartvillage.media

import com.ixdaza.smartvillage.model.RoomNotice

class VillageNoticeListResult {

    var data: ArrayList<RoomNotice>? = null

}
