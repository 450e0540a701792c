/*
 * Callbacks that report each stage of the BLE lock flow: device discovery, connection outcome,
 * verification, unlocking and timeouts. Failures and timeouts carry a BleManagerTimeOutCode.
 * Timeouts also carry a BleManagerTimeOutStatus naming the stage that expired: scanning,
 * connecting, verifying or unlocking.
 */
package com.elvovia.bledemo.ble

import android.bluetooth.BluetoothDevice

interface OnHaBleManagerListener {
    /**
     * 发现设备
     *
     * @param device   当前设备信息
     */
    fun onDeviceDiscovered(device: BluetoothDevice)

    /**
     * 连接失败
     *
     * @param msg   异常信息
     * @param code  异常code
     */
    fun onConnectionFailed(msg: String, code: BleManagerTimeOutCode)

    /**
     * 连接成功
     *
     */
    fun onConnectionSuccess()

    /**
     * 验证状态
     *
     * @param succ  是否成功
     */
    fun onVerifyStatus(succ: Boolean, code: BleManagerTimeOutCode)

    /**
     * 开锁
     */
    fun onUnlockStatus(succ: Boolean, code: BleManagerTimeOutCode)

    /**
     * 超时
     */
    fun onTimeOut(timeOutStatus: BleManagerTimeOutStatus, code: BleManagerTimeOutCode)
}
