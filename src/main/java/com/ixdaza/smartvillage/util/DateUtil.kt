/*
 * Wraps one mutable Calendar per instance and offers chained setters, shifters and formatters over
 * it, plus stand-alone helpers that format the current time or parse strings. getInstance builds a
 * fresh object on every call, so no Calendar is shared between callers. The make*, add* and
 * fromTimeStamp* methods change the held Calendar in place and return that same Calendar object,
 * which later calls keep mutating. fromTimeStamp and toTimeStamp work in seconds, while
 * getTimeInMillis, fromTimeStampMsec, getSimpleTimeStamp and differentDaysByMillisecond use
 * milliseconds.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtil private constructor() {

    /**
     * Assigned in the init block and never reassigned, which is what lets every method dereference
     * it with !!.
     */
    private var calendar: Calendar? = null

    init {
        if (calendar == null) {
            calendar = Calendar.getInstance()
        }
    }

    /**
     * Moves the held time to midnight at the start of its current day, keeping year, month and
     * day. It returns this so calls can chain, as getTipTime does with
     * getInstance().getFirstNow().
     */
    fun getFirstNow(): DateUtil {
        calendar!!.run {
            val year = get(Calendar.YEAR)
            val month = get(Calendar.MONTH)
            val day = get(Calendar.DATE)
            set(year, month, day, 0, 0, 0)
        }
        return this
    }

    fun getYear(): Int {
        return calendar!!.get(Calendar.YEAR)
    }

    /**
     * 获取月份 如果是12月份的话，返回的是11，记得加1
     */
    fun getMonth(): Int {
        return calendar!!.get(Calendar.MONTH)
    }

    fun getDay(): Int {
        return calendar!!.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取几月
     */
    fun getDateMonth(): String{
        // Joins the year with the month shifted to 1-based, so a Calendar.MONTH of 0 prints as the
        // year, a dot and 1, with no leading zero.
        return String.format("%s.%s", getYear(), getMonth() + 1)
    }

    fun getTimeInMillis(): Long {
        return calendar!!.timeInMillis
    }

    fun makeDate(year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int, second: Int): Calendar {
        return calendar!!.run {
            // clear() first zeroes every field, including milliseconds, so only the given parts
            // define the time. month is 0-based like Calendar.MONTH.
            clear()
            set(year, month, day, hourOfDay, minute, second)
            calendar!!
        }
    }

    fun makeCalendar(year: Int, month: Int, day: Int): Calendar {
        return calendar!!.run {
            // After clear(), set(year, month, day) touches only the date fields, so the time of
            // day stays at midnight.
            clear()
            set(year, month, day)
            calendar!!
        }
    }

    fun addYear(year: Int): Calendar {
        return calendar!!.run {
            add(Calendar.YEAR, year)
            calendar!!
        }
    }

    fun addMonth(month: Int): Calendar {
        return calendar!!.run {
            // Calendar.add carries into larger fields and pins the day to the target month's
            // length. Adding 1 month to the 31st of a month followed by a 30-day month lands on
            // the 30th.
            add(Calendar.MONTH, month)
            calendar!!
        }
    }

    fun addDay(day: Int): Calendar {
        return calendar!!.run {
            add(Calendar.DATE, day)
            calendar!!
        }
    }

    fun toString(format: String): String {
        // Uses Android DateFormat pattern letters on the held Calendar, as getDateDistanceToString
        // does with yyyy.MM.
        return DateFormat.format(format, calendar) as String
    }

    fun getDateString(context: Context): String {
        return DateFormat.getLongDateFormat(context).format(calendar!!.time)
    }

    fun getDateFormat(format:String): String {
        // The format string receives year, 1-based month and day as three arguments in that order.
        // With %s/%s/%s and a month field of 11, the middle part is 12.
        return String.format(format, getYear(), getMonth() + 1, getDay())
    }

    /**
     * Both context-based formatters follow the device locale, and this one also follows the
     * 12/24-hour setting, so their output is not fixed.
     */
    fun getTimeString(context: Context): String {
        return DateFormat.getTimeFormat(context).format(calendar!!.time)
    }

    /**
     * @param ts 精确到秒的时间戳
     */
    fun fromTimeStamp(ts: Long): Calendar {
        // ts is seconds, scaled to milliseconds: 1,600,000,000 becomes 1,600,000,000,000.
        val date = Date(ts * 1000)
        return calendar!!.run {
            clear()
            time = date
            calendar!!
        }
    }

    /**
     * @param tsMsec 精确到毫秒的时间戳
     */
    fun fromTimeStampMsec(tsMsec: Long): Calendar {
        val date = Date(tsMsec)
        return calendar!!.run {
            clear()
            time = date
            calendar!!
        }
    }

    fun toTimeStamp(): Long {
        // Integer division drops leftover milliseconds, so 1,500 ms gives 1.
        return calendar!!.timeInMillis / 1000
    }

    fun toTimeStampGTM(): Long {
        // Subtracts only the zone's raw offset, never daylight saving. At UTC+8 the raw offset is
        // 28,800,000 ms, so the result is 28,800 below toTimeStamp.
        return (calendar!!.timeInMillis - TimeZone.getDefault().rawOffset) / 1000
    }

    fun getSimpleTimeStamp(ts: Long): String {
        // SimpleDateFormat formats a Number as epoch milliseconds, so ts must be in milliseconds,
        // unlike fromTimeStamp. The default locale and time zone apply.
        val dateFormat = SimpleDateFormat("MM月dd日 HH:mm")
        return dateFormat.format(ts!!)
    }

    fun getSimpleTimeStamp(ts: Long, type: Int): String {
        val dateFormat = SimpleDateFormat("MM月dd日 HH:mm")
        return dateFormat.format(ts!!)
    }

    fun getTipTime(context: Context, timestamp: Long): String {
        val srcDateUtil = getInstance()
        srcDateUtil.fromTimeStamp(timestamp)

        val curDateUtil = getInstance().getFirstNow()
        // diff is positive only when timestamp falls before today's midnight. Anything from
        // midnight on, including later times in the same year, therefore reaches the time-only
        // branch.
        val diff: Long = curDateUtil.toTimeStamp() - timestamp;
        // Same year and before today gives month and day. Any other year, earlier or later, gives
        // year, month and day.
        if(srcDateUtil.getYear() == curDateUtil.getYear() && diff > 0){
            return String.format("%s月%s日", srcDateUtil.getMonth() + 1, srcDateUtil.getDay())
        }else if(srcDateUtil.getYear() != curDateUtil.getYear()){// 比今年更早显示年月日
            return String.format("%s年%s月%s日", srcDateUtil.getYear(),srcDateUtil.getMonth() + 1, srcDateUtil.getDay())
        }else{// 今天显示时分
            return srcDateUtil.getTimeString(context);
        }
    }

    fun getStringDate(): String {
        val currentTime = Date()
        // Formats the current moment with the default locale and time zone. getStringDate1 does
        // the same and adds seconds.
        val dateFormater = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val dateString = dateFormater.format(currentTime)
        return dateString
    }

    fun getStringDate1(): String {
        val currentTime = Date()
        val dateFormater = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateString = dateFormater.format(currentTime)
        return dateString
    }

    /**
     * 获取年前
     */
    fun getYearBefore(year: Int): String {
        val currentTime = Date()
        val dateFormater = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = currentTime
        val calendar = Calendar.getInstance()
        calendar.time = date
        val years = calendar.get(Calendar.YEAR)
        val yeay_befor = years - year
        // Only the year field changes, so the month, day and time of now are kept. With year 3 the
        // result is the same moment three years earlier, except that a leap day set into a
        // non-leap year rolls forward under the lenient Calendar.
        calendar.set(Calendar.YEAR, yeay_befor)
        val yearTime = calendar.time
        return dateFormater.format(yearTime)
    }

    /**
     * 获取年后
     */
    fun getYearAfter(year: Int): String {
        val currentTime = Date()
        val dateFormater = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = currentTime
        val calendar = Calendar.getInstance()
        calendar.time = date
        val years = calendar.get(Calendar.YEAR)
        // Mirrors getYearBefore with the offset added. A negative year moves backward.
        val yeay_befor = years + year
        calendar.set(Calendar.YEAR, yeay_befor)
        val yearTime = calendar.time
        return dateFormater.format(yearTime)
    }

    fun parseStrToDate(dateStr: String, formatPattern: String): Date? {
        var date: Date? = null
        // A ParseException is printed and becomes a null result, so callers must handle null.
        val sf = SimpleDateFormat(formatPattern, Locale.CHINA)
        try {
            date = sf.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    fun differentDaysByMillisecond(str1: Long, str2: String): Int {
        val date = Date()
        // str2 must match yyyy-MM-dd HH:mm:ss. If it fails to parse, the current time is used
        // instead, so tempDate is never null.
        val condition = parseStrToDate(str2, YYYY_MM_DD_HH_MM_SS)
        var tempDate: Date? = null
        if(condition == null){
            tempDate = date
        }else{
            tempDate = condition
        }
        if (tempDate != null) {
            // str1 is epoch milliseconds. The difference is divided by 86,400,000 and truncated
            // toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
            return ((str1 - tempDate.time) / (1000 * 3600 * 24)).toInt()
        } else {
            return 0
        }
    }

    companion object {

        val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"
        val YYYY_MM_DD = "yyyy-MM-dd"

        fun getInstance(): DateUtil {
            // Returns a new object on every call, so each caller owns its Calendar.
            return DateUtil()
        }

        /**
         * A Java-visible getter that also builds a new object on every access rather than
         * returning one shared instance.
         */
        val instance: DateUtil @JvmName("instance") get() = getInstance()

        fun getDateDistanceToString(startTimeStamp: Int, endTimeStamp: Int): String {
            val dateStirng: String
            // Both arguments are seconds timestamps. A start of 0 or below yields the fixed
            // placeholder. Otherwise the start month is shown, followed by the end month only when
            // end is later than start, and by the fixed literal if not.
            if (startTimeStamp > 0) {
                val startDateUtil = getInstance().apply {
                    fromTimeStamp(startTimeStamp.toLong())
                }
                val stopDateUtil = getInstance().apply {
                    fromTimeStamp(endTimeStamp.toLong())
                }
                dateStirng = String.format(
                        "%s - %s",
                        startDateUtil.toString("yyyy.MM"),
                        if (endTimeStamp > startTimeStamp) stopDateUtil?.toString("yyyy.MM") else "至今"
                )
            } else {
                dateStirng = "无"
            }
            return dateStirng
        }
    }

}
