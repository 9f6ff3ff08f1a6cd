/*
 * Wires the composite-report screen. The builder collects a CompositeReportModule and an
 * AppComponent. initialize chains providers from the app's RequestObservable to the API
 * implementation, the API binding, the view and the presenter. inject then gives that presenter to
 * a fragment. Every provider is wrapped in DoubleCheck, so each binding is created lazily on first
 * use and shared within one component.
 */
package com.draralor.vitaphone.activity.report.composite;

import dagger.internal.Preconditions;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.ui.BasePresenterFragment_MembersInjector;

import javax.inject.Provider;

public final class DaggerCompositeReportComponent implements CompositeReportComponent {
    private Provider<CompositeReportContract.CompositeReportApi> apiProvider;

    private Provider<CompositeReportContract.CompositeReportView> viewProvider;

    private AppComponentProvider contextProvider;

    private Provider<CompositeReportApiImpl> apiImplProvider;

    private Provider<CompositeReportPresenter> presenterProvider;

    private DaggerCompositeReportComponent(CompositeReportComponentBuilder builder) {

        initialize(builder);
    }

    public static CompositeReportComponentBuilder builder() {
        return new CompositeReportComponentBuilder();
    }

    private void initialize(final CompositeReportComponentBuilder builder) {
        // The order matters because each factory takes providers created on the lines before it.
        // The RequestObservable source therefore comes first and the presenter last.
        this.contextProvider = new AppComponentProvider(builder.appComponent);
        // DoubleCheck keeps the first result, so at most one CompositeReportApiImpl exists per
        // component.
        this.apiImplProvider = dagger.internal.DoubleCheck.provider(CompositeReportApiImpl_Factory.create(contextProvider));
        this.apiProvider = dagger.internal.DoubleCheck.provider(CompositeReportModule_ProvideApiFactory.create(builder.module, apiImplProvider));
        this.viewProvider = dagger.internal.DoubleCheck.provider(CompositeReportModule_ProvideViewFactory.create(builder.module));
        this.presenterProvider = dagger.internal.DoubleCheck.provider(CompositeReportPresenter_Factory.create(apiProvider, viewProvider));
    }

    @Override
    public void inject(CompositeReportFragment fragment) {
        injectFragment(fragment);
    }

    private CompositeReportFragment injectFragment(CompositeReportFragment instance) {
        // Repeated inject calls on the same component give every fragment the same presenter
        // instance.
        BasePresenterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
        return instance;
    }

    public static final class CompositeReportComponentBuilder {
        private CompositeReportModule module;

        private AppComponent appComponent;

        private CompositeReportComponentBuilder() {
        }

        /**
         * Both inputs are required. A missing one fails here with an IllegalStateException naming
         * its class, before any provider is built.
         */
        public CompositeReportComponent build() {
            if (module == null) {
                throw new IllegalStateException(CompositeReportModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerCompositeReportComponent(this);
        }

        public CompositeReportComponentBuilder setModule(CompositeReportModule module) {
            // A null argument throws NullPointerException immediately, not later at build.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public CompositeReportComponentBuilder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapts AppComponent into a RequestObservable provider. Each get re-reads
     * getRequestObservable and rejects null. Because the API implementation provider is memoized,
     * this runs once per component.
     */
    private static class AppComponentProvider implements Provider<RequestObservable> {
        private final AppComponent appComponent;

        AppComponentProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RequestObservable get() {
            return Preconditions.checkNotNull(appComponent.getRequestObservable(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
