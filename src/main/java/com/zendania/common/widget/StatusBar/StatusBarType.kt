/*
 * Names the three routes StatusBarUtil uses to switch the status-bar text and icon color.
 */
package com.zendania.common.widget.StatusBar

/**
 * 状态栏样式类型
 */
enum class StatusBarType {
    TYPE_MIUI, TYPE_FLYME, TYPE_M
}
