/*
 * Turns RegisterActivityModule.provideModel into a provider. get() pulls a RegisterModel from its
 * provider on each call and passes it through the module. The static provideModel does the same
 * for a model already in hand. Both paths throw NullPointerException if the module returns null.
 */
package com.draralor.vitaphone.activity.user.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegisterActivityModule_ProvideModelFactory implements Factory<RegisterContract.RegisterContractModel> {
  private final RegisterActivityModule module;

  private final Provider<RegisterModel> modelProvider;

  public RegisterActivityModule_ProvideModelFactory(
      RegisterActivityModule module, Provider<RegisterModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public RegisterContract.RegisterContractModel get() {
    // This class caches nothing; the component's DoubleCheck wrapper is what limits this call to
    // one per component.
    return Preconditions.checkNotNull(module.provideModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RegisterActivityModule_ProvideModelFactory create(
      RegisterActivityModule module, Provider<RegisterModel> modelProvider) {
    return new RegisterActivityModule_ProvideModelFactory(module, modelProvider);
  }

  public static RegisterContract.RegisterContractModel provideModel(
      RegisterActivityModule instance, RegisterModel model) {
    return Preconditions.checkNotNull(instance.provideModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
