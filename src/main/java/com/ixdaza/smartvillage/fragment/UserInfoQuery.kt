/*
 * Realm filter matching user info records whose phone equals the login phone from
 * HaAccountManager, read again each time the filter runs.
 */
package com.ixdaza.smartvillage.fragment

import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.util.HaAccountManager
import io.realm.RealmQuery

/**
 * @desc  登录用户信息查询
 */
object UserInfoQuery : Function1<RealmQuery<UserInfoBean>,Unit>{
    override fun invoke(query: RealmQuery<UserInfoBean>) {
        query.equalTo("phone",HaAccountManager.manager.loginUserPhone)
    }

}
