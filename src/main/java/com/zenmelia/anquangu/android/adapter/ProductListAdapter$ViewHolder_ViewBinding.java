/*
 * Binds the views of a ProductListAdapter.ViewHolder and later releases them, following Butter
 * Knife's Unbinder contract. ButterKnife.bind(holder, view), called in the holder's constructor,
 * runs this constructor. The constructor looks up each view by id in the row and assigns it to the
 * matching holder field. unbind then clears those fields and the stored target. The calls must
 * come in that order, and a second unbind is rejected.
 */
package com.zenmelia.anquangu.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.anquangu.R;

public class ProductListAdapter$ViewHolder_ViewBinding<T extends ProductListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being filled; it becomes null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Annotated for the UI thread. Each findRequiredViewAsType call searches source for the id and
   * casts the result to the given class. It throws with the quoted field description when the view
   * is absent or of another type, so a layout missing any of these eighteen ids fails here rather
   * than later.
   */
  @UiThread
  public ProductListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.product_delete = Utils.findRequiredViewAsType(source, R.id.product_delete, "field 'product_delete'", LinearLayout.class);
    target.product_place_an_order = Utils.findRequiredViewAsType(source, R.id.product_place_an_order, "field 'product_place_an_order'", LinearLayout.class);
    target.product_edit = Utils.findRequiredViewAsType(source, R.id.product_edit, "field 'product_edit'", LinearLayout.class);
    target.product_contet_productname = Utils.findRequiredViewAsType(source, R.id.product_contet_productname, "field 'product_contet_productname'", TextView.class);
    target.product_contet_operatorname = Utils.findRequiredViewAsType(source, R.id.product_contet_operatorname, "field 'product_contet_operatorname'", TextView.class);
    target.product_contet_estimate = Utils.findRequiredViewAsType(source, R.id.product_contet_estimate, "field 'product_contet_estimate'", TextView.class);
    target.product_contet_estimatedate = Utils.findRequiredViewAsType(source, R.id.product_contet_estimatedate, "field 'product_contet_estimatedate'", TextView.class);
    target.product_contet_im = Utils.findRequiredViewAsType(source, R.id.product_contet_im, "field 'product_contet_im'", ImageView.class);
    target.product_code_text_time = Utils.findRequiredViewAsType(source, R.id.product_code_text_time, "field 'product_code_text_time'", TextView.class);
    target.product_lin_c = Utils.findRequiredViewAsType(source, R.id.product_lin_c, "field 'product_lin_c'", LinearLayout.class);
    target.product_bianji_text = Utils.findRequiredViewAsType(source, R.id.product_bianji_text, "field 'product_bianji_text'", TextView.class);
    target.product_delete_text = Utils.findRequiredViewAsType(source, R.id.product_delete_text, "field 'product_delete_text'", TextView.class);
    target.product_contet_placename = Utils.findRequiredViewAsType(source, R.id.product_contet_placename, "field 'product_contet_placename'", TextView.class);
    target.product_code_text_time_im = Utils.findRequiredViewAsType(source, R.id.product_code_text_time_im, "field 'product_code_text_time_im'", ImageView.class);
    target.product_bianji_text_im = Utils.findRequiredViewAsType(source, R.id.product_bianji_text_im, "field 'product_bianji_text_im'", ImageView.class);
    target.product_delete_text_im = Utils.findRequiredViewAsType(source, R.id.product_delete_text_im, "field 'product_delete_text_im'", ImageView.class);
    target.product_contet_operatorname_name = Utils.findRequiredViewAsType(source, R.id.product_contet_operatorname_name, "field 'product_contet_operatorname_name'", TextView.class);
    target.product_contet_lin = Utils.findRequiredViewAsType(source, R.id.product_contet_lin, "field 'product_contet_lin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so that the null check and the clearing work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every view field drops the holder's references to the row's views, and any later use
    // of these fields through the holder meets null.
    target.product_delete = null;
    target.product_place_an_order = null;
    target.product_edit = null;
    target.product_contet_productname = null;
    target.product_contet_operatorname = null;
    target.product_contet_estimate = null;
    target.product_contet_estimatedate = null;
    target.product_contet_im = null;
    target.product_code_text_time = null;
    target.product_lin_c = null;
    target.product_bianji_text = null;
    target.product_delete_text = null;
    target.product_contet_placename = null;
    target.product_code_text_time_im = null;
    target.product_bianji_text_im = null;
    target.product_delete_text_im = null;
    target.product_contet_operatorname_name = null;
    target.product_contet_lin = null;

    // Clearing target last makes any later unbind throw the IllegalStateException above.
    this.target = null;
  }
}
