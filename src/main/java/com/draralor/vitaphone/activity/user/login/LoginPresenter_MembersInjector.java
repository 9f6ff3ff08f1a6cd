/*
 * Sets LoginPresenter's field-injected userRepository from its provider. It does this either
 * through injectMembers on an existing instance or through the static injectUserRepository, which
 * LoginPresenter_Factory calls after construction. The direct assignment works because the field
 * is package-visible and this injector is in the same package.
 */
package com.draralor.vitaphone.activity.user.login;

import com.draralor.vitaphone.common.base.AccountDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<AccountDataManager> userRepositoryProvider;

  public LoginPresenter_MembersInjector(Provider<AccountDataManager> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<AccountDataManager> userRepositoryProvider) {
    return new LoginPresenter_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectUserRepository(LoginPresenter instance, AccountDataManager userRepository) {
    instance.userRepository = userRepository;
  }
}
