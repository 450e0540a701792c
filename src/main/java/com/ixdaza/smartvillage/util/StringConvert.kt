/*
 * Converts a string to Int by keeping only its digits, so a1-2b gives 12 and blank or digit-free
 * input gives 0.
 */
package com.ixdaza.smartvillage.util

import android.text.TextUtils

object StringConvert {
    fun toInt(str: String): Int {
        if (TextUtils.isEmpty(str)) {
            return 0
        }
        return if (TextUtils.isEmpty(str.trim())) {
            0
        } else
            // 只保留数字，前置 "0" 使无数字时结果为 0
            ("0" + str.trim().replace("\\D+".toRegex(), "")).toInt()
    }
}
