/*
 * Narrows a Realm user-info query to rows whose phone equals HaAccountManager's login phone, which
 * is read fresh on each invoke.
 */
package com.ixdaza.smartvillage.activity

import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.util.HaAccountManager
import io.realm.RealmQuery

internal object InitDataUserInfoQuery : Function1<RealmQuery<UserInfoBean>, Unit> {
    override fun invoke(realmQuery: RealmQuery<UserInfoBean>) {
        realmQuery.equalTo("phone", HaAccountManager.getManager().loginUserPhone)
    }
}
