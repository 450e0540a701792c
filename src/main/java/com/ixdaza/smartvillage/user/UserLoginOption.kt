/*
 * Holds login request fields, set through one of three constructors; loginType stays 2 unless the
 * weixinId constructor sets it.
 */
package com.ixdaza.smartvillage.user

class UserLoginOption {
    var weixinId: String? = null
    var phone: String? = null
    var validateCode: String? = null
    var loginType = 2

    constructor() {}

    /**
     * Leaves weixinId null and loginType at 2.
     */
    constructor(phone: String, validateCode: String) {
        this.phone = phone
        this.validateCode = validateCode
    }

    constructor(weixinId: String, loginType: Int) {
        this.weixinId = weixinId
        this.loginType = loginType
    }

    class loginByPassword(var phone: String, var password: String)

    class ResetPassword(var validateCode: String, var password: String)

}
