/*
 * Dagger factory for LoginApiImpl: every get() call pulls a RequestObservable from the held
 * provider and constructs a new instance, and create() wraps a provider for use by the component.
 */
package com.draralor.vitaphone.activity.user.login;

import com.bravitec.frame.request.RequestObservable;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoginApiImpl_Factory implements Factory<LoginApiImpl> {
  private final Provider<RequestObservable> clientProvider;

  public LoginApiImpl_Factory(Provider<RequestObservable> clientProvider) {  
    this.clientProvider = clientProvider;
  }

  @Override  
  public LoginApiImpl get() {  
    return new LoginApiImpl(clientProvider.get());
  }

  public static LoginApiImpl_Factory create(Provider<RequestObservable> clientProvider) {  
    return new LoginApiImpl_Factory(clientProvider);
  }
}
