/*
 * Shows a no-network popup from share_nonetwork, horizontally centered on the parent view, for
 * about two seconds, closing any popup still visible from an earlier call. showNoNet is a static
 * alternative that shows the message as a short toast.
 */
package com.telvotec.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telvotec.activity.myeid.R;

public class NoNetWork {
    Context context;
    View parent;

    public NoNetWork(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    private PopupWindow popupWindow;

    public void showPop() {
        View view = View.inflate(context, R.layout.share_nonetwork, null);
        // close a popup that is still showing from an earlier call
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // "shown" holds this call's popup, so the delayed dismiss closes that one even after a
        // later call has replaced the field.
        final PopupWindow shown = popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Handler binds to the calling thread's Looper, so showPop must run on a thread that has
        // one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.dismiss();
            }
        }, 2000);
    }

    public static void showNoNet(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
