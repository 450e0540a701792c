/*
 * Receives decoded lock replies from ParamDecoder.decoder: random-number frames, verification
 * results and open-door results, one callback per command byte.
 */
package com.elvovia.bledemo.ble

interface BleNotifyDateListener {
    // 获取随机数
    // random 随机数
    // userID 用户ID
    fun onSendRandResponse(random: ByteArray, userID: String, uNum: Int, userTypeFlags: Int)

    // 密码验证
    fun onVerifyResponse(success: Boolean)

    // 开锁
    // userType 用户类型
    // userTypeFlags 用户ID
    fun onOpenDoorResponse(
        uNum: Int,
        userType: Int,
        userTypeFlags: Long,
        siteNum: Long
    )
}
