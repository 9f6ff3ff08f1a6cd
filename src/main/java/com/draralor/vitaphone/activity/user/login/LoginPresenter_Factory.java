/*
 * Dagger factory that builds LoginPresenter in two steps: it calls the constructor with the API
 * and view taken from their providers, then sets the userRepository field through
 * LoginPresenter_MembersInjector. get does both steps, so the presenters it returns are ready for
 * sendVerifyCode. newInstance only runs the constructor and leaves userRepository null until it is
 * injected separately.
 */
package com.draralor.vitaphone.activity.user.login;

import com.draralor.vitaphone.common.base.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<LoginContract.LoginApi> loginApiProvider;

  private final Provider<LoginContract.LoginView> viewProvider;

  private final Provider<AccountDataManager> userRepositoryProvider;

  public LoginPresenter_Factory(
      Provider<LoginContract.LoginApi> loginApiProvider,
      Provider<LoginContract.LoginView> viewProvider,
      Provider<AccountDataManager> userRepositoryProvider) {
    this.loginApiProvider = loginApiProvider;
    this.viewProvider = viewProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LoginPresenter get() {
    LoginPresenter instance =
        new LoginPresenter(loginApiProvider.get(), viewProvider.get());
    LoginPresenter_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    return instance;
  }

  public static LoginPresenter_Factory create(
      Provider<LoginContract.LoginApi> loginApiProvider,
      Provider<LoginContract.LoginView> viewProvider,
      Provider<AccountDataManager> userRepositoryProvider) {
    return new LoginPresenter_Factory(loginApiProvider, viewProvider, userRepositoryProvider);
  }

  public static LoginPresenter newInstance(LoginContract.LoginApi loginApi, LoginContract.LoginView view) {
    return new LoginPresenter(loginApi, view);
  }
}
