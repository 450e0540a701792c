/*
 * Narrows the given RoomBean query to checked rooms with roomStatus 3 by chaining equalTo
 * conditions.
 */
package com.ixdaza.smartvillage.activity

import com.ixdaza.smartvillage.bean.RoomBean

import io.realm.RealmQuery

object PublishRoomFilter: (RealmQuery<RoomBean>) -> Unit{
    override fun invoke(t: RealmQuery<RoomBean>) {
        t.equalTo("isChecked", true).equalTo("roomStatus", 3)
    }
}
