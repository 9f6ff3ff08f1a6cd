/*
 * Puts a ForgetPasswordPresenter into a ForgetPasswordActivity. create wraps a presenter provider,
 * and each inject call takes one value from that provider and passes it to the base activity's
 * presenter injector.
 */
package com.draralor.vitaphone.activity.user.password;

import com.bravitec.frame.ui.BasePresenterActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetPasswordActivityMembersInjector
  implements MembersInjector
{
  private final Provider<ForgetPasswordPresenter> presenterProvider;
  
  public ForgetPasswordActivityMembersInjector(Provider<ForgetPasswordPresenter> presenterProvider)
  {
    this.presenterProvider = presenterProvider;
  }
  
  public static MembersInjector<ForgetPasswordActivity> create(Provider<ForgetPasswordPresenter> presenterProvider)
  {
    return new ForgetPasswordActivityMembersInjector(presenterProvider);
  }
  
  @Override
  public void injectMembers(Object instance)
  {
    // The untyped entry point casts, so passing anything other than a ForgetPasswordActivity
    // throws ClassCastException.
    inject((ForgetPasswordActivity) instance);
  }
  
  public void inject(ForgetPasswordActivity activity)
  {
    // The provider is asked again on every inject call, not once when this injector is built.
    BasePresenterActivity_MembersInjector.injectPresenter(activity, this.presenterProvider.get());
  }
}
