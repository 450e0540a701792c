/*
 * Smart-home name for the shared StatusBarUtil of the common widget library.
 */
package com.elvovia.smarthome.widget.YllStatusBar

typealias YllStatusBarUtil = com.zendania.common.widget.StatusBar.StatusBarUtil
