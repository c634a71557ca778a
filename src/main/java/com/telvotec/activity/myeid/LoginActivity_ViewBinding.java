/*
 * Butterknife binding for LoginActivity. It finds five required views under source and stores them
 * in the activity's fields. Clicks on tv_login, ll_dependable, ll_ezlogin and ll_intro all go to
 * the activity's single onClick(View), which tells them apart by the view passed in. unbind may
 * run at most once, and afterwards the fields are null.
 */
package com.telvotec.activity.myeid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvLoginView;

  private View llDependableView;

  private View llEzloginView;

  private View llIntroView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the decor view; call this only after setContentView, or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once, cast into its field, and also kept in a private field
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    tvLoginView = view;
    // The debouncing wrapper lets a quick double tap reach onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dependable, "field 'mLlDependable' and method 'onClick'");
    target.mLlDependable = Utils.castView(view, R.id.ll_dependable, "field 'mLlDependable'", LinearLayout.class);
    llDependableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ezlogin, "field 'mLlEzlogin' and method 'onClick'");
    target.mLlEzlogin = Utils.castView(view, R.id.ll_ezlogin, "field 'mLlEzlogin'", LinearLayout.class);
    llEzloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_intro, "field 'mLlIntro' and method 'onClick'");
    target.mLlIntro = Utils.castView(view, R.id.ll_intro, "field 'mLlIntro'", LinearLayout.class);
    llIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_root is bound only as a field and gets no click handler.
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so the guard above rejects any later
    // unbind call.
    this.target = null;

    target.mTvLogin = null;
    target.mLlDependable = null;
    target.mLlEzlogin = null;
    target.mLlIntro = null;
    target.mLlRoot = null;

    // Listeners are removed from the kept views rather than from the activity fields, which are
    // already null by this point.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    llDependableView.setOnClickListener(null);
    llDependableView = null;
    llEzloginView.setOnClickListener(null);
    llEzloginView = null;
    llIntroView.setOnClickListener(null);
    llIntroView = null;
  }
}
