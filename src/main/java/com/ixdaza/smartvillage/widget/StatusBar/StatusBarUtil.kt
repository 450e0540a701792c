package com.ixdaza.smartvillage.widget.StatusBar

/** The one status-bar utility, kept in com.zendania.common.widget.StatusBar. */
typealias StatusBarUtil = com.zendania.common.widget.StatusBar.StatusBarUtil
