/*
 * Formats times as strings in Locale.CHINA using the device's default time zone.
 */
package com.zensator.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentDateTime() {
        // Produces a string of the form year-month-day hours:minutes:seconds, such as a
        // 19-character timestamp.
        return getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(long date,String format) {
        // A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,Locale.CHINA);
        return simpleDateFormat.format(new Date(date));
    }


    public static String getCurrentDate(String format) {
        String currentTime = "";
        // An invalid pattern is logged and yields an empty string; formatDate, by contrast, lets
        // the exception propagate.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            currentTime = formatter.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }
}
