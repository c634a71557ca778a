/*
 * Binds ShowQrActivity's annotated fields to its views and wires the back button to the activity's
 * onClick. The constructor looks up each view by id under a root view, fails if one is absent, and
 * stores it in the activity's fields. unbind later clears those fields and the click listener.
 */
package com.telvotec.activity.myeid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShowQrActivity_ViewBinding implements Unbinder {
  private ShowQrActivity target;

  private View ibArrowsView;

  @UiThread
  public ShowQrActivity_ViewBinding(ShowQrActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowQrActivity_ViewBinding(final ShowQrActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_arrows, "field 'mIbArrows' and method 'onClick'");
    target.mIbArrows = Utils.castView(view, R.id.ib_arrows, "field 'mIbArrows'", LinearLayout.class);
    ibArrowsView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mFramelayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'mFramelayout'", FrameLayout.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowQrActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbArrows = null;
    target.mTvTitle = null;
    target.mFramelayout = null;
    target.mRlRoot = null;

    // The listener is removed from the saved view, so it no longer references the activity after
    // unbinding.
    ibArrowsView.setOnClickListener(null);
    ibArrowsView = null;
  }
}
