/*
 * Wires the forget-password screen by hand; its Builder takes a ForgetPasswordModule and an
 * AppComponent. initialize chains the providers. The app adapter feeds both the model and the
 * account repository, the module exposes the model as the contract Model and supplies the View,
 * and all three feed the presenter. Each provider except the adapter is memoized with DoubleCheck,
 * so one component yields one presenter. injectActivity places that presenter into the activity
 * through the base-activity injector.
 */
package com.draralor.vitaphone.activity.user.password;

import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.common.account.DataManagerModule;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.ui.BasePresenterActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * @see ForgetPasswordComponent
 */
public final class ForgetPasswordComponentImpl implements ForgetPasswordComponent {
    private Provider<ForgetPasswordContract.View> viewProvider;

    private Provider<ForgetPasswordModel> modelProvider;

    private Provider<ForgetPasswordContract.Model> presenterContractProvider;

    /**
     * Reads the request observable from the app component on every get. It is shared by the model
     * and repository factories.
     */
    private DependencyProvider componentProvider;

    private Provider<AccountDataManager> repositoryProvider;
    private Provider<ForgetPasswordPresenter> presenterProvider;

    private ForgetPasswordComponentImpl(Builder builder) {

        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers are created dependency-first. Moving the presenter line above any of its three
     * inputs would pass a null field to its factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.componentProvider = new DependencyProvider(builder.appComponent);
        this.modelProvider = DoubleCheck.provider(ForgetPasswordModelFactory.create(componentProvider));

        // The module method returns the same ForgetPasswordModel it receives, exposed as the
        // contract Model.
        this.presenterContractProvider =
                DoubleCheck.provider(ForgetPasswordModule_ProvidePresenterFactory.create(builder.module, modelProvider));

        this.viewProvider = DoubleCheck.provider(ForgetPasswordModule_ProvideViewFactory.create(builder.module));

        this.repositoryProvider =
                DoubleCheck.provider(DataManagerModule.create(componentProvider));

        // The first get builds the presenter, and later gets from this component return that same
        // instance.
        this.presenterProvider =
                DoubleCheck.provider(ForgetPasswordPresenterFactory.create(presenterContractProvider, viewProvider, repositoryProvider));
    }

    @Override
    public void inject(ForgetPasswordActivity activity) {
        injectActivity(activity);
    }

    /**
     * Fetches the memoized presenter, so two activities injected through one component would share
     * it.
     */
    private ForgetPasswordActivity injectActivity(ForgetPasswordActivity instance) {
        BasePresenterActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
        return instance;
    }

    private static class DependencyProvider implements Provider<RequestObservable> {
        private final AppComponent appComponent;

        DependencyProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RequestObservable get() {
            // A null from the app component throws a NullPointerException with this message.
            return Preconditions.checkNotNull(appComponent.getRequestObservable(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class Builder {
        private ForgetPasswordModule module;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Checks the module first, then the app component, and throws IllegalStateException naming
         * the first one missing.
         */
        public ForgetPasswordComponent build() {
            if (module == null) {
                throw new IllegalStateException(ForgetPasswordModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new ForgetPasswordComponentImpl(this);
        }

        /**
         * Rejects null immediately. A later call replaces the stored module.
         */
        public Builder setModule(ForgetPasswordModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
