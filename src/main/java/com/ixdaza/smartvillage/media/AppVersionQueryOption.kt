/*
 * Version query options with setters that return this, so calls chain. The defaults are "android"
 * and 0.
 */
package com.ixdaza.smartvillage.media

class AppVersionQueryOption {
    var callType = "android"
    var versionNo = 0

    fun setCallType(callType: String): AppVersionQueryOption {
        this.callType = callType
        return this
    }

    fun setVersionNo(versionNo: Int): AppVersionQueryOption {
        this.versionNo = versionNo
        return this
    }
}
