/* Stand-in for the SpringView library (com.liaoinstan.springview), which no registry serves: a
   container for a list with a "load more" footer. Here the pull-up is a tap on the footer, which
   calls the listener's onLoadmore once until onFinishFreshAndLoad. */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpringView extends LinearLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private OnFreshListener listener;
    private View footer;
    private boolean enable = true;
    private boolean loading;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * No header is ever added, so onRefresh is never called here; in the library, pulling the
     * content down calls it.
     */
    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    private void loadMore() {
        if (!enable || loading) {
            return;
        }
        loading = true;
        if (footer instanceof TextView) {
            ((TextView) footer).setText("正在加载...");
        }
        listener.onLoadmore();
    }

    public void onFinishFreshAndLoad() {
        loading = false;
        if (footer instanceof TextView) {
            ((TextView) footer).setText("上拉加载更多");
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (footer != null) {
            footer.setVisibility(enable ? VISIBLE : GONE);
        }
    }
}
