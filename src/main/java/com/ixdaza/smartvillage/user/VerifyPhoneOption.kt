/*
 * Holds a phone and a type that defaults to 1, set through the constructors or the chaining
 * setters.
 */
package com.ixdaza.smartvillage.user

class VerifyPhoneOption {
    var phone = ""
    var type = 1

    constructor() {}

    constructor(phone: String) {
        this.phone = phone
    }

    constructor(phone: String, type: Int) {
        this.phone = phone
        this.type = type
    }

    /**
     * Returns this, so several setters can be chained on one instance.
     */
    fun setPhone_2(phone: String): VerifyPhoneOption {
        this.phone = phone
        return this
    }

    fun setType_2(type: Int): VerifyPhoneOption {
        this.type = type
        return this
    }

    class getVerifyCode(
        var phone: String,
        var type: Int
    ) {

    }
}
