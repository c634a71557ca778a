/*
 * Starts one fifteen-minute countdown when the service is created, and when it runs out, sends
 * message 0 to a new ServiceHandler. The timer lives only as long as the service: onDestroy
 * cancels it, so stopping the service early means no message is sent. Binding returns null.
 */
package com.telvotec.engine;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telvotec.utils.LogUtils;

public class MyService extends Service {
    private CountDownTimer mCountDownTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        setAlarmManager();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 设置定时器
     */
    private void setAlarmManager() {
        LogUtils.i("-------------------setAlarmManager设置定时器----------------");
        // 15 * 60 * 1000 = 900000 ms. The one-second ticks do nothing; only onFinish acts.
        mCountDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                new ServiceHandler().sendEmptyMessage(0);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAlarmManager();
    }

    /**
     * 取消定时器
     */
    private void cancelAlarmManager() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

}
