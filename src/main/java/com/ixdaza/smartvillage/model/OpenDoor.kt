/*
 * Serializable Realm result of a door-open attempt, with an optional RedBag and a couponStatus.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

open class OpenDoor : RealmObject(), Serializable {
    var openStatus: Boolean=false
    var coupon: RedBag? = null
    var couponStatus: Int = 0
}
