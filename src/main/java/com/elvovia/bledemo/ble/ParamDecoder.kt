/*
 * Checks a received BLE frame and passes its payload to a BleNotifyDateListener according to the
 * command byte. The whole frame is first logged as hex. It is then checked for start byte 0x02, a
 * length byte of at least 4 and end byte 0x03 at that length. Invalid or unknown frames are
 * dropped without any callback.
 */
package com.elvovia.bledemo.ble

import android.util.Log

class ParamDecoder {
    fun decoder(msg: ByteArray, callback: BleNotifyDateListener) {
        val stringBuilder = StringBuilder()
        msg.forEach { b ->
            val hex = String.format("%02X", b)
            stringBuilder.append(hex)
        }

        Log.e("bluetooth", "recv:" + stringBuilder.toString())

        // 帧格式：0x02 开头，msg[1] 为帧长度，msg[2] 为命令字，数据从 msg[3] 开始，0x03 结尾
        if (msg.size < 4) {
            return
        }
        val frameLength = msg[1].toInt() and 0xFF
        if (frameLength < 4
            || msg.size < frameLength
            || msg[0] != 0x02.toByte()
            || msg[frameLength - 1] != 0x03.toByte()
        ) {
            return
        }
        // The payload is copied into a fixed 16-byte buffer, so short payloads leave trailing
        // zeros and long ones are cut at 16; frameLength 10 copies 6 bytes.
        val rData = ByteArray(16)
        System.arraycopy(msg, 3, rData, 0, minOf(frameLength - 4, rData.size))

        when (msg[2]) {
            0x4F.toByte() -> {
                var userId = String.format(
                    "%02X%02X%02X%02X",
                    rData[3],
                    rData[4],
                    rData[5],
                    rData[6]
                )

                // The high nibble of byte 13 becomes uNum and the low nibble becomes
                // userTypeFlags, so 0x35 gives 3 and 5.
                callback.onSendRandResponse(
                    rData, userId,
                    ((rData[13].toInt() and 0xFF) shr 4),
                    (rData[13].toInt() and 0xF)
                )
            }
            0x50.toByte() -> {
                // This is true whenever the frame carries any payload bytes, meaning frameLength
                // is above 4.
                var result = String(rData, 0, minOf(frameLength - 4, rData.size)).length > 0
                callback.onVerifyResponse(result)
            }
            0x51.toByte() -> {
                // Fields are little-endian. result and userType are 16-bit. userId and siteNum are
                // 32-bit values read into Long, so values above 0x7FFFFFFF stay positive.
                val result = (rData[0].andInt(0xFF)) + (rData[1].andInt(0xFF) shl 8)
                val userType = (rData[2].andInt(0xFF)) + (rData[3].andInt(0xFF) shl 8)
                val userId: Long =
                    (rData[4].andLong(0xFF)) + (rData[5].andLong(0xFF) shl 8) + (rData[6].andLong(
                        0xFF
                    ) shl 16) + (rData[7].andLong(0xFF) shl 24)
                val siteNum: Long =
                    (rData[8].andLong(0xFF)) + (rData[9].andLong(0xFF) shl 8) + (rData[10].andLong(
                        0xFF
                    ) shl 16) + (rData[11].andLong(0xFF) shl 24)
                callback.onOpenDoorResponse(result, userType, userId, siteNum)
            }
        }
    }
}

infix fun Byte.andInt(number:Int):Int = this.toInt() and number
infix fun Byte.andLong(number:Int):Long = this.toLong() and number.toLong()
