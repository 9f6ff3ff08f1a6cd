/*
 * Binds SelectCountryAreaActivity's search field and area list from the given root, by default the
 * window's decor view. unbind clears both fields and refuses a second call.
 */
package com.draralor.vitaphone.activity.user.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class SelectCountryAreaActivity_ViewBinding implements Unbinder {
  private SelectCountryAreaActivity target;

  @UiThread
  public SelectCountryAreaActivity_ViewBinding(SelectCountryAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCountryAreaActivity_ViewBinding(SelectCountryAreaActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or has the wrong view
    // type.
    target.etSearchArea = Utils.findRequiredViewAsType(source, R.id.et_search_area, "field 'etSearchArea'", EditText.class);
    target.rcvAllArea = Utils.findRequiredViewAsType(source, R.id.rcv_all_area, "field 'rcvAllArea'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryAreaActivity target = this.target;
    // Throws if bindings were already cleared, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchArea = null;
    target.rcvAllArea = null;
  }
}
