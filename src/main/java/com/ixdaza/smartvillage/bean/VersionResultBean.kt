/*
 * Extends BaseBean with a nullable VersionBean body holding the update details: force flag, notes,
 * version code and APK address.
 */
package com.ixdaza.smartvillage.bean

class VersionResultBean : BaseBean() {
    var body: VersionBean? = null

    class VersionBean {
        var forceFlag: Int = 0 //是否强制更新1:是，0:否
        var instruction: String = "" //简介
        var lastVersionNo: Int = 0 //最新版本编码
        var apkUrl: String = "" //apk文件地址
    }
}
