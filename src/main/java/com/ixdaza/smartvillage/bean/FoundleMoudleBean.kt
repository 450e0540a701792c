/*
 * Realm-stored record whose ten fields are all nullable Strings, so times, status and type stay
 * unparsed text; no primary key is declared.
 */
package com.ixdaza.smartvillage.bean

import io.realm.RealmObject

/**
 *功能描述：发现模块Bean
 */
open class FoundleMoudleBean : RealmObject() {

    var cityCode: String? = null
    var createTime: String? = null
    var imgUrl: String? = null
    var linkUrl: String? = null
    var modifyTime: String? = null
    var moduleName: String? = null
    var moduleType: String? = null
    var operator: String? = null
    var relateId: String? = null
    var status: String? = null
}
