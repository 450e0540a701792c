package com.ixdaza.smartvillage.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 *功能描述：Door实体类
 */
open class DoorBean : RealmObject(), Serializable {

    var status: Int = -1 // 0关门 1开门(用作列表选中)

    /**
     * Realm primary key: one stored door per switchId, so a repeated ID refers to the same row.
     */
    @PrimaryKey
    var switchId: Long = 0 // 格式  485 16进制 RS485设备ID; wifimode 10进制 mac地址ID
    var switchType: String? = null // 485、autofrom
    var mac: String? = null // MAC 地址
    var location: String? = null // 地址
    var cid: String? = null //0 设备序列号

    var extraParam: String? = null // JSON: {"baseInfo":{"devicePort":...,"deviceKind":...,"deviceName":"...","keyId":...,"keyUserId":"..."}}

}
