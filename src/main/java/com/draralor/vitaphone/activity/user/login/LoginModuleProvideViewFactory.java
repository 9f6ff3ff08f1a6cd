/*
 * Dagger factory that returns the LoginView held by a LoginModule. It works through get() and
 * provideView(), or through the static proxy for a given module. A null view from the module
 * causes checkNotNull to throw a NullPointerException with the shown message rather than return.
 */
package com.draralor.vitaphone.activity.user.login;

public final class LoginModuleProvideViewFactory implements dagger.internal.Factory {
  private final LoginModule module;

  public LoginModuleProvideViewFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideView();
  }

  public LoginContract.LoginView provideView() {
    return dagger.internal.Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoginModuleProvideViewFactory create(LoginModule module) {
    return new LoginModuleProvideViewFactory(module);
  }

  public static LoginContract.LoginView proxyProvideView(LoginModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
