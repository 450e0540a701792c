/*
 * Serializable Realm coupon record whose integer useStatus is turned into a display label.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

open class Coupon : RealmObject(), Serializable {
    var couponAmount: Int = 0
    var couponId: Int = 0
    var couponName: String? = null
    var createTime: Long = 0
    var origin: String? = null
    var recordId: Int = 0

    var redeemCode: String? = null

    var useStatus: Int = 0

    var useTime: Long = 0

    /**
     * Maps useStatus to a Chinese label: 0 unused, 1 used, 2 expired, 3 voided, 4 an empty string,
     * and any other value a generic fallback.
     */
    fun getStatusDescrible(): String {
        return when (useStatus) {
            0 -> "未使用"
            1 -> "已使用"
            2 -> "已过期"
            3 -> "已作废"
            4 -> ""
            else -> "其他"
        }
    }


    var validEndTime: Long = 0

    var validStartTime: Long = 0

}
