/*
 * Connects UserPrivacyAgreementActivity's fields to views in its layout. Clicks on the agree and
 * reject buttons go to the activity's doClick through Butter Knife's debouncing listener. The
 * one-argument constructor binds against the window's decor view, so it has to run after the
 * content view is set, and each required lookup throws if its id is missing. unbind clears the
 * fields and both listeners.
 */
package com.draralor.vitaphone.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class UserPrivacyAgreementActivity_ViewBinding implements Unbinder {
  private UserPrivacyAgreementActivity target;

  private View viewAgree;

  private View viewReject;

  @UiThread
  public UserPrivacyAgreementActivity_ViewBinding(UserPrivacyAgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPrivacyAgreementActivity_ViewBinding(final UserPrivacyAgreementActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_agreement_agree, "field 'mAgreeBtn' and method 'doClick'");
    target.mAgreeBtn = Utils.castView(view, R.id.btn_agreement_agree, "field 'mAgreeBtn'", Button.class);
    // The agree view is held here so unbind can still remove its listener after the activity's
    // field is nulled.
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_agreement_content, "field 'mScrollView'", ScrollView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_agreement_content, "field 'mContentTv'", TextView.class);
    // The reject button has no field on the activity; it is bound only for its click, so this
    // binding keeps the only reference to it.
    view = Utils.findRequiredView(source, R.id.btn_agreement_reject, "method 'doClick'");
    viewReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPrivacyAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a second unbind call hits the
    // IllegalStateException above.
    this.target = null;

    target.mAgreeBtn = null;
    target.mScrollView = null;
    target.mContentTv = null;

    viewAgree.setOnClickListener(null);
    viewAgree = null;
    viewReject.setOnClickListener(null);
    viewReject = null;
  }
}
