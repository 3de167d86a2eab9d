/*
 * Connects ClerkList's two @BindView fields to their views and clears them again. The constructor
 * looks up each id in source and casts it, failing when a view is missing or of the wrong type.
 * unbind sets both fields and the target to null, so a second unbind throws IllegalStateException.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenmelia.anquangu.R;

public class ClerkList_ViewBinding<T extends ClerkList> implements Unbinder {
  protected T target;

  @UiThread
  public ClerkList_ViewBinding(T target, View source) {
    this.target = target;

    target.clerk_listView = Utils.findRequiredViewAsType(source, R.id.clerk_listView, "field 'clerk_listView'", SwipeMenuListView.class);
    target.clerk_but = Utils.findRequiredViewAsType(source, R.id.clerk_but, "field 'clerk_but'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clerk_listView = null;
    target.clerk_but = null;

    this.target = null;
  }
}
