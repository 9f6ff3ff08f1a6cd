/*
 * Wires the user-info registration screen. The builder requires a RegisterUserInfoActivityModule
 * and an AppComponent. initialize() links the app's request source to RegisterUserInfoModel,
 * passes that model and the module's view through the module's factories, and builds
 * RegisterUserInfoPresenter from the model and the view. Every provider is wrapped in DoubleCheck,
 * so one component keeps a single instance per binding, and inject() sets the activity's presenter
 * through the base activity's injector.
 */
package com.draralor.vitaphone.activity.user.register;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.ui.BasePresenterActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRegisterUserInfoActivityComponent
    implements RegisterUserInfoActivityComponent {
  private UserInfoCommonComponentProvider appComponentProvider;

  private Provider<RegisterUserInfoModel> userInfoModelProvider;

  private Provider<RegisterUserInfoContract.RegisterUserInfoContractModel> modelProvider;

  private Provider<RegisterUserInfoContract.RegisterUserInfoContractView> viewProvider;

  private Provider<RegisterUserInfoPresenter> presenterProvider;

  private DaggerRegisterUserInfoActivityComponent(RegisterUserInfoActivityComponentBuilder builder) {
    initialize(builder);
  }

  public static RegisterUserInfoActivityComponentBuilder builder() {
    return new RegisterUserInfoActivityComponentBuilder();
  }

  /**
   * Providers are assigned in dependency order; each factory receives providers created on earlier
   * lines, so reordering would hand a factory a null provider.
   */
  private void initialize(final RegisterUserInfoActivityComponentBuilder builder) {
    this.appComponentProvider = new UserInfoCommonComponentProvider(builder.appComponent);
    this.userInfoModelProvider =
        DoubleCheck.provider(RegisterUserInfoModel_Factory.create(appComponentProvider));
    this.modelProvider =
        DoubleCheck.provider(
            RegisterUserInfoModule_ProvideModelFactory.create(
                builder.module, userInfoModelProvider));
    // The view binding depends only on the module, not on the request source.
    this.viewProvider = DoubleCheck.provider(RegisterUserInfoModule_ProvideViewFactory.create(builder.module));
    this.presenterProvider =
        DoubleCheck.provider(RegisterUserInfoPresenter_Factory.create(modelProvider, viewProvider));
  }

  @Override
  public void inject(RegisterUserInfoActivity activity) {
    injectRegisterUserInfoActivity(activity);
  }

  private RegisterUserInfoActivity injectRegisterUserInfoActivity(
      RegisterUserInfoActivity instance) {
    // Creation is lazy: the first inject builds the model, view and presenter, and later injects
    // with this component reuse them.
    BasePresenterActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private static class UserInfoCommonComponentProvider implements Provider<RequestObservable> {
    private final AppComponent appComponent;

    UserInfoCommonComponentProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RequestObservable get() {
      // The parent is queried on each get(); a null result throws NullPointerException instead of
      // reaching the model.
      return Preconditions.checkNotNull(appComponent.getRequestObservable(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class RegisterUserInfoActivityComponentBuilder {
    private RegisterUserInfoActivityModule module;

    private AppComponent appComponent;

    private RegisterUserInfoActivityComponentBuilder() {}

    /**
     * Throws IllegalStateException naming the first missing input, checking the module before
     * appComponent.
     */
    public RegisterUserInfoActivityComponent build() {
      if (module == null) {
        throw new IllegalStateException(RegisterUserInfoActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRegisterUserInfoActivityComponent(this);
    }

    public RegisterUserInfoActivityComponentBuilder setModule(RegisterUserInfoActivityModule module) {
      // checkNotNull rejects null here, so build() fails only for a setter that was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public RegisterUserInfoActivityComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
