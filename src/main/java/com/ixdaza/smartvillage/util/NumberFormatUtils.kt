/*
 * Turns a count into a short label. A flag picks between capping at 999+ and scaling by ten
 * thousand or a hundred million with the unit w or 亿.
 */
package com.ixdaza.smartvillage.util

import android.text.TextUtils

import java.math.BigDecimal

object NumberFormatUtils
{
    /**
     * 格式化数字
     * 超出1000，显示为999+
     * 超出1w,则显示小数点后一位: 如151w
     * 超出1亿，则显示小数点后一位，如1.1亿
     * @param num
     * @param h true 为社区聊天专用,否则为主页面最顶端导航栏专用
     */
    fun formatNum(num: Int, h : Boolean): String
    {
        val resultBuf = StringBuffer()
        val bigDecimal = BigDecimal(num)

        val thousand = BigDecimal("1000")
        val tenThousand = BigDecimal("10000")
        val yi = BigDecimal("100000000")

        var result = ""
        var unit = ""
        if (h)
        {
            // Values of 1000 and above become 999+; for example, 1000 gives 999+ and 999 gives
            // 999.
            if ((bigDecimal.compareTo(thousand) == 0) || bigDecimal.compareTo(thousand) == 1)
            {
                return "999+"
            }
            return "$num"
        }
        else
        {
            // Below 10000, negatives included, the number is written out unchanged.
            if (bigDecimal.compareTo(tenThousand) == -1)
            {
                resultBuf.append("$bigDecimal")
            }
            else if ((bigDecimal.compareTo(tenThousand) == 0 && (bigDecimal.compareTo(tenThousand) == 1)) || (bigDecimal.compareTo(yi) == -1))
            {
                result = bigDecimal.divide(tenThousand).toString()
                unit = "w"
            }
            else if ((bigDecimal.compareTo(yi) == 0) || (bigDecimal.compareTo(yi) == 1))
            {
                result = bigDecimal.divide(yi).toString()
                unit = "亿"
            }

        }

        if (!TextUtils.isEmpty(result))
        {
            val i = result.indexOf(".")
            if (i == -1)
            {
                resultBuf.run {
                    append(result)
                    append(unit)
                }
            }
            else
            {
                // Keeps one decimal digit by cutting off the rest, or none if that digit is 0:
                // 151000 gives 15.1 and then 15.1w, 123456 gives 12.3456 and then 12.3w, and
                // 100500 gives 10.05 and then 10w.
                if (result.substring(i + 1, i + 2) != "0")
                {
                    resultBuf.run {
                        append(result.substring(0, i + 2))
                        append(unit)
                    }

                }
                else
                {
                    resultBuf.run {
                        append(result.substring(0, i))
                        append(unit)
                    }
                }
            }
        }
        return if (resultBuf.length == 0) "0" else resultBuf.toString()
    }

}
