/*
 * Connects AgreementActivity's annotated fields and its click method to views. It looks up the
 * agree button, scroll view and reject button under the given root and assigns the two fields.
 * Both buttons' clicks go to doClick through DebouncingOnClickListener. unbind clears the fields
 * and listeners and works only once.
 */
package com.draralor.vitaphone.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View agreeView;
  private View rejectView;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // With no root given, the lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
     // findRequiredView throws if the id is missing, and the message names the field and method
     // bound to it.
     view = Utils.findRequiredView(source, R.id.btn_agreement_agree, "field 'mAgreeBtn' and method 'doClick'");
    target.mAgreeBtn = Utils.castView(view, R.id.btn_agreement_agree, "field 'mAgreeBtn'", Button.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
     target.mScrollView = Utils
                          .findRequiredViewAsType(source, R.id.sv_agreement_content, "field 'mScrollView'", ScrollView.class);
     view = Utils.findRequiredView(source, R.id.btn_agreement_reject, "method 'doClick'");
    rejectView = view;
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
    AgreementActivity target = this.target;
    // A second unbind call fails with IllegalStateException, because target is null after the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAgreeBtn = null;
    target.mScrollView = null;

    agreeView.setOnClickListener(null);
    agreeView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
  }
}
