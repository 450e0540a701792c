/*
 * Version check result fields; strings start empty and numbers start at zero.
 */
package com.ixdaza.smartvillage.media

class AppVersionResult {
    var apkUrl = ""
    var patchUrl = ""
    var instruction ="" //更新说明
    var lastVersionNo=0
    var lastAppVersion="" //版本名称
    var forceFlag=0  // 是否强制更新
    var releaseDate=""
    var apkUuid=""
}
