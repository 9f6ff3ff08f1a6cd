/*
 * Wires the presenter graph for the verify-code login fragment by hand and injects the presenter.
 * The Builder collects a login module and an app component. The constructor chains providers in
 * initialize, and inject pulls the presenter from the last one in the chain. Every provider except
 * the app-component adapter is wrapped in DoubleCheck. So one component instance yields one
 * LoginApiImpl, LoginApi, LoginView, AccountDataManager and LoginPresenter, and each wrapper calls
 * its factory only on its first get.
 */
package com.draralor.vitaphone.activity.user.login.verifycode;

import com.draralor.vitaphone.activity.user.login.LoginApiImpl;
import com.draralor.vitaphone.activity.user.login.LoginApiImpl_Factory;
import com.draralor.vitaphone.activity.user.login.LoginContract;
import com.draralor.vitaphone.activity.user.login.LoginModule;
import com.draralor.vitaphone.activity.user.login.LoginModuleProvidePresenterFactory;
import com.draralor.vitaphone.activity.user.login.LoginModuleProvideViewFactory;
import com.draralor.vitaphone.activity.user.login.LoginPresenter;
import com.draralor.vitaphone.activity.user.login.LoginPresenter_Factory;
import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.common.account.DataManagerModule;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.ui.BasePresenterFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * @see VerifyCodeLoginComponent
 */
public final class VerifyCodeLoginComponentImpl implements VerifyCodeLoginComponent {
  private Provider<LoginContract.LoginApi> presenterContractProvider;

  private Provider<LoginApiImpl> modelProvider;

  /**
   * Adapter that reads the request observable from the app component on every get. The model and
   * repository providers both draw on it.
   */
  private DependencyProvider dependencyProvider;

  private Provider<AccountDataManager> repositoryProvider;

  private Provider<LoginPresenter> presenterProvider;

  private Provider<LoginContract.LoginView> viewProvider;

  private VerifyCodeLoginComponentImpl(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created dependency-first: the app adapter, then the model it feeds, the module's
   * contract and view, the repository, and last the presenter that takes three of them. Moving a
   * line above its inputs would hand a still-null field to a factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.dependencyProvider = new DependencyProvider(builder.appComponent);
    // Memoized, so every get through this component returns the same LoginApiImpl.
    this.modelProvider = DoubleCheck.provider(LoginApiImpl_Factory.create(dependencyProvider));

    this.presenterContractProvider =
        DoubleCheck.provider(LoginModuleProvidePresenterFactory.create(builder.loginModule, modelProvider));

    // The view binding needs only the login module.
    this.viewProvider = DoubleCheck.provider(LoginModuleProvideViewFactory.create(builder.loginModule));

    this.repositoryProvider =
        DoubleCheck.provider(DataManagerModule.create(dependencyProvider));

    // The first get builds the presenter from the three memoized providers above, and later gets
    // from this component return that same instance.
    this.presenterProvider =
        DoubleCheck.provider(LoginPresenter_Factory.create(presenterContractProvider, viewProvider, repositoryProvider));
  }

  @Override
  public void inject(VerifyCodeLoginFragment verifyCodeLoginFragment) {
    injectFragment(verifyCodeLoginFragment);
  }

  /**
   * Fetches the scoped presenter and hands it to the base fragment injector, so two fragments
   * injected through one component share one presenter.
   */
  private VerifyCodeLoginFragment injectFragment(VerifyCodeLoginFragment instance) {
    BasePresenterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private static class DependencyProvider implements Provider<RequestObservable> {
    private final AppComponent appComponent;

    DependencyProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RequestObservable get() {
      // A null from the app component throws a NullPointerException with this message, so null
      // never enters the graph.
      return Preconditions.checkNotNull(appComponent.getRequestObservable(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private LoginModule loginModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Both parts are required and are checked in this order, so when both are missing only the
     * module is reported, as an IllegalStateException naming its class.
     */
    public VerifyCodeLoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new VerifyCodeLoginComponentImpl(this);
    }

    /**
     * Null is rejected immediately with a NullPointerException. A second call replaces the earlier
     * value, and each setter returns the builder for chaining.
     */
    public Builder setLoginModule(LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
