/*
 * Registers a BroadcastReceiver on the stored context for screen-on and screen-off events and
 * passes each event to the listener given to requestScreenStateUpdate. stopScreenStateUpdate
 * unregisters that receiver and clears it, so a later stop call does nothing.
 * isApplicationBroughtToBackground is a separate static check of the foreground task.
 */
package com.telvotec.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * 监听屏幕亮/灭：运行时注册广播接收者，结果交给ScreenStateListener
 */
public class ScreenObserver {
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;

    public ScreenObserver(Context context) {
        mContext = context;
    }

    /**
     * 屏幕状态的监听
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action reaching this receiver is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * 开始监听屏幕状态
     */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // The listener is set before registration, so onReceive never sees it as null.
        mScreenStateListener = listener;
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The system delivers screen on and off broadcasts only to receivers registered in code,
        // which is why this receiver is registered at runtime.
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * 停止监听屏幕状态；可重复调用（超时登出和onDestroy都会调用）
     */
    public void stopScreenStateUpdate() {
        // The null check makes repeat calls harmless; unregistering the same receiver twice would
        // throw IllegalArgumentException.
        if (mScreenReceiver != null) {
            mContext.unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    /**
     * 应用是否已退到后台：最前面的任务的顶层Activity不属于本应用
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task, so tasks.get(0) is the one in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        // An empty task list is treated as the app still being in front.
        return false;
    }
}
