/*
 * Sets the presenter field of a BasePresenterActivity from a Provider. create wraps the provider,
 * injectMembers takes one value from it per call, and injectPresenter does the plain field
 * assignment, which callers can also use directly with a ready presenter.
 */
package com.bravitec.frame.ui;

import dagger.MembersInjector;

import com.bravitec.frame.base.BasePresenter;

import javax.inject.Provider;

public final class BasePresenterActivity_MembersInjector<P extends BasePresenter> implements MembersInjector<BasePresenterActivity<P>> {
  private final Provider<P> provider;

  public BasePresenterActivity_MembersInjector(Provider<P> provider) {
    this.provider = provider;
  }

  public static <P extends BasePresenter> MembersInjector<BasePresenterActivity<P>> create(Provider<P> provider) {
    return new BasePresenterActivity_MembersInjector<P>(provider);
  }

  @Override
  public void injectMembers(BasePresenterActivity<P> instance) {
    // Whether repeated calls share one presenter depends on how the provider is scoped.
    injectPresenter(instance, provider.get());
  }

  public static <P extends BasePresenter> void injectPresenter(BasePresenterActivity<P> instance, P presenter) {
    instance.presenter = presenter;
  }
}
