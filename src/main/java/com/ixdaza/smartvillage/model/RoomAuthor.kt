/*
 * Realm-stored, serializable record that links a user to a room, with relation id, phone, name,
 * description, and create and expiry times.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

open class RoomAuthor : RealmObject(), Serializable {

    var relateId: Long = 0//关联表与房间关联id

    var roomId: Long = 0//房间号id

    var phone: String? = null

    var createTime: Long = 0

    var userName: String? = null

    var userId: Long = 0//业主id

    var description: String? = null

    var expiredTime: Long = 0
}
