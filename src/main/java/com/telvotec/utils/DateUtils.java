/*
 * Returns the current device time as text in the default time zone, building a fresh
 * SimpleDateFormat per call so no formatter is shared between threads.
 */
package com.telvotec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * 当前时间，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
