/*
 * Describes one room a user is bound to, persisted with Realm and also Serializable. Realm
 * requires the class to be open and to extend RealmObject, and roomId is its primary key, so two
 * objects with the same roomId cannot exist as separate rows.
 */
package com.ixdaza.smartvillage.bean

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class RoomBean: RealmObject(), Serializable {

    @PrimaryKey
    var  roomId: Long=0

    var  roomCode: String?=null

    var  companyId:Long = 0

    var  roomStatus: Int = 0 //;匹配结果,0未匹配，1已匹配 2,不匹配,3,匹配中，4,审核中

    var userType: String? = null//": "string",//;用户类型编码,
    var userTypeName: String? = null//": "string",//用户类型名称,

    var userSecondType: String? = null //;用户二级分类编码，例如租赁户，可能是04-04，04-14等等
    var userSecondTypeName: String? = null //;用户二级分类名称

    var mode: Int = 0//": "int",//这次匹配的模式，0：智慧社区；1：物业平台；
    var villageId: Long =  0 //": "int",//";//小区Id
    var villageName: String? =  null //": "string",//小区名称

    var province: String? = null//": "string",//;//省名字
    var cityCode: String? = null//": "string",//市编码
    var cityName: String? = null//": "string",//市名字
    var areaCode: String? = null//": "string",//区编码
    var areaName: String? = null//": "string",//区名字

    var roomInfo: String? = null//": "string",//;房号消息

    var appId: String? = null//": "string",//;区分用户来源
    /**
     * Stored as a Realm list, so DoorBean must itself be a Realm model class.
     */
    var doorSwitchList: RealmList<DoorBean>? = null
    var isChecked = false

    var applyId: String? = null
}
