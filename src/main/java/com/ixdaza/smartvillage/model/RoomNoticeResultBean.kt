/*
 * Result wrapper that adds one RoomNotice body to BaseBean's fields; body stays null until set.
 */
package com.ixdaza.smartvillage.model

import com.ixdaza.smartvillage.bean.BaseBean

class RoomNoticeResultBean : BaseBean() {
    var body: RoomNotice? = null
}
