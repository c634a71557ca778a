/*
 * Holds the application Context statically so helpers such as NetworkUtils can reach system
 * services without a Context argument; getContext returns null until init runs.
 */
package com.telvotec.utils;

import android.app.Application;
import android.content.Context;

/**
 * 工具类初始化：保存Application的Context，供不传Context的工具方法使用
 */
public class Utils {
    private static Context context;

    /**
     * 在Application.onCreate中调用
     */
    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
