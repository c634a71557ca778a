/* Stand-in for the ToggleButton widget (com.zcw:togglebutton-library), which no registry here
 * serves: the view type and its OnToggleChanged callback, as EnterServiceActivity names them. */
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
