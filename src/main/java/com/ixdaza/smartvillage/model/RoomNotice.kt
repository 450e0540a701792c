/*
 * Realm-persisted notice record that is also Serializable, so a whole notice can be passed by Java
 * serialization; noticeId is the Realm primary key, so no two stored notices share an id.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * Declared open because Realm subclasses model classes to proxy field access.
 */
open class RoomNotice : RealmObject(), Serializable {

    @PrimaryKey
    var noticeId : Int = 0 // 公告id
    var companyName : String? = null // 服务企业名称
    var villageId : Long = 0L // 社区id
    var title : String? = null // 公告标题
    var content : String? = null // 公告内容
    var noticeType : Int = 0 // 公告类型
    var durationTime : Long = 0
    var status : Int = 0 // 状态标识
    var createTime : String? = null // 发布时间
    var statusDesc : String? = null // 状态说明
    var imageUrl : String? = null // 图片地址
}
