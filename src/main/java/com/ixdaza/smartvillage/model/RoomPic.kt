/*
 * Realm record of a room picture, tied to a switch, village and operating user.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RoomPic : RealmObject() {
    /**
     * createTime is the primary key, so two pictures with the same createTime value cannot both be
     * stored.
     */
    @PrimaryKey
    var createTime : Long = 0
    var roomId : Long = 0L
    var switchId : Long = 0L
    var villageId : Long = 0L
    var imgUrl : String? = null
    var opUserId : Long = 0L
    var opPhone : String? = null
    var switchName : String = ""
    var opType : Int = 0
}
