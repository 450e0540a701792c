/*
 * Door-permission rooms held as RoomBean entries. data is null until populated.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.bean.RoomBean

import java.util.ArrayList

class HouseInfoListResult {
    var data: ArrayList<RoomBean>? = null
}
