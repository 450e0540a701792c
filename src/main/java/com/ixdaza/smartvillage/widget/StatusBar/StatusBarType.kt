package com.ixdaza.smartvillage.widget.StatusBar

/**
 * 手机类型
 */

enum class StatusBarType {
    /**
     * Chooses the status-bar handling for the device type.
     */
    TYPE_MIUI,//小米
    TYPE_FLYME,//魅族
    TYPE_M//6.0
}
