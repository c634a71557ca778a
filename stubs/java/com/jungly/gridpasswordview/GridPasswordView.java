/* Stand-in for the GridPasswordView library (com.jungly.gridpasswordview), which no registry here
 * serves: a row of six password cells, one dot per entered character. Called members only. */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private String password = "";

    /**
     * Reads none of the library's XML attributes, so the length stays six, and it takes no typing;
     * the library reads its attributes and accepts keyboard input.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cell.setBackground(border);
            cells[i] = cell;
            addView(cell, new LayoutParams(0, height, 1));
        }
    }

    public void setPassword(String password) {
        this.password = password;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i].setText(i < password.length() ? "●" : "");
        }
    }

    public String getPassWord() {
        return password;
    }

    public void clearPassword() {
        setPassword("");
    }
}
