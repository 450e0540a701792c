/*
 * Serializable Realm record pairing a roomID with a compamy string.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

open class DoorInfo : RealmObject(), Serializable {
    var roomID: String? = null

    var compamy: String? = null

}
