/*
 * Stores one room unlock operation as a Realm record keyed by its operation time. The class stays
 * open because Realm subclasses its model classes.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class RoomUnlock :RealmObject(),Serializable{
    /**
     * As the primary key, createTime must be unique, so two operations with the same time value
     * count as the same Realm object.
     */
    @PrimaryKey
    var createTime:Long = 0 //操作时间
    var opUserId:Long = 0 //操作用户id
    var opPhone:String? = null //操作用户手机号
    var opType:Long = 0 //操作类型
    var switchId:Long = 0 //开关id
    var villageId:Long = 0 //小区id
    var roomId:Long = 0 //房间号码
}
