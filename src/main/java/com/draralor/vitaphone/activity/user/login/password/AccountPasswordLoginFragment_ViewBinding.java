/*
 * Binds AccountPasswordLoginFragment's views and routes their events. The constructor looks up
 * each id in the source view, stores typed views in the fragment's fields, and attaches listeners
 * that forward to target.doClick or target.checkChanged. References to the clickable and checkable
 * views stay here so unbind can detach the same listeners later. Construct it on the UI thread
 * with a fully inflated layout, and call unbind only once.
 */
package com.draralor.vitaphone.activity.user.login.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class AccountPasswordLoginFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a second unbind is detected.
   */
  private AccountPasswordLoginFragment target;

  /**
   * Each View field keeps a clicked or checked view so unbind can clear its listener. Three of
   * them (forget password, show-login-account row, register measure) have no matching fragment
   * field.
   */
  private View loginView;

  private View rememberView;

  private View registerMeasureView;

  private View phoneCodeView;

  private View forgetPasswordView;

  private View accountView;

  private View showLoginAccountView;

  private View qqView;

  private View weChatView;

  private View registerView;

  @UiThread
  public AccountPasswordLoginFragment_ViewBinding(final AccountPasswordLoginFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks the id, using the field-and-method description in
    // its message. castView fails the same way if the view is not an AppCompatEditText.
    view = Utils.findRequiredView(source, R.id.cetv_account_password_login_account, "field 'mAccountCetv' and method 'doClick'");
    target.mAccountCetv = Utils.castView(view, R.id.cetv_account_password_login_account, "field 'mAccountCetv'", AppCompatEditText.class);
    accountView = view;
    // Every click listener here is a DebouncingOnClickListener, which drops rapid repeat clicks,
    // and each one calls the same target.doClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // The password field, and later the account-list arrow image, are bound without listeners, so
    // unbind only nulls their fields.
    target.mPasswordCetv = Utils.findRequiredViewAsType(source, R.id.cetv_account_password_login_password, "field 'mPasswordCetv'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mLoginBt' and method 'doClick'");
    target.mLoginBt = Utils.castView(view, R.id.bt_login, "field 'mLoginBt'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_third_login_wechat, "field 'mWeChat' and method 'doClick'");
    target.mWeChat = Utils.castView(view, R.id.tv_third_login_wechat, "field 'mWeChat'", TextView.class);
    weChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_third_login_qq, "field 'mQQ' and method 'doClick'");
    target.mQQ = Utils.castView(view, R.id.tv_third_login_qq, "field 'mQQ'", TextView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'mRegisterTv' and method 'doClick'");
    target.mRegisterTv = Utils.castView(view, R.id.tv_register, "field 'mRegisterTv'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // The remember checkbox reports check changes rather than clicks. castParam hands the
    // CompoundButton to checkChanged as a Checkable.
    view = Utils.findRequiredView(source, R.id.cb_account_password_login_remember_password, "field 'mRememberCb' and method 'checkChanged'");
    target.mRememberCb = Utils.castView(view, R.id.cb_account_password_login_remember_password, "field 'mRememberCb'", CheckBox.class);
    rememberView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.checkChanged(Utils.<Checkable>castParam(buttonView, "onCheckedChanged", 0, "checkChanged", 0, Checkable.class));
      }
    });
    target.mShowLoginAccountIv = Utils.findRequiredViewAsType(source, R.id.iv_show_login_account, "field 'mShowLoginAccountIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_area_num, "field 'mPhoneCodeTv' and method 'doClick'");
    target.mPhoneCodeTv = Utils.castView(view, R.id.tv_area_num, "field 'mPhoneCodeTv'", TextView.class);
    phoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // From here on, views get only a click handler and no fragment field, because their
    // descriptions name just the method.
    view = Utils.findRequiredView(source, R.id.tv_account_password_login_forget_password, "method 'doClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_show_login_account, "method 'doClick'");
    showLoginAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_measure, "method 'doClick'");
    registerMeasureView = view;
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
    // Copies target into a local first so the fragment's fields can still be cleared after
    // this.target is nulled.
    AccountPasswordLoginFragment target = this.target;
    // A second unbind call throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's view fields so it holds no references into the unbound hierarchy.
    target.mAccountCetv = null;
    target.mPasswordCetv = null;
    target.mLoginBt = null;
    target.mWeChat = null;
    target.mQQ = null;
    target.mRegisterTv = null;
    target.mRememberCb = null;
    target.mShowLoginAccountIv = null;
    target.mPhoneCodeTv = null;

    // Detaches each listener before dropping the reference. The checkbox clears its checked-change
    // listener instead of a click listener.
    accountView.setOnClickListener(null);
    accountView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    weChatView.setOnClickListener(null);
    weChatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    ((CompoundButton) rememberView).setOnCheckedChangeListener(null);
    rememberView = null;
    phoneCodeView.setOnClickListener(null);
    phoneCodeView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    showLoginAccountView.setOnClickListener(null);
    showLoginAccountView = null;
    registerMeasureView.setOnClickListener(null);
    registerMeasureView = null;
  }
}
