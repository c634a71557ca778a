/*
 * Binds the fragment's tv_iknow view into mTvIknow and sends its debounced clicks to the
 * no-argument onClick; unbind clears both and may run only once.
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

public class ScreenCaptureFragment_ViewBinding implements Unbinder {
  private ScreenCaptureFragment target;

  private View tvIknowView;

  @UiThread
  public ScreenCaptureFragment_ViewBinding(final ScreenCaptureFragment target, View source) {
    this.target = target;

    View view;
    // The view is required, so binding fails with this message if the layout lacks tv_iknow.
    view = Utils.findRequiredView(source, R.id.tv_iknow, "field 'mTvIknow' and method 'onClick'");
    target.mTvIknow = Utils.castView(view, R.id.tv_iknow, "field 'mTvIknow'", TextView.class);
    tvIknowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, so onClick takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenCaptureFragment target = this.target;
    // After the first unbind, target is null and any repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIknow = null;

    // Removing the listener stops the view from keeping the fragment reachable after unbinding.
    tvIknowView.setOnClickListener(null);
    tvIknowView = null;
  }
}
