/*
 * Sends info and error messages to the Android log under one shared tag; String.valueOf makes a
 * null message print as the text null.
 */
package com.telvotec.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "myeid";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
