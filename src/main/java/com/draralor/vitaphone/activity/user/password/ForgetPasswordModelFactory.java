/*
 * Builds ForgetPasswordModel instances for the dependency graph. Both get and createInstance
 * construct a new model from whatever the RequestObservable provider returns.
 */
package com.draralor.vitaphone.activity.user.password;

import com.bravitec.frame.request.RequestObservable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgetPasswordModelFactory
  implements Factory
{
  private final Provider<RequestObservable> requestObservableProvider;
  
  public ForgetPasswordModelFactory(Provider<RequestObservable> requestObservableProvider)
  {
    this.requestObservableProvider = requestObservableProvider;
  }
  
  public static ForgetPasswordModelFactory create(Provider<RequestObservable> requestObservableProvider)
  {
    return new ForgetPasswordModelFactory(requestObservableProvider);
  }
  
  @Override
  public Object get()
  {
    return createInstance();
  }
  
  public ForgetPasswordModel createInstance()
  {
    // A new model is built on every call, and the provider is queried each time.
    return new ForgetPasswordModel(this.requestObservableProvider.get());
  }
}
