/*
 * Binds LoginUserManagerActivity's views and clicks. It fills mListRv, and sends clicks on the
 * add-or-register and exit views to doClick through debouncing listeners. unbind reverses every
 * step and may run only once.
 */
package com.draralor.vitaphone.activity.user.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class LoginUserManagerActivity_ViewBinding implements Unbinder {
  private LoginUserManagerActivity target;

  private View addOrRegisterUserView;

  private View exitView;

  @UiThread
  public LoginUserManagerActivity_ViewBinding(LoginUserManagerActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginUserManagerActivity_ViewBinding(final LoginUserManagerActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field or method if the id is missing or of
    // the wrong type.
    target.mListRv = Utils.findRequiredViewAsType(source, R.id.rv_login_user_manager_list, "field 'mListRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_user_manager_add_or_register_user, "method 'doClick'");
    addOrRegisterUserView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first is handled, so a
    // double tap does not start two sign-outs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_user_manager_exit, "method 'doClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginUserManagerActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListRv = null;

    // Listeners are removed so the views no longer hold a reference to the activity.
    addOrRegisterUserView.setOnClickListener(null);
    addOrRegisterUserView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
