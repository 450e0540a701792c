/*
 * Extends BaseBean with one nullable HaUserLoginResult body, null until assigned.
 */
package com.ixdaza.smartvillage.bean

import com.ixdaza.smartvillage.user.HaUserLoginResult

class UserLoginBean : BaseBean() {
    var body: HaUserLoginResult? = null
}
