package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * 本地开门密钥信息数据
 */
open class RoomKey : RealmObject(), Serializable {

    //开门密钥
    var rawkey: String? = null
    //创建时间
    var createTime: Long = 0
    //截止时间
    var endDate: Long = 0
    //密钥ID
    @PrimaryKey
    var passId: Int = 0
    //密钥状态
    var validateStaus: Int = 0
    //小区ID
    var villageId: Long = 0
    //房间ID
    var roomId: Long = 0
    //开始时间
    var startDate: Long = 0
}
