/*
 * Injects a LoginPresenter into AccountPasswordLoginFragment through the base fragment's injector,
 * taking it from a supplied Provider. The static create method is the same as calling the
 * constructor.
 */
package com.draralor.vitaphone.activity.user.login.password;

import com.draralor.vitaphone.activity.user.login.LoginPresenter;
import com.bravitec.frame.ui.BasePresenterFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountPasswordLoginFragment_MembersInjector implements MembersInjector<AccountPasswordLoginFragment> {
  private final Provider<LoginPresenter> presenterProvider;

  public AccountPasswordLoginFragment_MembersInjector(Provider<LoginPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AccountPasswordLoginFragment> create(Provider<LoginPresenter> presenterProvider) {
    return new AccountPasswordLoginFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AccountPasswordLoginFragment instance) {
    // Calls get on every injection, so whether fragments share one presenter depends on the
    // Provider passed in.
    BasePresenterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
  }
}
