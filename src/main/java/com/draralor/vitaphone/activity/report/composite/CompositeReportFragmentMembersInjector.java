/*
 * Injects the presenter into a CompositeReportFragment. Each injectMembers call asks the provider
 * for a presenter and passes it with the fragment to
 * BasePresenterFragment_MembersInjector.injectPresenter. Whether the same presenter comes back on
 * later calls depends on the provider given to create.
 */
package com.draralor.vitaphone.activity.report.composite;

import dagger.MembersInjector;

import com.bravitec.frame.ui.BasePresenterFragment_MembersInjector;

import javax.inject.Provider;

public final class CompositeReportFragmentMembersInjector implements MembersInjector<CompositeReportFragment> {
    private final Provider<CompositeReportPresenter> presenterProvider;

    public CompositeReportFragmentMembersInjector(Provider<CompositeReportPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CompositeReportFragment> create(Provider<CompositeReportPresenter> presenterProvider) {
        return new CompositeReportFragmentMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CompositeReportFragment instance) {
        injectPresenter(instance);
    }

    public void injectPresenter(CompositeReportFragment instance) {
        // The presenter is fetched from the provider on every call and is not cached in this
        // class.
        BasePresenterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    }
}
