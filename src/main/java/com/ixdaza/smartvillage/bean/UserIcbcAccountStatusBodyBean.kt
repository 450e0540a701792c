/*
 * Both fields are nullable, so an absent type stays null and matches neither 0 nor 1.
 */
package com.ixdaza.smartvillage.bean

/**
 * Bank account state before paying: type 0 may place the order, 1 must open an account first;
 * otherwise alertMsg says why not.
 */
class UserIcbcAccountStatusBodyBean {
    var type: Int? = null
    var alertMsg: String? = null
}
