/*
 * Serializable record of one wallet transaction stored in Realm and keyed by its creation time,
 * with order and payment fields as nullable strings and ids defaulting to zero.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

/**
 * Description: 钱包流水表
 */

open class WalletHistory : RealmObject(), Serializable {
    @PrimaryKey
    var createTime: Long = 0//主键

    var orderNo: String? = null     //订单号
    var bizType: String? = null   //业务类型
    var orderAmount: String? = null  //订单金额
    var paymentType: String? = null
    var payId: Int = 0 //支付单表的主键Id
    var payStatus: String? = null   //支付状态
    var payerId: Int = 0 // 付款人
    var workOrderNo: String? = null //业务单号
}
