/*
 * Sets the dataManager field of an existing RegisterPresenter. injectMembers takes a value from
 * its provider on each call, while the static injectDataManager writes a value it is given; the
 * presenter factory uses the static one. Direct assignment works because the field is not private
 * and both classes share a package.
 */
package com.draralor.vitaphone.activity.user.register;

import com.draralor.vitaphone.common.base.AccountDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterPresenter_MembersInjector implements MembersInjector<RegisterPresenter> {
  private final Provider<AccountDataManager> dataManagerProvider;

  public RegisterPresenter_MembersInjector(Provider<AccountDataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<RegisterPresenter> create(
      Provider<AccountDataManager> dataManagerProvider) {
    return new RegisterPresenter_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(RegisterPresenter instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(RegisterPresenter instance, AccountDataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
