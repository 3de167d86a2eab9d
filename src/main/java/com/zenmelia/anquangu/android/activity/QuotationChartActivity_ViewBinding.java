/*
 * Connects QuotationChartActivity's four view fields to views found by id in the given source
 * view, and clears them again on unbind. The constructor fills chart_item_text, chart_item_code,
 * chart_im_off and chart_web, and findRequiredViewAsType fails if a view is missing or of another
 * type. unbind nulls those fields and the target.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.anquangu.R;

public class QuotationChartActivity_ViewBinding<T extends QuotationChartActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuotationChartActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.chart_item_text = Utils.findRequiredViewAsType(source, R.id.chart_item_text, "field 'chart_item_text'", TextView.class);
    target.chart_item_code = Utils.findRequiredViewAsType(source, R.id.chart_item_code, "field 'chart_item_code'", Button.class);
    target.chart_im_off = Utils.findRequiredViewAsType(source, R.id.chart_im_off, "field 'chart_im_off'", ImageView.class);
    target.chart_web = Utils.findRequiredViewAsType(source, R.id.chart_web, "field 'chart_web'", WebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chart_item_text = null;
    target.chart_item_code = null;
    target.chart_im_off = null;
    target.chart_web = null;

    this.target = null;
  }
}
