/*
 * Describes one banner or media entry and offers two checks: whether codeValue is an image link
 * and whether the entry carries any timestamp.
 */
package com.ixdaza.smartvillage.media

import android.text.TextUtils

class MediaBannerInfoResult {

    var fixId: Long = 0
    var codeType: Int = 0
    var createUser: Long = 0
    var code: Long = 0
    var modifyTime: Long = 0
    var createTime: Long = 0
    var description: String = ""
    var codeValue: String = ""
    var title: String = ""
    var deleted: Boolean = false

    fun isImage(): Boolean {
        return !TextUtils.isEmpty(codeValue)
                && codeValue.startsWith("http")
                && (codeValue.endsWith(".png") || codeValue.endsWith(".jpg") || codeValue.endsWith(".jpeg"))
    }

    fun isAvaible(): Boolean {
        return modifyTime > 0 || createTime > 0
    }
}
