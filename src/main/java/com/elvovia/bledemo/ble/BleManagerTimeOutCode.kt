/*
 * Codes passed with the failure, verify, unlock and timeout callbacks of OnHaBleManagerListener.
 */
package com.elvovia.bledemo.ble

enum class BleManagerTimeOutCode {
    code_1001,
    code_1002,
    code_1003,
    code_1004,
    code_1005,
    code_1006,
    code_1007,
}
