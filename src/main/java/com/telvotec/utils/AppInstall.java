/*
 * Checks through the package manager whether an app is installed, and shows a message dialog when
 * the caller needs to report a missing app.
 */
package com.telvotec.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

/**
 * 判断第三方应用是否安装，未安装时弹出提示
 */
public class AppInstall {
    private Activity activity;

    public AppInstall(Activity activity) {
        this.activity = activity;
    }

    /**
     * 包名为packageName的应用是否已安装
     */
    public boolean isAppInstalled(String packageName) {
        try {
            // Flag 0 requests no extra package details; this lookup serves only as an existence
            // check.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 弹出未安装的提示语
     */
    public void showPop(String alerstr) {
        // The OK button has no listener, so tapping it only closes the dialog; the activity must
        // still be showing.
        new AlertDialog.Builder(activity)
                .setMessage(alerstr)
                .setPositiveButton("确定", null)
                .show();
    }
}
