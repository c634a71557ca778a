/*
 * Binds the fragment's tv_rebuild view into mTvRebuild and sends its debounced clicks to
 * onClick(); unbind clears the field and listener, and it follows the same one-time rule as the
 * other bindings.
 */
package com.telvotec.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotec.activity.myeid.R;

public class TimeoutAccreditFragment_ViewBinding implements Unbinder {
  private TimeoutAccreditFragment target;

  private View tvRebuildView;

  @UiThread
  public TimeoutAccreditFragment_ViewBinding(final TimeoutAccreditFragment target, View source) {
    this.target = target;

    View view;
    // Binding fails at once with this message if the layout has no tv_rebuild view.
    view = Utils.findRequiredView(source, R.id.tv_rebuild, "field 'mTvRebuild' and method 'onClick'");
    target.mTvRebuild = Utils.castView(view, R.id.tv_rebuild, "field 'mTvRebuild'", TextView.class);
    tvRebuildView = view;
    // The debouncing listener allows one click to be handled at a time and drops rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeoutAccreditFragment target = this.target;
    // A second unbind finds no target and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRebuild = null;

    tvRebuildView.setOnClickListener(null);
    tvRebuildView = null;
  }
}
