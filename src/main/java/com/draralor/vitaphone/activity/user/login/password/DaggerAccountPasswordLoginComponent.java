/*
 * Builds the dependency graph for the account-password login screen and injects its presenter.
 * Builder collects a LoginModule and an AppComponent, and build checks both. initialize then wires
 * the providers in dependency order: request source, LoginApiImpl, the module's LoginApi and
 * LoginView, the AccountDataManager, and finally LoginPresenter. Each provider is wrapped in
 * DoubleCheck, so one component instance yields one object per provider however often inject runs.
 */
package com.draralor.vitaphone.activity.user.login.password;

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

public final class DaggerAccountPasswordLoginComponent implements AccountPasswordLoginComponent {
  private AppComponentProvider appComponentProvider;

  private Provider<LoginApiImpl> modelProvider;

  private Provider<LoginContract.LoginApi> viewProvider;

  private Provider<LoginContract.LoginView> interactorProvider;

  private Provider<AccountDataManager> dataProvider;

  private Provider<LoginPresenter> presenterProvider;

  private DaggerAccountPasswordLoginComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is created after the providers it takes. For example,
   * presenterProvider needs viewProvider, interactorProvider and dataProvider to exist already.
   */
  private void initialize(final Builder builder) {

    this.appComponentProvider = new AppComponentProvider(builder.appComponent);

    this.modelProvider =
        DoubleCheck.provider(
            LoginApiImpl_Factory.create(
                appComponentProvider));

    this.viewProvider =
        DoubleCheck.provider(LoginModuleProvidePresenterFactory.create(builder.loginModule, modelProvider));

    this.interactorProvider =
        DoubleCheck.provider(LoginModuleProvideViewFactory.create(builder.loginModule));

    // DataManagerModule.create also reads from the shared request-source provider, so it shares
    // the AppComponent's RequestObservable lookup with LoginApiImpl.
    this.dataProvider =
        DoubleCheck.provider(DataManagerModule.create(appComponentProvider));

    this.presenterProvider =
        DoubleCheck.provider(
            LoginPresenter_Factory.create(
                viewProvider, interactorProvider, dataProvider));
  }

  @Override
  public void inject(AccountPasswordLoginFragment fragment) {
    injectFragment(fragment);
  }

  /**
   * Fetches the presenter, which is created on the first get, and stores it through the base
   * fragment's injector. Later injections from this component reuse that same presenter.
   */
  private AccountPasswordLoginFragment injectFragment(AccountPasswordLoginFragment instance) {
    BasePresenterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private LoginModule loginModule;

    private AppComponent appComponent;

    private Builder() {}

    public AccountPasswordLoginComponent build() {
      // Both dependencies are required. A missing one fails here with an IllegalStateException
      // naming the class, before initialize runs.
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAccountPasswordLoginComponent(this);
    }

    public Builder loginModule(LoginModule loginModule) {
      // checkNotNull rejects null at the setter with a NullPointerException.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts the AppComponent into a Provider of its RequestObservable. The lookup runs on each get,
   * and a null result throws a NullPointerException with the given message.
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
