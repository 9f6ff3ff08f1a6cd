/*
 * Factory for the module's providePresenter binding: it takes a ForgetPasswordModel from the given
 * provider, passes it through the module, and rejects a null result.
 */
package com.draralor.vitaphone.activity.user.password;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ForgetPasswordModule_ProvidePresenterFactory implements Factory {
  private final ForgetPasswordModule module;

  private final Provider<ForgetPasswordModel> presenterProvider;

  public ForgetPasswordModule_ProvidePresenterFactory(ForgetPasswordModule module, Provider<ForgetPasswordModel> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public Object get() {
    // Factory is implemented raw, so get returns Object. The component's unchecked assignment to a
    // typed provider supplies the type.
    return createPresenter();
  }

  public ForgetPasswordContract.Model createPresenter() {
    // Calls get on the model provider each time; with a memoized provider this is one model. A
    // null from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePresenter(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ForgetPasswordModule_ProvidePresenterFactory create(ForgetPasswordModule module, Provider<ForgetPasswordModel> presenterProvider) {
    return new ForgetPasswordModule_ProvidePresenterFactory(module, presenterProvider);
  }

  /**
   * Static variant for a caller that already holds a model rather than a provider. It applies the
   * same null check.
   */
  public static ForgetPasswordContract.Model providePresenter(ForgetPasswordModule instance, ForgetPasswordModel presenter) {
    return Preconditions.checkNotNull(instance.providePresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
