/*
 * Connects AddPronlemActivity's @BindView fields to their views. ButterKnife.bind in the activity
 * creates this binding, and its constructor looks up each id in the source view and stores the
 * view in the matching field. unbind sets every field to null, drops the target, and may run only
 * once.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.anquangu.R;

public class AddPronlemActivity_ViewBinding<T extends AddPronlemActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddPronlemActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout missing any of these eleven views fails at bind time.
    target.add_pronlem_im01 = Utils.findRequiredViewAsType(source, R.id.add_pronlem_im01, "field 'add_pronlem_im01'", ImageView.class);
    target.add_pronlem_im02 = Utils.findRequiredViewAsType(source, R.id.add_pronlem_im02, "field 'add_pronlem_im02'", ImageView.class);
    target.add_pronlem_im03 = Utils.findRequiredViewAsType(source, R.id.add_pronlem_im03, "field 'add_pronlem_im03'", ImageView.class);
    target.add_pronlem_im01_delete = Utils.findRequiredViewAsType(source, R.id.add_pronlem_im01_delete, "field 'add_pronlem_im01_delete'", ImageView.class);
    target.add_pronlem_im02_delete = Utils.findRequiredViewAsType(source, R.id.add_pronlem_im02_delete, "field 'add_pronlem_im02_delete'", ImageView.class);
    target.add_pronlem_im03_delete = Utils.findRequiredViewAsType(source, R.id.add_pronlem_im03_delete, "field 'add_pronlem_im03_delete'", ImageView.class);
    target.add_pronlem_ed_name = Utils.findRequiredViewAsType(source, R.id.add_pronlem_ed_name, "field 'add_pronlem_ed_name'", EditText.class);
    target.add_pronlem_ed_content = Utils.findRequiredViewAsType(source, R.id.add_pronlem_ed_content, "field 'add_pronlem_ed_content'", EditText.class);
    target.add_pronlem_text_num = Utils.findRequiredViewAsType(source, R.id.add_pronlem_text_num, "field 'add_pronlem_text_num'", TextView.class);
    target.add_pronlem_but = Utils.findRequiredViewAsType(source, R.id.add_pronlem_but, "field 'add_pronlem_but'", Button.class);
    target.add_pronlem_off = Utils.findRequiredViewAsType(source, R.id.add_pronlem_off, "field 'add_pronlem_off'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.add_pronlem_im01 = null;
    target.add_pronlem_im02 = null;
    target.add_pronlem_im03 = null;
    target.add_pronlem_im01_delete = null;
    target.add_pronlem_im02_delete = null;
    target.add_pronlem_im03_delete = null;
    target.add_pronlem_ed_name = null;
    target.add_pronlem_ed_content = null;
    target.add_pronlem_text_num = null;
    target.add_pronlem_but = null;
    target.add_pronlem_off = null;

    this.target = null;
  }
}
