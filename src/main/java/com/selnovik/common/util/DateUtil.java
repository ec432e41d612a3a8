package com.selnovik.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String longToStr(long millis, String pattern) {
        // A new formatter per call, so this can run on any thread. It uses the default locale and
        // time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Cuts the calendar to the start of its day. */
    public static void cleanCalendarTime(Calendar calendar) {
        // The date and time zone are left as they are.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** How long ago the time was: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String getTimeString(long millis) {
        // Whole minutes, rounded down; a time in the future gives a negative count and so 刚刚. 90
        // min gives 1小时前, 3 days 5 h gives 3天前, and from 7 days on the date is shown.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return longToStr(millis, "yyyy-MM-dd H:mm");
    }
}
