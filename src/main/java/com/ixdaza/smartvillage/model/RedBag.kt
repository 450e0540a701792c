package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

/**
 * 红包活动Bean
 */
open class RedBag : RealmObject(), Serializable {
    //活动图标地址
    var imgUrl: String? = null
    //活动id
    var activityId: Int = 0
    //红包额度
    var couponAmount: Int = 0
    //活动内容描述
    var couponName: String? = null
    //活动优惠券id
    var couponId: Int = 0
}
