/*
 * Wraps TimeUtils with the two patterns the date picker uses, chosen by whether the time is shown,
 * so parsing and formatting match.
 */
package com.ixdaza.smartvillage.datepicker

import com.ixdaza.smartvillage.util.TimeUtils
import java.util.Date

/** Dates as "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with the time shown. */
object DateFormatUtils {
    private fun pattern(showTime: Boolean) = if (showTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd"

    /** Throws java.text.ParseException for text that does not start with such a date. */
    fun str2Long(dateStr: String, showTime: Boolean): Long = TimeUtils.stringToLong(dateStr, pattern(showTime))

    /**
     * Formats with the same pattern str2Long parses.
     */
    fun long2Str(timestamp: Long, showTime: Boolean): String = TimeUtils.dateToString(Date(timestamp), pattern(showTime))
}
