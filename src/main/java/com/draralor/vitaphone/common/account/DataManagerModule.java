/*
 * Dagger Factory that builds a new AccountDataManager on every get(), taking a RequestObservable
 * from the provider at that moment rather than at construction. Nothing is cached, so two calls
 * yield two separate managers. create is a static shorthand for the constructor.
 */
package com.draralor.vitaphone.common.account;

import com.draralor.vitaphone.common.base.AccountDataManager;
import com.bravitec.frame.request.RequestObservable;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Provides the AccountDataManager of the account screens' components.
 */
public final class DataManagerModule implements Factory<AccountDataManager> {
    private final Provider<RequestObservable> requestObservableProvider;

    public DataManagerModule(Provider<RequestObservable> requestObservableProvider) {
        this.requestObservableProvider = requestObservableProvider;
    }

    @Override
    public AccountDataManager get() {
        return new AccountDataManager(requestObservableProvider.get());
    }

    public static DataManagerModule create(Provider<RequestObservable> requestObservableProvider) {
        return new DataManagerModule(requestObservableProvider);
    }
}
