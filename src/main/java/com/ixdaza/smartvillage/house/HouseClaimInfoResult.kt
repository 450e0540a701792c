/*
 * Holds one claimed room's details, which stay zero or empty until filled in.
 */
package com.ixdaza.smartvillage.house

class HouseClaimInfoResult {
    var authStatus = 0
    var itemId:Long = 0
    var liveNum:Int = 0
    var ownerId:Long = 0
    var repairTime:Long = 0
    var roomArea:Double = 0.0
    var roomId:Long = 0
    /**
     * The field is nullable despite its empty default, so readers must handle both null and empty.
     */
    var ownerPhone:String? = ""

    var itemCode:String = ""
    var buildingCode:String = ""
    var roomCode:String = ""
    var roomName:String = ""

    var roomType:String = "COMMON_HOUSE"
}
