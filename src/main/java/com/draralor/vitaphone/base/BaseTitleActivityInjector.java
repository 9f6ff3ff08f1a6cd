/*
 * Dagger members injector for BaseTitleActivity. It keeps the presenter Provider passed in at
 * construction. On each injectMembers call it takes one presenter from that Provider and passes
 * it, with the activity, to the base presenter activity injector, which stores it.
 */
package com.draralor.vitaphone.base;

import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.ui.BasePresenterActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseTitleActivityInjector<P extends BasePresenter> implements MembersInjector<BaseTitleActivity<P>> {
  private final Provider<P> presenterProvider;

  public BaseTitleActivityInjector(Provider<P> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <P extends BasePresenter> MembersInjector<BaseTitleActivity<P>> create(
      Provider<P> presenterProvider) {
    return new BaseTitleActivityInjector<P>(presenterProvider);
  }

  @Override
  public void injectMembers(BaseTitleActivity<P> instance) {
    BasePresenterActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
  }
}
