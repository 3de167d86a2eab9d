/*
 * Binds the six views that HomeActivity marks with @BindView. The constructor looks each id up in
 * source and casts it, failing with a message naming the field if the view is missing or of
 * another type. unbind sets the views back to null.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.anquangu.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.home_frame = Utils.findRequiredViewAsType(source, R.id.home_frame, "field 'home_frame'", FrameLayout.class);
    target.fra_lin00 = Utils.findRequiredViewAsType(source, R.id.fra_lin00, "field 'fra_lin00'", LinearLayout.class);
    target.fra_lin01 = Utils.findRequiredViewAsType(source, R.id.fra_lin01, "field 'fra_lin01'", LinearLayout.class);
    target.fra_lin02 = Utils.findRequiredViewAsType(source, R.id.fra_lin02, "field 'fra_lin02'", LinearLayout.class);
    target.fra_lin03 = Utils.findRequiredViewAsType(source, R.id.fra_lin03, "field 'fra_lin03'", LinearLayout.class);
    target.fra_lin04 = Utils.findRequiredViewAsType(source, R.id.fra_lin04, "field 'fra_lin04'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.home_frame = null;
    target.fra_lin00 = null;
    target.fra_lin01 = null;
    target.fra_lin02 = null;
    target.fra_lin03 = null;
    target.fra_lin04 = null;

    this.target = null;
  }
}
