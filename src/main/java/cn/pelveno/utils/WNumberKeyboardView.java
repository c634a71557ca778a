/*
 * Builds a 4×3 grid of buttons in code, keeps the ten digit buttons in numberKeys and the delete
 * button apart, and forwards each press to one IOnKeyboardListener. Shuffling only rewrites the
 * digit labels, so a press always reports the label it shows, not the key's position.
 */
package cn.pelveno.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数字密码键盘：4行3列，十个数字键（可打乱顺序），左下空白，右下为删除键。
 */
public class WNumberKeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * 键盘输入监听
     */
    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }

    /**
     * The index is fill order, not the digit: slot 0 is the top-left key, and shuffleKeyboard
     * relabels the keys by this index.
     */
    private final Button[] numberKeys = new Button[10];
    private Button deleteKey;
    private IOnKeyboardListener listener;

    public WNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Counts the digit buttons placed so far; it reaches 10 after the loops, matching the
        // length of numberKeys.
        int n = 0;
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                View key;
                if (row == 3 && col == 0) {
                    // A plain View keeps the bottom-left cell as an empty spacer with no click
                    // listener.
                    key = new View(context);
                } else {
                    Button button = new Button(context);
                    button.setOnClickListener(this);
                    if (row == 3 && col == 2) {
                        button.setText("删除");
                        deleteKey = button;
                    } else {
                        // 未打乱时为 1-9、0
                        button.setText(String.valueOf((n + 1) % 10));
                        numberKeys[n++] = button;
                    }
                    key = button;
                }
                // A width of 0 with weight 1 gives all three cells in a row equal width.
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 打乱数字键的位置
     */
    public void shuffleKeyboard() {
        List<String> digits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            digits.add(String.valueOf(i));
        }
        // After the shuffle each of 0–9 appears exactly once, so no digit is lost or doubled.
        Collections.shuffle(digits);
        for (int i = 0; i < 10; i++) {
            numberKeys[i].setText(digits.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        // Presses made before setIOnKeyboardListener is called are dropped.
        if (listener == null) {
            return;
        }
        if (v == deleteKey) {
            listener.onDeleteKeyEvent();
        } else {
            listener.onInsertKeyEvent(((Button) v).getText().toString());
        }
    }
}
