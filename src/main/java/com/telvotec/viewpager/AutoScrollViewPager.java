/*
 * Extends ViewPager with a timed page advance: startAutoScroll posts a Runnable that moves one
 * page and reposts itself after interval ms. A touch-down cancels the pending run and a touch-up
 * or cancel reposts it. While dragging past either end, the border mode decides whether to jump to
 * the opposite end or hand the gesture to the parent. Detaching from the window removes the
 * pending run.
 */
package com.telvotec.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔interval毫秒翻到下一页，触摸时暂停，松开后继续
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    /**
     * 滑动到边界时的处理方式：0 不处理，1 跳到另一端，2 交给父控件处理
     */
    private int slideBorderMode = 0;
    private boolean isCycle = true;
    private boolean isBorderAnimation = true;
    /**
     * Set by startAutoScroll; decides whether lifting a finger restarts the timer.
     */
    private boolean isAutoScroll = false;
    private float downX;
    /**
     * Bound to the looper of the thread that builds the view, so every scroll task runs on that
     * thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            mHandler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 自动切换的时间间隔（毫秒） */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /* 到最后一页时是否回到第一页继续滚动 */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /* 从最后一页回到第一页时是否带动画 */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing any pending task first keeps repeated calls from stacking several tasks.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to advance to, but the task still reposts itself.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, isBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // 触摸时暂停自动滚动
            mHandler.removeCallbacks(mScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isAutoScroll) {
                // After release the pause lasts a full interval, not the remainder of the old one.
                mHandler.postDelayed(mScrollTask, interval);
            }
        } else if (action == MotionEvent.ACTION_MOVE && slideBorderMode != 0 && getAdapter() != null) {
            int count = getAdapter().getCount();
            int current = getCurrentItem();
            float dx = ev.getX() - downX;
            // 第一页向右滑或最后一页向左滑
            if ((current == 0 && dx > 0) || (current == count - 1 && dx < 0)) {
                if (slideBorderMode == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (count > 1) {
                    // Mode 1 mirrors the index: with 5 pages, page 0 jumps to 4 and page 4 jumps
                    // to 0. After the jump dx keeps its sign, so the same drag does not jump back.
                    setCurrentItem(count - current - 1, isBorderAnimation);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 页面移除后不再滚动
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
