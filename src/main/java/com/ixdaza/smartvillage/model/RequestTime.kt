package com.ixdaza.smartvillage.model

import io.realm.RealmObject

/**
 * 记录各种请求上一次获取到的服务器最新记录的时间
 */
open class RequestTime : RealmObject() {

    //开门记录
    var openDoorRecordTime: Long = 0

    //通知表
    var notificationTime: Long = 0

    //最近来访记录
    var callerPhotoTime: Long = 0

    //更新记录
    var appUpdateHistoryTime: Long = 0

    //钱包流水
    var walletTransactionTime: Long = 0
}
