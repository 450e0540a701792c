/*
 * Narrows a Realm room query to rows with isChecked true and roomStatus 3, the same filters as
 * InitDataRoomQuery.
 */
package com.ixdaza.smartvillage.activity

import com.ixdaza.smartvillage.bean.RoomBean
import io.realm.RealmQuery

internal object ReportSelectRoomQuery: Function1<RealmQuery<RoomBean>, Unit> {
    override fun invoke(realmQuery: RealmQuery<RoomBean>) {
        realmQuery.equalTo("isChecked", true)
        realmQuery.equalTo("roomStatus", 3)
    }
}
