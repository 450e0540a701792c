/*
 * BaseBean response whose nested UserHouseBody holds a nullable list of RoomBean.
 */
package com.ixdaza.smartvillage.bean

import java.util.ArrayList

class UserHoustlistBean: BaseBean() {
    var body:UserHouseBody? = null
    class UserHouseBody(){
        var data:ArrayList<RoomBean>? = null
    }

}
