/*
 * Factory for the module's view binding: it returns the View the module was built with and refuses
 * null.
 */
package com.draralor.vitaphone.activity.user.password;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForgetPasswordModule_ProvideViewFactory implements Factory {
  private final ForgetPasswordModule module;

  public ForgetPasswordModule_ProvideViewFactory(ForgetPasswordModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return createView();
  }

  public ForgetPasswordContract.View createView() {
    // The module returns its stored view, so a module built with null fails here on first get, not
    // at construction.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ForgetPasswordModule_ProvideViewFactory create(ForgetPasswordModule module) {
    return new ForgetPasswordModule_ProvideViewFactory(module);
  }

  /**
   * Static variant that takes the module directly. It applies the same null check.
   */
  public static ForgetPasswordContract.View provideView(ForgetPasswordModule instance) {
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
