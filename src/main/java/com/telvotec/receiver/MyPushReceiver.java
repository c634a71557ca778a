/*
 * Broadcast receiver for push messages: it handles only custom-message intents and relays the
 * message text and extras to ShowQrActivity through a local broadcast, but only while that screen
 * is in the foreground.
 */
package com.telvotec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telvotec.activity.myeid.ShowQrActivity;

/**
 * 极光推送的自定义消息接收器，把消息转给二维码登录页面 ShowQrActivity
 */
public class MyPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Other push actions reach this receiver too but are ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        }
    }

    /**
     * 页面在前台时才转发，页面不在前台时不能切换 fragment
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // When the screen is not in the foreground, the message is dropped, not queued, so nothing
        // replays it later.
        if (ShowQrActivity.isForeground) {
            Intent msgIntent = new Intent(ShowQrActivity.MESSAGE_RECEIVED_ACTION);
            // extras 里有登录信息，只发给本应用
            msgIntent.setPackage(context.getPackageName());
            msgIntent.putExtra(ShowQrActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(ShowQrActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
            // A local broadcast is delivered only to receivers registered in this process, so
            // ShowQrActivity must register one for MESSAGE_RECEIVED_ACTION.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
