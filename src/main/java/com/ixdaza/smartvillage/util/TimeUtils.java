package com.ixdaza.smartvillage.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 将字符串日期时间转换成长整型时间
     *
     * @param str
     * @param formatStr yyyy-MM-dd HH:mm:ss
     * @return
     * @throws ParseException
     */
    public static long stringToLong(String str, String formatStr) throws ParseException {
        Date date = stringToDate(str, formatStr);
        if (date == null) {
            return 0;
        }
        return dateToLong(date);
    }

    /**
     * 将字符串日期时间转换成Date
     *
     * @param str
     * @param formatStr yyyy-MM-dd HH:mm:ss
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String str, String formatStr) throws ParseException {
        // Make a new SimpleDateFormat on each call, since one instance must not be shared between
        // threads. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        // Parsing stops where the pattern ends, so text after a valid date is ignored. An
        // unparsable start throws ParseException.
        return sdf.parse(str);
    }

    /**
     * 将长整型时间转换成Date，经过了SimpleDateFormat的处理，时分秒后面的毫秒会被截去，变成0
     *
     * @param longTime
     * @param formatStr yyyy-MM-dd HH:mm:ss
     * @return
     * @throws ParseException
     */
    public static Date longToDate(long longTime, String formatStr) throws ParseException {
        // 经过了SimpleDateFormat的处理，时分秒后面的毫秒会被截去，变成0
        Date date = new Date(longTime);
        // The round trip keeps only what formatStr prints. With "yyyy-MM-dd HH:mm:ss",
        // 12:00:00.750 comes back as 12:00:00.000.
        String dateStr = dateToString(date, formatStr);
        return stringToDate(dateStr, formatStr);
    }

    /**
     * 将Date转换成长整型时间
     *
     * @param date
     * @return
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 将Date转换成字符串
     *
     * @param date
     * @param formatStr yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String dateToString(Date date, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

}
