/*
 * Butter Knife binding for LoginActivity: the constructor looks up each bound id in the source
 * view and assigns it to the matching LoginActivity field, and unbind clears those fields again.
 * Fields typed as plain View use findRequiredView, while the others go through
 * findRequiredViewAsType, which also casts to the declared widget class.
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

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id fails at bind time, and the quoted field
    // description appears in the error message.
    target.long_but = Utils.findRequiredViewAsType(source, R.id.long_but, "field 'long_but'", Button.class);
    target.text_register = Utils.findRequiredViewAsType(source, R.id.text_register, "field 'text_register'", TextView.class);
    target.login_ed_phone = Utils.findRequiredViewAsType(source, R.id.login_ed_phone, "field 'login_ed_phone'", EditText.class);
    target.login_ed_but = Utils.findRequiredViewAsType(source, R.id.login_ed_but, "field 'login_ed_but'", TextView.class);
    target.login_ed_but_v = Utils.findRequiredView(source, R.id.login_ed_but_v, "field 'login_ed_but_v'");
    target.login_ed_vcode = Utils.findRequiredViewAsType(source, R.id.login_ed_vcode, "field 'login_ed_vcode'", EditText.class);
    target.login_im_delete = Utils.findRequiredViewAsType(source, R.id.login_im_delete, "field 'login_im_delete'", ImageView.class);
    target.login_im_delete_v = Utils.findRequiredView(source, R.id.login_im_delete_v, "field 'login_im_delete_v'");
    target.login_ed_phone_text = Utils.findRequiredViewAsType(source, R.id.login_ed_phone_text, "field 'login_ed_phone_text'", TextView.class);
    target.login_ed_vcode_text = Utils.findRequiredViewAsType(source, R.id.login_ed_vcode_text, "field 'login_ed_vcode_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null; clearing this.target only after the
    // fields is what makes that check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.long_but = null;
    target.text_register = null;
    target.login_ed_phone = null;
    target.login_ed_but = null;
    target.login_ed_but_v = null;
    target.login_ed_vcode = null;
    target.login_im_delete = null;
    target.login_im_delete_v = null;
    target.login_ed_phone_text = null;
    target.login_ed_vcode_text = null;

    this.target = null;
  }
}
