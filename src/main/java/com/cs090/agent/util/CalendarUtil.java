/*
 * Formats dates in the default locale with a new SimpleDateFormat on each call, so no formatter
 * instance is shared between threads.
 */
package com.cs090.agent.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class CalendarUtil {

    /** 刷新时间，如 "2018-05-20 14:30" */
    public static String getDateTimeString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** 日期（毫秒），如 "2018-05-20" */
    public static String getDateTimeString1(long millis) {
        // millis is epoch milliseconds and is rendered in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** 图表横轴的月-日（毫秒），如 "05-20" */
    public static String getDateTimeString2(long millis) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
