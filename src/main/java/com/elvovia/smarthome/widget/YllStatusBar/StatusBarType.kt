/*
 * Declares three status bar kinds as plain constants with no data or behavior.
 */
package com.elvovia.smarthome.widget.YllStatusBar

/**
 * 状态栏的类型
 */
enum class StatusBarType {
    TYPE_MIUI,
    TYPE_FLYME,
    TYPE_M
}
