/* Stand-in for the SpringView library's AliFooter (com.liaoinstan.springview), which no registry
   serves: the "load more" footer that SpringView shows under its content. */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AliFooter extends TextView {

    public AliFooter(Context context, boolean showImage) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setText("上拉加载更多");
    }
}
