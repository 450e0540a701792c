/*
 * Contacts for the call request, held as UserInfo entries. data stays null until set.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.UserInfo

import java.util.ArrayList

class HouseContactListResult {
    var data: ArrayList<UserInfo>? = null
}
