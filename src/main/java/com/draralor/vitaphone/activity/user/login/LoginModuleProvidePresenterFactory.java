/*
 * Dagger factory that yields the login LoginApi. It asks the stored provider for a LoginApiImpl
 * and passes it through LoginModule.provideLoginPresenter. get() and providePresenter() use the
 * module and provider given at construction. proxyProvidePresenter does the same for a
 * caller-given module and instance without a factory object.
 */
package com.draralor.vitaphone.activity.user.login;

import javax.inject.Provider;

public final class LoginModuleProvidePresenterFactory implements dagger.internal.Factory {
  private final LoginModule module;

  private final Provider<LoginApiImpl> presenterProvider;

  public LoginModuleProvidePresenterFactory(LoginModule module,
      Provider<LoginApiImpl> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public Object get() {
    return providePresenter();
  }

  public LoginContract.LoginApi providePresenter() {
    // checkNotNull throws a NullPointerException carrying this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideLoginPresenter(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoginModuleProvidePresenterFactory create(LoginModule module,
      Provider<LoginApiImpl> presenterProvider) {
    return new LoginModuleProvidePresenterFactory(module, presenterProvider);
  }

  public static LoginContract.LoginApi proxyProvidePresenter(LoginModule instance,
      LoginApiImpl presenter) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideLoginPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
