/*
 * Holds a nullable ArrayList of RoomPic entries, which stays null until set.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.RoomPic

import java.util.ArrayList

/**
 * 访客记录
 */
class VisitorLogListResult {

    var data: ArrayList<RoomPic>? = null
}
