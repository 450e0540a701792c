package com.ixdaza.smartvillage.bean

import io.realm.RealmObject

/**
 * Banner ad record stored through Realm. The class must stay open because Realm subclasses its
 * model classes.
 */
open class BannerBean : RealmObject() {
    var adId: String? = null
    var adType: Int = 0
    var adTittle: String? = null
    var adImageUrl: String? = null
    var adLogo: String? = null
    var adLinkUrl: String? = null
}
