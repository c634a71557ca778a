/*
 * Binds the two annotated fields of MyServiceFragment. The constructor looks up the grid and the
 * circular progress bar by id in the inflated view and assigns them to the target;
 * findRequiredViewAsType fails if either is missing or of the wrong type. unbind nulls both fields
 * and the stored target.
 */
package com.telvotec.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotec.activity.myeid.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class MyServiceFragment_ViewBinding implements Unbinder {
  private MyServiceFragment target;

  @UiThread
  public MyServiceFragment_ViewBinding(MyServiceFragment target, View source) {
    this.target = target;

    target.mGridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridview'", GridView.class);
    target.mProgressbarCircular = Utils.findRequiredViewAsType(source, R.id.progressbar_circular, "field 'mProgressbarCircular'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyServiceFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridview = null;
    target.mProgressbarCircular = null;
  }
}
