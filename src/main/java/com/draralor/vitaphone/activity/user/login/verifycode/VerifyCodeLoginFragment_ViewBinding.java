/*
 * Binds the verify-code login fragment's widgets and click handling to an inflated layout, and
 * undoes this on unbind. The constructor looks up each id in source, stores typed references in
 * nine fragment fields, and attaches a debouncing listener to nine views, each forwarding to the
 * fragment's doClick. The click-bound views are also kept here so that unbind can detach their
 * listeners. A binding can be used only once: unbind clears everything, and a second unbind
 * throws.
 */
package com.draralor.vitaphone.activity.user.login.verifycode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class VerifyCodeLoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private VerifyCodeLoginFragment target;

  /**
   * Click-bound views are kept here so their listeners can be removed, including those of views
   * with no fragment field.
   */
  private View accountView;

  private View getVerifyCodeView;

  private View loginView;

  private View registerView;

  private View weChatView;

  private View qqView;

  private View areaCodeView;

  private View forgetPasswordView;

  private View showLoginAccountView;

  /**
   * Must run on the main thread after the layout is inflated. If an id is absent, the call fails
   * here with its description string instead of leaving a null field.
   */
  @UiThread
  public VerifyCodeLoginFragment_ViewBinding(final VerifyCodeLoginFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing-view error says what
    // needed the view. castView then checks that the view is an AppCompatEditText.
    view = Utils.findRequiredView(source, R.id.cetv_verify_code_login_account, "field 'mAccountCetv' and method 'doClick'");
    target.mAccountCetv = Utils.castView(view, R.id.cetv_verify_code_login_account, "field 'mAccountCetv'", AppCompatEditText.class);
    accountView = view;
    // Every listener forwards to the same doClick, so the fragment must tell views apart by v's
    // id. The debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // The code field is bound for reading only and gets no click listener.
    target.mVerifyCodeCetv = Utils.findRequiredViewAsType(source, R.id.cetv_verify_code_login_code, "field 'mVerifyCodeCetv'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_code_login_get_verify_code, "field 'mGetVerifyCodeTv' and method 'doClick'");
    target.mGetVerifyCodeTv = Utils.castView(view, R.id.tv_verify_code_login_get_verify_code, "field 'mGetVerifyCodeTv'", TextView.class);
    getVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mLoginBt' and method 'doClick'");
    target.mLoginBt = Utils.castView(view, R.id.bt_login, "field 'mLoginBt'", Button.class);
    loginView = view;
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
    // The image is a field only. Taps are taken by the separate rl_show_login_account view bound
    // further down.
    target.mShowLoginAccountIv = Utils.findRequiredViewAsType(source, R.id.iv_show_login_account, "field 'mShowLoginAccountIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_area_num, "field 'mAreaCodeTv' and method 'doClick'");
    target.mAreaCodeTv = Utils.castView(view, R.id.tv_area_num, "field 'mAreaCodeTv'", TextView.class);
    areaCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // This view has no field and is bound only to route its clicks to doClick.
    view = Utils.findRequiredView(source, R.id.tv_verify_code_login_forget_password, "method 'doClick'");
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
  }

  /**
   * Subclasses that override unbind must call this. Clearing target first makes any second call
   * fail with IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references stops the fragment from holding the views after unbinding.
    target.mAccountCetv = null;
    target.mVerifyCodeCetv = null;
    target.mGetVerifyCodeTv = null;
    target.mLoginBt = null;
    target.mRegisterTv = null;
    target.mWeChat = null;
    target.mQQ = null;
    target.mShowLoginAccountIv = null;
    target.mAreaCodeTv = null;

    // Listeners are removed before the view references are released, which breaks the link from
    // each view back to the fragment through its anonymous listener.
    accountView.setOnClickListener(null);
    accountView = null;
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    weChatView.setOnClickListener(null);
    weChatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    showLoginAccountView.setOnClickListener(null);
    showLoginAccountView = null;
  }
}
