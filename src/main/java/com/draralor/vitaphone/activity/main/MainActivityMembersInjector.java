/*
 * Supplies a MainActivity with its presenter. Each injectMembers call asks the presenter provider
 * for a MainPresenter and passes it to the base presenter activity's injector, which sets it on
 * the activity.
 */
package com.draralor.vitaphone.activity.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.bravitec.frame.ui.BasePresenterActivity_MembersInjector;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
    private final Provider<MainPresenter> presenterProvider;

    public MainActivityMembersInjector(Provider<MainPresenter> presenterProvider) {

        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<MainPresenter> presenterProvider) {
        return new MainActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        injectPresenter(instance);
    }

    public void injectPresenter(MainActivity instance) {
        // The presenter field belongs to the base activity, so this class hands the assignment to
        // that class's injector.
        BasePresenterActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
    }

}
