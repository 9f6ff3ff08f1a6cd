/*
 * Wires the registration screen's objects together. The builder collects a RegisterActivityModule
 * and an AppComponent, and build() rejects either one if it is missing. initialize() chains the
 * providers: the app's request source feeds RegisterModel, the module turns that into the contract
 * model and supplies the view, and those two plus an AccountDataManager build RegisterPresenter.
 * Every binding is wrapped in DoubleCheck, so one component hands out a single cached instance per
 * binding. inject() puts that presenter on the activity.
 */
package com.draralor.vitaphone.activity.user.register;

import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.common.account.DataManagerModule;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.ui.BasePresenterActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRegisterActivityComponent implements RegisterActivityComponent {
  /**
   * Adapts the parent AppComponent into a RequestObservable provider, which both the model chain
   * and the data-manager binding use.
   */
  private CommonComponentProvider appComponentProvider;

  private Provider<RegisterModel> registerModelProvider;

  private Provider<RegisterContract.RegisterContractModel> modelProvider;

  private Provider<RegisterContract.RegisterContractView> viewProvider;

  private Provider<AccountDataManager> dataManagerProvider;

  private Provider<RegisterPresenter> presenterProvider;

  private DaggerRegisterActivityComponent(RegisterActivityComponentBuilder builder) {
    initialize(builder);
  }

  public static RegisterActivityComponentBuilder builder() {
    return new RegisterActivityComponentBuilder();
  }

  /**
   * Order matters here: each provider is built from providers assigned on earlier lines, so moving
   * a line above its inputs would pass a null provider into a factory.
   */
  private void initialize(final RegisterActivityComponentBuilder builder) {
    this.appComponentProvider = new CommonComponentProvider(builder.appComponent);
    this.registerModelProvider = DoubleCheck.provider(RegisterModel_Factory.create(appComponentProvider));
    this.modelProvider =
        DoubleCheck.provider(
            RegisterActivityModule_ProvideModelFactory.create(
                builder.module, registerModelProvider));
    this.viewProvider = DoubleCheck.provider(RegisterActivityModule_ProvideViewFactory.create(builder.module));
    // The data manager reaches the request source through appComponentProvider on its own, apart
    // from the RegisterModel chain.
    this.dataManagerProvider = DoubleCheck.provider(DataManagerModule.create(appComponentProvider));
    this.presenterProvider =
        DoubleCheck.provider(
            RegisterPresenter_Factory.create(modelProvider, viewProvider, dataManagerProvider));
  }

  @Override
  public void inject(RegisterActivity activity) {
    injectRegisterActivity(activity);
  }

  private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
    // The first presenterProvider.get() builds the model, view and presenter, and later inject
    // calls on the same component reuse that presenter.
    BasePresenterActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private static class CommonComponentProvider implements Provider<RequestObservable> {
    private final AppComponent appComponent;

    CommonComponentProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RequestObservable get() {
      // Asks the parent on every get(); a null result throws NullPointerException with this
      // message.
      return Preconditions.checkNotNull(appComponent.getRequestObservable(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class RegisterActivityComponentBuilder {
    private RegisterActivityModule module;

    private AppComponent appComponent;

    private RegisterActivityComponentBuilder() {}

    /**
     * Both setters must run first; a missing input throws IllegalStateException naming that type,
     * with the module checked before appComponent.
     */
    public RegisterActivityComponent build() {
      if (module == null) {
        throw new IllegalStateException(RegisterActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRegisterActivityComponent(this);
    }

    public RegisterActivityComponentBuilder setModule(RegisterActivityModule module) {
      // checkNotNull rejects null at set time, so build() only finds null when a setter was never
      // called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public RegisterActivityComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
