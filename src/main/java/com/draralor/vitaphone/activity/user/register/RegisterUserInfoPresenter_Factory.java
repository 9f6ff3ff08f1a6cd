/*
 * Dagger factory for RegisterUserInfoPresenter: every get() builds a new presenter, taking the
 * model and view from its two providers at that call, and create() only wraps the providers.
 */
package com.draralor.vitaphone.activity.user.register;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterUserInfoPresenter_Factory implements Factory<RegisterUserInfoPresenter> {
  private final Provider<RegisterUserInfoContract.RegisterUserInfoContractModel> modelProvider;

  private final Provider<RegisterUserInfoContract.RegisterUserInfoContractView> viewProvider;

  public RegisterUserInfoPresenter_Factory(Provider<RegisterUserInfoContract.RegisterUserInfoContractModel> modelProvider,
      Provider<RegisterUserInfoContract.RegisterUserInfoContractView> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public RegisterUserInfoPresenter get() {
    // Model first, then view, matching the presenter's constructor.
    return new RegisterUserInfoPresenter(modelProvider.get(), viewProvider.get());
  }

  public static RegisterUserInfoPresenter_Factory create(Provider<RegisterUserInfoContract.RegisterUserInfoContractModel> modelProvider,
      Provider<RegisterUserInfoContract.RegisterUserInfoContractView> viewProvider) {
    return new RegisterUserInfoPresenter_Factory(modelProvider, viewProvider);
  }
}
