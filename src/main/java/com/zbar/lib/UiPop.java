/*
 * Builds a confirmation popup in code: a title above two equal-width text buttons, shown centred
 * over a parent view. Each button first dismisses the popup and then calls the matching listener
 * method, so the listener must be set before a tap. All sizes are in dp, turned into pixels with
 * the screen density.
 */
package com.zbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 居中弹出的确认框：标题加左右两个按钮，点击按钮关闭弹框并回调
 */
public class UiPop {

	/**
	 * Every popup this object shows reads this field at click time, so a later setter call also
	 * changes the target for popups already open.
	 */
	private OnPopButtonListener mListener;

	public void setOnPopButtonListener(OnPopButtonListener listener) {
		mListener = listener;
	}

	public void showPop(Activity activity, View parent, String title, String left, String right) {
		float density = activity.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, truncated: 48 at density 3.0, 24 at 1.5.
		int padding = (int) (16 * density);

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		TextView tvTitle = new TextView(activity);
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(17);
		tvTitle.setGravity(Gravity.CENTER);
		// The title gets double vertical padding: 32 dp above and below.
		tvTitle.setPadding(padding, padding * 2, padding, padding * 2);
		content.addView(tvTitle);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(buttons);

		// The popup is 280 dp wide and as tall as its content; focusable lets it take key events
		// such as back.
		final PopupWindow popupWindow = new PopupWindow(content,
				(int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the popup close on touches outside it; being transparent, it
		// shows nothing but the white content.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvLeft = newButton(activity, left, padding);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the popup is already closed when the listener
				// runs.
				popupWindow.dismiss();
				mListener.onLeftButton();
			}
		});
		buttons.addView(tvLeft);

		TextView tvRight = newButton(activity, right, padding);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mListener.onRightButton();
			}
		});
		buttons.addView(tvRight);

		// The parent must be attached to a window; offsets 0,0 place the popup at the centre.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private TextView newButton(Activity activity, String text, int padding) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setTextColor(Color.parseColor("#2A7BE4"));
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, padding, 0, padding);
		// Width 0 with weight 1 gives each button half of the row: 140 dp of the 280.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public interface OnPopButtonListener {
		void onLeftButton();

		void onRightButton();
	}
}
