/*
 * Serializable Realm contact record, where the default constructor arguments allow the no-argument
 * creation Realm requires.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

open class ContactInfo constructor(name: String = "", phone: String = "") :
    RealmObject(), Serializable {
    var name: String = name

    var phone: String = phone

    var contactId: Int = 0
}
