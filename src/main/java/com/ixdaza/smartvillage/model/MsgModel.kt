/*
 * Plain message models with no Realm backing: nullable fields hold one message, while MsgListModel
 * and MsgCount wrap a message list or a string under data.
 */
package com.ixdaza.smartvillage.model

import java.util.ArrayList

class MsgModel{
    var content: String? = null
    var createTime: Long? = null
    var messageId: Long? = null
    var messageStatus: Int? = 0
    var modifyTime: Long? = null
    var title: String? = null
    var type: String? = null
    var typeName: String? = null
    var userId: Long? = null
    var data: Boolean? = false

    class MsgListModel(){
        var data : ArrayList<MsgModel>? = null
    }

    class MsgCount(){
        var data : String? = null
    }
}
