/*
 * Reuses ViewPager pages: destroyItem moves a removed view into a scrap list, and instantiateItem
 * hands the most recently scrapped view to getView, which subclasses implement.
 */
package com.telvotec.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用页面的PagerAdapter：移除的页面保留下来，在下一次getView时作为view传入
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mScrapViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A scrap view may have shown any position, so getView must reset all of its content; the
        // scrap list has no size limit.
        View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page View itself as its key object.
        return view == object;
    }

    /**
     * 返回position位置的页面；view为可复用的旧页面，没有时为null
     */
    public abstract View getView(int position, View view, ViewGroup container);
}
