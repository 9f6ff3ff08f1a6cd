/*
 * Sets the repository field of a ForgetPasswordPresenter to an AccountDataManager. The static
 * injectBasePresenter does the assignment and is also called by the presenter factory. inject and
 * injectMembers take the value from the stored provider and pass it on.
 */
package com.draralor.vitaphone.activity.user.password;

import com.draralor.vitaphone.common.base.AccountDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetPasswordPresenterMembersInjector
  implements MembersInjector
{
  private final Provider<AccountDataManager> accountDataManagerProvider;
  
  public ForgetPasswordPresenterMembersInjector(Provider<AccountDataManager> accountDataManagerProvider)
  {
    this.accountDataManagerProvider = accountDataManagerProvider;
  }
  
  public static MembersInjector<ForgetPasswordPresenter> create(Provider<AccountDataManager> accountDataManagerProvider)
  {
    return new ForgetPasswordPresenterMembersInjector(accountDataManagerProvider);
  }
  
  public static void injectBasePresenter(ForgetPasswordPresenter presenter, AccountDataManager accountDataManager)
  {
    // Writes the field directly, so it must stay visible to this package. Any earlier value is
    // overwritten.
    presenter.repository = accountDataManager;
  }
  
  @Override
  public void injectMembers(Object instance)
  {
    // The cast throws ClassCastException for any object that is not a ForgetPasswordPresenter.
    inject((ForgetPasswordPresenter) instance);
  }
  
  public void inject(ForgetPasswordPresenter presenter)
  {
    injectBasePresenter(presenter, this.accountDataManagerProvider.get());
  }
}
