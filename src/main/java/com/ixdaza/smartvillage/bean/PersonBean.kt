/*
 * One person entry with a follow flag, nullable texts, numeric id and region list.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class PersonBean {
    var followFlag: Boolean = false
    var headPicUrl: String? = null
    var nickName: String? = null
    var userId: Long = 0
    var regionList: ArrayList<AreaInfoBean>? = null
}
