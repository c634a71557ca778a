/* Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves:
 * one row, the adapter's view at full width with the menu buttons laid out past its right edge;
 * opening the menu scrolls the row left by the menu's width. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {
    private final View mContent;
    private final LinearLayout mMenuView;
    private int mPosition;
    private boolean mOpen;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        mContent = content;
        addView(content);
        mMenuView = new LinearLayout(context);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.performMenuItemClick(mPosition, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(mMenuView);
    }

    View getContentView() {
        return mContent;
    }

    void bind(int position) {
        mPosition = position;
        close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = mContent.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContent.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }

    /** distance: how far the finger moved towards the menu since it went down */
    void swipe(float distance) {
        int base = mOpen ? menuWidth() : 0;
        scrollTo((int) Math.max(0, Math.min(menuWidth(), base + distance)), 0);
    }

    /** on release: past half the menu's width the menu stays open, else the row closes */
    boolean settle() {
        mOpen = getScrollX() > menuWidth() / 2;
        scrollTo(mOpen ? menuWidth() : 0, 0);
        return mOpen;
    }

    void close() {
        mOpen = false;
        scrollTo(0, 0);
    }

    private int menuWidth() {
        return mMenuView.getMeasuredWidth();
    }
}
