/*
 * Main-thread handler that, on message 0, stores "timeout" = true in the app's preferences; other
 * message codes are ignored.
 */
package com.telvotec.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvotec.myeid.MyApplication;
import com.telvotec.utils.SPUtils;

/**
 * MyService计时结束后发来消息0：置"timeout"为true，下一次BaseActivity.onResume时登出
 */
public class ServiceHandler extends Handler {

    public ServiceHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                SPUtils.put(MyApplication.mContext, "timeout", true);
                break;
        }
    }
}
