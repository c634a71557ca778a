/*
 * Reads the versionName of the app's own installed package from PackageManager, passing flags 0 so
 * no extra package details are collected.
 */
package com.telvotec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取当前安装的版本
 */
public class LocalVersionUtils {

    /**
     * 当前安装版本名
     */
    public static String getLocalVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
}
