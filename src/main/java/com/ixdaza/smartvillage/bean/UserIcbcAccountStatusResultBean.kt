/*
 * BaseBean response carrying a nullable UserIcbcAccountStatusBodyBean as body.
 */
package com.ixdaza.smartvillage.bean

class UserIcbcAccountStatusResultBean : BaseBean() {
    var body: UserIcbcAccountStatusBodyBean? = null
}
