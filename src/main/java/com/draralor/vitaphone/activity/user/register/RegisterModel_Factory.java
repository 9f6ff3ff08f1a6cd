/*
 * Builds a new RegisterModel on every get(), pulling its RequestObservable from the given provider
 * each time. The component's DoubleCheck wrapper is what keeps it to one model per component.
 */
package com.draralor.vitaphone.activity.user.register;

import com.bravitec.frame.request.RequestObservable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterModel_Factory implements Factory<RegisterModel> {
  private final Provider<RequestObservable> commonComponentProvider;

  public RegisterModel_Factory(Provider<RequestObservable> commonComponentProvider) {
    this.commonComponentProvider = commonComponentProvider;
  }

  @Override
  public RegisterModel get() {
    return new RegisterModel(commonComponentProvider.get());
  }

  public static RegisterModel_Factory create(Provider<RequestObservable> commonComponentProvider) {
    return new RegisterModel_Factory(commonComponentProvider);
  }
}
