/*
 * Shows a centered popup inflated from pop_noauth over a given root view and dims the host
 * activity's window while it is up, restoring it on dismiss. Tapping the go-auth text closes the
 * popup and calls the registered OnGoAuthListener, so setOnGoAuthListener has to be called before
 * the user can tap.
 */
package com.telvotec.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;
import com.telvotec.inter.OnGoAuthListener;

public class NoAuthPop implements View.OnClickListener {
    Activity activity;

    private OnGoAuthListener onGoAuthListener;

    public NoAuthPop(Activity activity) {
        this.activity = activity;
    }

    private PopupWindow popupWindow;

    public void showNoAuthPop(View rootview) {
        View view = View.inflate(activity, R.layout.pop_noauth, null);
        TextView tv_goauth = view.findViewById(R.id.tv_goauth);
        tv_goauth.setOnClickListener(this);
        // The background drawable and outside-touchable flag let a tap outside the popup close it,
        // and focusable lets the popup take key input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        // Kept in a field because the dismiss listener must restore the same window it dimmed
        // here.
        window = activity.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Lowers the whole activity window to 60% opacity while the popup shows; onDismiss sets it
        // back to 1.
        lp.alpha = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);

            }
        });


    }

    private Window window;

    @Override
    public void onClick(View v) {
        // Dismissing also triggers the listener that restores full opacity. The field has no
        // default, so a listener must already be set.
        popupWindow.dismiss();
        onGoAuthListener.onGoAuth();
    }

    public void setOnGoAuthListener(OnGoAuthListener onGoAuthListener) {
        this.onGoAuthListener = onGoAuthListener;
    }
}
