/*
 * Butterknife binding for HotServiceActivity. The constructor finds each required view under
 * source, assigns it to the activity's fields, and wires tv_close and ib_arrows to the activity's
 * onClick through debouncing listeners. unbind reverses all of this, and it can run only once.
 */
package com.telvotec.activity.myeid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HotServiceActivity_ViewBinding implements Unbinder {
  private HotServiceActivity target;

  private View tvCloseView;

  private View ibArrowsView;

  @UiThread
  public HotServiceActivity_ViewBinding(HotServiceActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotServiceActivity_ViewBinding(final HotServiceActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw if the id is missing under source, and the message names
    // the field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onClick'");
    target.mTvClose = Utils.castView(view, R.id.tv_close, "field 'mTvClose'", TextView.class);
    // Kept so that unbind can remove the click listener from this exact view.
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.mLlProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'mLlProgress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_arrows, "field 'mIbArrows' and method 'onClick'");
    target.mIbArrows = Utils.castView(view, R.id.ib_arrows, "field 'mIbArrows'", LinearLayout.class);
    ibArrowsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotServiceActivity target = this.target;
    // A second unbind fails at once instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvClose = null;
    target.mWebview = null;
    target.mLlProgress = null;
    target.mIbArrows = null;

    // Clearing the listeners drops the references to target held by the anonymous listeners.
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    ibArrowsView.setOnClickListener(null);
    ibArrowsView = null;
  }
}
