/*
 * Binds the home fragment's views: ll_scan, image_message and iv_fadada are assigned and all three
 * send their clicks to the same onClick(View), while the scroll view, auto-scrolling pager, page
 * indicator and both grids are only looked up and cast. Each lookup is required, so a layout
 * missing any of these ids fails when the binding is created. unbind reverses the work, clearing
 * every field and listener, and throws if it is called again.
 */
package com.telvotec.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotec.activity.myeid.R;
import com.telvotec.ui.MyGridView;
import com.telvotec.viewpager.AutoScrollViewPager;
import com.telvotec.viewpager.CirclePageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The three clickable views are kept here so that unbind can remove their listeners after the
   * fragment fields are nulled.
   */
  private View llScanView;

  private View imageMessageView;

  private View ivFadadaView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_scan, "field 'mLlScan' and method 'onClick'");
    target.mLlScan = Utils.castView(view, R.id.ll_scan, "field 'mLlScan'", LinearLayout.class);
    llScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the fragment's onClick must tell the three sources
        // apart, for example by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_message, "field 'mImageMessage' and method 'onClick'");
    target.mImageMessage = Utils.castView(view, R.id.image_message, "field 'mImageMessage'", ImageView.class);
    imageMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no click binding, so they are only found and cast to their declared types.
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", AutoScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mRecommendgridview = Utils.findRequiredViewAsType(source, R.id.recommendgridview, "field 'mRecommendgridview'", MyGridView.class);
    view = Utils.findRequiredView(source, R.id.iv_fadada, "field 'mIvFadada' and method 'onClick'");
    target.mIvFadada = Utils.castView(view, R.id.iv_fadada, "field 'mIvFadada'", ImageView.class);
    ivFadadaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHotGridview = Utils.findRequiredViewAsType(source, R.id.hot_gridview, "field 'mHotGridview'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind is caught by the check above before any field
    // is touched.
    this.target = null;

    target.mLlScan = null;
    target.mImageMessage = null;
    target.mScrollview = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mRecommendgridview = null;
    target.mIvFadada = null;
    target.mHotGridview = null;

    // Listeners are removed after the fields are nulled; without this the views would keep
    // pointing at the unbound fragment.
    llScanView.setOnClickListener(null);
    llScanView = null;
    imageMessageView.setOnClickListener(null);
    imageMessageView = null;
    ivFadadaView.setOnClickListener(null);
    ivFadadaView = null;
  }
}
