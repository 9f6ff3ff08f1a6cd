/*
 * Dagger factory for the contract model: get() takes a RegisterUserInfoModel from its provider and
 * passes it through RegisterUserInfoActivityModule.provideModel. Preconditions.checkNotNull makes
 * a null result fail at once with a NullPointerException carrying the message, instead of handing
 * null to the presenter.
 */
package com.draralor.vitaphone.activity.user.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegisterUserInfoModule_ProvideModelFactory implements Factory<RegisterUserInfoContract.RegisterUserInfoContractModel> {
  private final RegisterUserInfoActivityModule module;

  private final Provider<RegisterUserInfoModel> modelProvider;

  public RegisterUserInfoModule_ProvideModelFactory(RegisterUserInfoActivityModule module, Provider<RegisterUserInfoModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public RegisterUserInfoContract.RegisterUserInfoContractModel get() {
    return Preconditions.checkNotNull(module.provideModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RegisterUserInfoModule_ProvideModelFactory create(RegisterUserInfoActivityModule module, Provider<RegisterUserInfoModel> modelProvider) {
    return new RegisterUserInfoModule_ProvideModelFactory(module, modelProvider);
  }
}
