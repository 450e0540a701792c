/*
 * Realm filter narrowing rooms to those with isChecked true and roomStatus equal to 3; the two
 * conditions apply together.
 */
package com.ixdaza.smartvillage.fragment

import com.ixdaza.smartvillage.bean.RoomBean
import io.realm.RealmQuery

/**
 * @desc 当前房间查询
 */
object OnResumeRoomQuery :Function1<RealmQuery<RoomBean>, Unit> {
    override fun invoke(query: RealmQuery<RoomBean>) {
        query.equalTo("isChecked",true)
        query.equalTo("roomStatus",3)
    }

}
