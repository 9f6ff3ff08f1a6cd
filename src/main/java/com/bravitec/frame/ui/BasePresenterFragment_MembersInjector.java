/*
 * Sets the presenter field of a BasePresenterFragment from a Provider. create wraps the provider,
 * injectMembers takes one value from it per call and assigns it through injectPresenter, which can
 * also be called directly with a ready presenter.
 */
package com.bravitec.frame.ui;

import dagger.MembersInjector;

import com.bravitec.frame.base.BasePresenter;

import javax.inject.Provider;

public final class BasePresenterFragment_MembersInjector<P extends BasePresenter> implements MembersInjector<BasePresenterFragment<P>> {
  private final Provider<P> provider;

  public BasePresenterFragment_MembersInjector(Provider<P> provider) {
    this.provider = provider;
  }

  public static <P extends BasePresenter> MembersInjector<BasePresenterFragment<P>> create(Provider<P> provider) {
    return new BasePresenterFragment_MembersInjector<P>(provider);
  }

  @Override
  public void injectMembers(BasePresenterFragment<P> instance) {
    // Whether repeated calls share one presenter depends on how the provider is scoped.
    injectPresenter(instance, provider.get());
  }

  public static <P extends BasePresenter> void injectPresenter(BasePresenterFragment<P> instance, P presenter) {
    instance.presenter = presenter;
  }
}
