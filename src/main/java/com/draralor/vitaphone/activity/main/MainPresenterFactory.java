/*
 * Builds MainPresenter instances for the dependency graph. get constructs a presenter from the
 * model and view providers, then sets its account data manager through
 * MainPresenterMembersInjector.setData before returning it. The static newInstance builds one from
 * given parts but does not set that field, so a caller using it must set dataManager itself.
 */
package com.draralor.vitaphone.activity.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.draralor.vitaphone.common.base.AccountDataManager;

public final class MainPresenterFactory implements Factory<MainPresenter> {
    private final Provider<MainContract.MainModel> modelProvider;
    private final Provider<MainContract.MainView> viewProvider;
    private final Provider<AccountDataManager> dataManagerProvider;

    public MainPresenterFactory(Provider<MainContract.MainModel> modelProvider, Provider<MainContract.MainView> viewProvider, Provider<AccountDataManager> dataManagerProvider) {

        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public MainPresenter get() {
        return createInstance();
    }

    public MainPresenter createInstance() {
        // The model and view go through the constructor, but the data manager is a field, so it
        // can only be written once the instance exists.
        MainPresenter instance = new MainPresenter(modelProvider.get(), viewProvider.get());
        MainPresenterMembersInjector.setData(instance, dataManagerProvider.get());
        return instance;
    }

    public static MainPresenterFactory create(Provider<MainContract.MainModel> modelProvider, Provider<MainContract.MainView> viewProvider, Provider<AccountDataManager> dataManagerProvider) {
        return new MainPresenterFactory(modelProvider, viewProvider, dataManagerProvider);
    }

    public static MainPresenter newInstance(MainContract.MainModel model, MainContract.MainView view) {
        return new MainPresenter(model, view);
    }
}
