/*
 * Narrows a Realm room query to rows whose isChecked is true and whose roomStatus equals 3.
 */
package com.ixdaza.smartvillage.activity

import com.ixdaza.smartvillage.bean.RoomBean
import io.realm.RealmQuery

internal object InitDataRoomQuery : Function1<RealmQuery<RoomBean>, Unit> {
    override fun invoke(realmQuery: RealmQuery<RoomBean>) {
        realmQuery.equalTo("isChecked", true)
        realmQuery.equalTo("roomStatus", 3)
    }
}
