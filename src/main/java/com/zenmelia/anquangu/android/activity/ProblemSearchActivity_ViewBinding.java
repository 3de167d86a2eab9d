/*
 * Butter Knife binding for the search activity: the constructor looks up four views under `source`
 * by id and stores them in the target's fields. `findRequiredViewAsType` throws if a view is
 * missing or has the wrong type. `unbind` clears those fields and throws if it is called a second
 * time. The pull-to-refresh container is not bound here; the activity finds it itself.
 */
package com.zenmelia.anquangu.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmelia.anquangu.R;

public class ProblemSearchActivity_ViewBinding<T extends ProblemSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProblemSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.problem_search_ed = Utils.findRequiredViewAsType(source, R.id.problem_search_ed, "field 'problem_search_ed'", EditText.class);
    target.problem_search_im_off = Utils.findRequiredViewAsType(source, R.id.problem_search_im_off, "field 'problem_search_im_off'", ImageView.class);
    target.problem_search_text = Utils.findRequiredViewAsType(source, R.id.problem_search_text, "field 'problem_search_text'", TextView.class);
    target.problem_list_search = Utils.findRequiredViewAsType(source, R.id.problem_list_search, "field 'problem_list_search'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is checked so that the null check and the clearing work on the same reference;
    // a null target means `unbind` already ran.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.problem_search_ed = null;
    target.problem_search_im_off = null;
    target.problem_search_text = null;
    target.problem_list_search = null;

    // Nulling `target` is what makes a second `unbind` call fail.
    this.target = null;
  }
}
