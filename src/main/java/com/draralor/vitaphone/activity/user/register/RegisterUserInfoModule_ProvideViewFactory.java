/*
 * Dagger factory for the contract view: each get() asks RegisterUserInfoActivityModule.provideView
 * for it and throws a NullPointerException through Preconditions.checkNotNull if that returns
 * null.
 */
package com.draralor.vitaphone.activity.user.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegisterUserInfoModule_ProvideViewFactory implements Factory<RegisterUserInfoContract.RegisterUserInfoContractView> {
  private final RegisterUserInfoActivityModule module;

  public RegisterUserInfoModule_ProvideViewFactory(RegisterUserInfoActivityModule module) {
    this.module = module;
  }

  @Override
  public RegisterUserInfoContract.RegisterUserInfoContractView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RegisterUserInfoModule_ProvideViewFactory create(RegisterUserInfoActivityModule module) {
    return new RegisterUserInfoModule_ProvideViewFactory(module);
  }
}
