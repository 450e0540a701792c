/*
 * A Realm-persisted, serializable job option; new instances start with id 0.
 */
package com.ixdaza.smartvillage.bean

import io.realm.RealmObject
import java.io.Serializable

open class JobsResultBean : RealmObject(), Serializable {

    var id: Int? = null
    var jobName: String? = null

    init {
        id = 0
    }
}
