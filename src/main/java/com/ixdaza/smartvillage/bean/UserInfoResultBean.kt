/*
 * Extends BaseBean with one nullable UserInfoBean body, null until assigned.
 */
package com.ixdaza.smartvillage.bean

class UserInfoResultBean : BaseBean() {
    var body: UserInfoBean? = null
}
