/*
 * Turns RegisterActivityModule.provideView into a provider. get() and the static provideView both
 * return the view the module holds, and both throw NullPointerException when that view is null.
 */
package com.draralor.vitaphone.activity.user.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegisterActivityModule_ProvideViewFactory implements Factory<RegisterContract.RegisterContractView> {
  private final RegisterActivityModule module;

  public RegisterActivityModule_ProvideViewFactory(RegisterActivityModule module) {
    this.module = module;
  }

  @Override
  public RegisterContract.RegisterContractView get() {
    // No caching here; the component's DoubleCheck wrapper keeps the first view it receives.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RegisterActivityModule_ProvideViewFactory create(
      RegisterActivityModule module) {
    return new RegisterActivityModule_ProvideViewFactory(module);
  }

  public static RegisterContract.RegisterContractView provideView(
      RegisterActivityModule instance) {
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
