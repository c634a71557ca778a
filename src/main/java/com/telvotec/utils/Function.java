/*
 * Sets a ListView's height to the sum of every row's measured height plus the dividers, so the
 * list shows all rows at once instead of scrolling.
 */
package com.telvotec.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView相关方法
 */
public class Function {

    /**
     * 按全部条目的高度和分割线设置listView的高度
     */
    public static void getTotalHeightofListView(ListView listView) {
        // The list must already have an adapter. Each row is built fresh with no convertView and
        // measured without constraints.
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView是布局的根视图时还没有LayoutParams
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Example: three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
