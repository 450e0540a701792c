package com.ixdaza.smartvillage.util

/** The one fast-click guard, shared with the smart-home module. */
typealias FastClickUtil = com.elvovia.smarthome.util.YllFastClickUtil
