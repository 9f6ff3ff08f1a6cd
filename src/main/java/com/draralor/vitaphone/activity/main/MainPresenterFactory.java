package com.draralor.vitaphone.activity.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.draralor.vitaphone.common.base.AccountDataManager;

/**
 * Dagger factory for MainPresenter. Every get() builds a new instance, so callers never share a
 * presenter through this factory.
 */
public final class MainPresenterFactory implements Factory<MainPresenter> {
    private final Provider<MainContract.View2> viewProvider;
    private final Provider<MainContract.Presenter> presenterProvider;
    private final Provider<AccountDataManager> dataManagerProvider;

    public MainPresenterFactory(Provider<MainContract.View2> viewProvider, Provider<MainContract.Presenter> presenterProvider, Provider<AccountDataManager> dataManagerProvider) {

        this.viewProvider = viewProvider;
        this.presenterProvider = presenterProvider;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public MainPresenter get() {
        return createInstance();
    }

    public MainPresenter createInstance() {
        // Constructor arguments come first and the data manager is set only afterwards, so the
        // MainPresenter constructor cannot rely on dataManager.
        MainPresenter instance = new MainPresenter(viewProvider.get(), presenterProvider.get());
        MainPresenterMembersInjector.setData(instance, dataManagerProvider.get());
        return instance;
    }

    public static MainPresenterFactory create(Provider<MainContract.View2> viewProvider, Provider<MainContract.Presenter> presenterProvider, Provider<AccountDataManager> dataManagerProvider) {
        return new MainPresenterFactory(viewProvider, presenterProvider, dataManagerProvider);
    }

    /**
     * This path skips field injection, so it does not set dataManager.
     */
    public static MainPresenter newInstance(MainContract.View2 view, MainContract.Presenter presenter) {
        return new MainPresenter(view, presenter);
    }
}
