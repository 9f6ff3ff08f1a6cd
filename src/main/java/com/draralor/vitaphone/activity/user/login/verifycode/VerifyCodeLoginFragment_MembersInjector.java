/*
 * Standalone members injector for the verify-code login fragment: it holds a presenter provider,
 * and on each injection it fetches a presenter and passes it to the base fragment injector.
 */
package com.draralor.vitaphone.activity.user.login.verifycode;

import com.draralor.vitaphone.activity.user.login.LoginPresenter;
import com.bravitec.frame.ui.BasePresenterFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyCodeLoginFragment_MembersInjector implements MembersInjector<VerifyCodeLoginFragment> {
  private final Provider<LoginPresenter> presenterProvider;

  public VerifyCodeLoginFragment_MembersInjector(Provider<LoginPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VerifyCodeLoginFragment> create(Provider<LoginPresenter> presenterProvider) {
    return new VerifyCodeLoginFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VerifyCodeLoginFragment instance) {
    injectFragment(instance);
  }

  /**
   * Calls get on every injection, so whether fragments share a presenter depends on the provider
   * given to create.
   */
  public void injectFragment(VerifyCodeLoginFragment instance) {
    BasePresenterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
  }
}
