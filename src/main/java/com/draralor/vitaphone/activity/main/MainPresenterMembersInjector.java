/*
 * Sets the account data manager field on an existing MainPresenter. injectMembers asks the
 * provider for a manager and routes it through the static setData. MainPresenterFactory also calls
 * setData directly, so both paths write the field the same way.
 */
package com.draralor.vitaphone.activity.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.draralor.vitaphone.common.base.AccountDataManager;

public final class MainPresenterMembersInjector implements MembersInjector<MainPresenter>{
    private final Provider<AccountDataManager> dataManagerProvider;

    public MainPresenterMembersInjector(Provider<AccountDataManager> dataManagerProvider) {

        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<MainPresenter> create(Provider<AccountDataManager> dataManagerProvider) {
        return new MainPresenterMembersInjector(dataManagerProvider);
    }

    @Override
    public void injectMembers(MainPresenter instance) {
        injectData(instance);
    }

    public void injectData(MainPresenter instance) {
        setData(instance, dataManagerProvider.get());
    }

    public static void setData(MainPresenter instance, AccountDataManager dataManager) {
        // Direct field write, so dataManager must stay visible to classes in this package.
        instance.dataManager = dataManager;
    }
}
