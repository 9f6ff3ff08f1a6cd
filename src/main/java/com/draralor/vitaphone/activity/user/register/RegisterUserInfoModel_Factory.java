/*
 * Dagger factory for RegisterUserInfoModel: each get() builds a new instance from whatever
 * RequestObservable the provider returns at that moment, and create() only wraps the provider.
 */
package com.draralor.vitaphone.activity.user.register;

import com.bravitec.frame.request.RequestObservable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterUserInfoModel_Factory implements Factory<RegisterUserInfoModel> {
  private final Provider<RequestObservable> commonComponentProvider;

  public RegisterUserInfoModel_Factory(Provider<RequestObservable> commonComponentProvider) {
    this.commonComponentProvider = commonComponentProvider;
  }

  @Override
  public RegisterUserInfoModel get() {
    return new RegisterUserInfoModel(commonComponentProvider.get());
  }

  public static RegisterUserInfoModel_Factory create(Provider<RequestObservable> commonComponentProvider) {
    return new RegisterUserInfoModel_Factory(commonComponentProvider);
  }
}
