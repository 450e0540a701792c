/*
 * A Realm-persisted, serializable hobby option; new instances start with id 0 and unchecked.
 */
package com.ixdaza.smartvillage.bean

import io.realm.RealmObject
import java.io.Serializable

open class HobbysResultBean : RealmObject(), Serializable {

    var id: Int? = null
    var hobby: String? = null
    var isChecked: Boolean? = null

    init {
        id = 0
        isChecked = false
    }
}
