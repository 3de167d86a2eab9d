/*
 * Connects the annotated view fields of MyGardenplotList to the views found in the given root
 * view, and clears them again on unbind. The constructor fills all five fields at once; unbind
 * sets them back to null and drops the target, so it may be called only once.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;

public class MyGardenplotList_ViewBinding<T extends MyGardenplotList> implements Unbinder {
  protected T target;

  @UiThread
  public MyGardenplotList_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.swipelistView = Utils.findRequiredViewAsType(source, R.id.my_gardenplot_listview, "field 'swipelistView'", SwipeMenuListView.class);
    target.add_gardenplot = Utils.findRequiredViewAsType(source, R.id.add_gardenplot, "field 'add_gardenplot'", Button.class);
    target.my_gardenplot_line = Utils.findRequiredViewAsType(source, R.id.my_gardenplot_line, "field 'my_gardenplot_line'", LinearLayout.class);
    target.gardenplot_pull_list = Utils.findRequiredViewAsType(source, R.id.gardenplot_pull_list, "field 'gardenplot_pull_list'", PullToRefreshView.class);
    target.my_gardenplot_im_off = Utils.findRequiredViewAsType(source, R.id.my_gardenplot_im_off, "field 'my_gardenplot_im_off'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipelistView = null;
    target.add_gardenplot = null;
    target.my_gardenplot_line = null;
    target.gardenplot_pull_list = null;
    target.my_gardenplot_im_off = null;

    // Dropping the reference keeps the activity from being held by this binding and marks the
    // binding as cleared.
    this.target = null;
  }
}
