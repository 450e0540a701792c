package com.elvovia.bledemo.ble

/**
 * @description: 超时所处状态
 */
enum class BleManagerTimeOutStatus {
    // 正在扫描
    SCANN,

    // 连接中
    CONNECTION,

    // 校验中
    VERIFY,

    // 开锁中
    UNLOCK
}
