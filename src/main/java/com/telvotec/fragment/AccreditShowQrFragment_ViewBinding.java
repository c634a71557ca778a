/*
 * Connects the fragment's bound fields and its click handler to views in the inflated layout. The
 * constructor finds each required view by id; the ButterKnife Utils calls throw if a view is
 * missing or has the wrong type. It also sets a debouncing listener on the refresh row that calls
 * onClick, and unbind clears the fields and that listener.
 */
package com.telvotec.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotec.activity.myeid.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AccreditShowQrFragment_ViewBinding implements Unbinder {
  private AccreditShowQrFragment target;

  /**
   * Holds the refresh row so that unbind can remove its listener.
   */
  private View view2131558740;

  @UiThread
  public AccreditShowQrFragment_ViewBinding(final AccreditShowQrFragment target, View source) {
    this.target = target;

    View view;
    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    target.mIvRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'mIvRefresh'", ImageView.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_refresh, "field 'mLlRefresh' and method 'onClick'");
    target.mLlRefresh = Utils.castView(view, R.id.ll_refresh, "field 'mLlRefresh'", LinearLayout.class);
    view2131558740 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double tap
    // triggers one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mProgressbarCircular = Utils.findRequiredViewAsType(source, R.id.progressbar_circular, "field 'mProgressbarCircular'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccreditShowQrFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvQrcode = null;
    target.mIvRefresh = null;
    target.mTvRefresh = null;
    target.mLlRefresh = null;
    target.mProgressbarCircular = null;

    view2131558740.setOnClickListener(null);
    view2131558740 = null;
  }
}
