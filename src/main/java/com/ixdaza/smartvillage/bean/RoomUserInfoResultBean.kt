/*
 * Holds a room-binding response whose body pairs a status record for the room with the list of
 * users bound to it; either part, and the body itself, stays null when the response leaves it out.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

/**
 * 小区绑定用户信息
 */
class RoomUserInfoResultBean : BaseBean() {

    var body: RoomUserInfoBodyBean? = null

    class RoomUserInfoBodyBean {


        var roomStatusInfo: RoomStatusInfo? = null

        var roomUserList: ArrayList<RoomUserInfoBean>? = null
    }

    class RoomStatusInfo {
        var phone: String? = null
        var status: Int = 0
        var userName: String? = null
    }

    /**
     * Serializable, so a single user entry can be put into an Android Intent or Bundle and handed
     * on whole.
     */
    class RoomUserInfoBean : Serializable {
        var roomId: Long = 0
        var userId: Long = 0
        var userType: String? = null
        var userSecondType: String? = null
        var userTypeName: String? = null
        var userSecondTypeName: String? = null

        var isChecked: Boolean = false
        var userName: String? = null
        var phone: String? = null

    }

}
