/*
 * Connects the activity's view fields to the views of a layout, and later disconnects them. The
 * constructor looks up each id in the source view and casts the result to the field's type.
 * Utils.findRequiredViewAsType fails with a message naming the field when a view is missing or has
 * another type. unbind sets every field and the stored target to null, so it can run only once per
 * binding.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;

/**
 * T lets the same binding serve PronlemContentActivity or a subclass of it; target is the instance
 * whose fields are filled.
 */
public class PronlemContentActivity_ViewBinding<T extends PronlemContentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PronlemContentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pronlem_content_im_off = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im_off, "field 'pronlem_content_im_off'", ImageView.class);
    target.pronlem_content_im = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im, "field 'pronlem_content_im'", ImageView.class);
    target.pronlem_content_name = Utils.findRequiredViewAsType(source, R.id.pronlem_content_name, "field 'pronlem_content_name'", TextView.class);
    target.pronlem_content_im01 = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im01, "field 'pronlem_content_im01'", ImageView.class);
    target.pronlem_content_im02 = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im02, "field 'pronlem_content_im02'", ImageView.class);
    target.pronlem_content_im03 = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im03, "field 'pronlem_content_im03'", ImageView.class);
    target.pronlem_content_im_f = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im_f, "field 'pronlem_content_im_f'", ImageView.class);
    target.pronlem_content_number = Utils.findRequiredViewAsType(source, R.id.pronlem_content_number, "field 'pronlem_content_number'", TextView.class);
    target.pronlem_content_data = Utils.findRequiredViewAsType(source, R.id.pronlem_content_data, "field 'pronlem_content_data'", TextView.class);
    target.pronlem_content_huida = Utils.findRequiredViewAsType(source, R.id.pronlem_content_huida, "field 'pronlem_content_huida'", LinearLayout.class);
    // This view is the app's own PullToRefreshView, so the layout must declare that class at this
    // id.
    target.pronlem_content_pull = Utils.findRequiredViewAsType(source, R.id.pronlem_content_pull, "field 'pronlem_content_pull'", PullToRefreshView.class);
    target.pronlem_content_list = Utils.findRequiredViewAsType(source, R.id.pronlem_content_list, "field 'pronlem_content_list'", ListView.class);
    target.pronlem_content_lin = Utils.findRequiredViewAsType(source, R.id.pronlem_content_lin, "field 'pronlem_content_lin'", LinearLayout.class);
    target.pronlem_content_names = Utils.findRequiredViewAsType(source, R.id.pronlem_content_names, "field 'pronlem_content_names'", TextView.class);
    target.pronlem_content_rel = Utils.findRequiredViewAsType(source, R.id.pronlem_content_rel, "field 'pronlem_content_rel'", RelativeLayout.class);
    target.pronlem_content_im_lin = Utils.findRequiredViewAsType(source, R.id.pronlem_content_im_lin, "field 'pronlem_content_im_lin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting the fields to null drops the activity's references to the views; the activity must
    // not touch them after this point.
    target.pronlem_content_im_off = null;
    target.pronlem_content_im = null;
    target.pronlem_content_name = null;
    target.pronlem_content_im01 = null;
    target.pronlem_content_im02 = null;
    target.pronlem_content_im03 = null;
    target.pronlem_content_im_f = null;
    target.pronlem_content_number = null;
    target.pronlem_content_data = null;
    target.pronlem_content_huida = null;
    target.pronlem_content_pull = null;
    target.pronlem_content_list = null;
    target.pronlem_content_lin = null;
    target.pronlem_content_names = null;
    target.pronlem_content_rel = null;
    target.pronlem_content_im_lin = null;

    this.target = null;
  }
}
