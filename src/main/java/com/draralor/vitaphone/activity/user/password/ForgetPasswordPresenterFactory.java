/*
 * Builds ForgetPasswordPresenter instances in two steps. First the presenter is constructed with
 * the model and view taken from their providers. Then its AccountDataManager field is set through
 * the members injector. get delegates to createInstance, while newForgetPasswordPresenter only
 * constructs.
 */
package com.draralor.vitaphone.activity.user.password;

import com.draralor.vitaphone.common.base.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgetPasswordPresenterFactory
    implements Factory
{
  private final Provider<ForgetPasswordContract.Model> modelProvider;
  private final Provider<ForgetPasswordContract.View> viewProvider;
  private final Provider<AccountDataManager> accountDataManagerProvider;
  
  public ForgetPasswordPresenterFactory(Provider<ForgetPasswordContract.Model> modelProvider, Provider<ForgetPasswordContract.View> viewProvider, Provider<AccountDataManager> accountDataManagerProvider)
  {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.accountDataManagerProvider = accountDataManagerProvider;
  }
  
  public static ForgetPasswordPresenterFactory create(Provider<ForgetPasswordContract.Model> modelProvider, Provider<ForgetPasswordContract.View> viewProvider, Provider<AccountDataManager> accountDataManagerProvider)
  {
    return new ForgetPasswordPresenterFactory(modelProvider, viewProvider, accountDataManagerProvider);
  }
  
  @Override
  public Object get()
  {
    return createInstance();
  }
  
  public ForgetPasswordPresenter createInstance()
  {
    ForgetPasswordPresenter presenter = new ForgetPasswordPresenter(this.modelProvider.get(), this.viewProvider.get());
    // Field injection follows construction, so repository is still unset while the presenter's
    // constructor runs. Code there must not rely on it.
    ForgetPasswordPresenterMembersInjector.injectBasePresenter(presenter, this.accountDataManagerProvider.get());
    return presenter;
  }
  
  /**
   * Skips field injection. A presenter made here has repository unset until a caller assigns it,
   * for example with ForgetPasswordPresenterMembersInjector.injectBasePresenter.
   */
  public static ForgetPasswordPresenter newForgetPasswordPresenter(ForgetPasswordContract.Model model, ForgetPasswordContract.View view)
  {
    return new ForgetPasswordPresenter(model, view);
  }
}
