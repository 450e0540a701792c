/*
 * Plain holder parsed from JSON; both fields stay null when absent.
 */
package com.ixdaza.smartvillage.bean

/**
 * Bluetooth parameters of a door (baseInfo of DoorBean.extraParam): the name it advertises and the
 * password that verifies the connection.
 */
class BlueBean {
    var bleName: String? = null
    var blePassword: String? = null
}
