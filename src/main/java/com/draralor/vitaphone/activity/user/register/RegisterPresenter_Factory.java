/*
 * Makes RegisterPresenter instances. get() builds one from the model and view providers, then sets
 * its dataManager field from the third provider before returning it. newInstance builds one
 * without the data manager, so the code-request methods need that field set before they are used.
 */
package com.draralor.vitaphone.activity.user.register;

import com.draralor.vitaphone.common.base.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterPresenter_Factory implements Factory<RegisterPresenter> {
  private final Provider<RegisterContract.RegisterContractModel> modelProvider;

  private final Provider<RegisterContract.RegisterContractView> viewProvider;

  private final Provider<AccountDataManager> dataManagerProvider;

  public RegisterPresenter_Factory(
      Provider<RegisterContract.RegisterContractModel> modelProvider,
      Provider<RegisterContract.RegisterContractView> viewProvider,
      Provider<AccountDataManager> dataManagerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public RegisterPresenter get() {
    RegisterPresenter instance =
        new RegisterPresenter(modelProvider.get(), viewProvider.get());
    // Field injection comes after construction, so dataManager is still null while the constructor
    // and field initializers run.
    RegisterPresenter_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  public static RegisterPresenter_Factory create(
      Provider<RegisterContract.RegisterContractModel> modelProvider,
      Provider<RegisterContract.RegisterContractView> viewProvider,
      Provider<AccountDataManager> dataManagerProvider) {
    return new RegisterPresenter_Factory(modelProvider, viewProvider, dataManagerProvider);
  }

  public static RegisterPresenter newInstance(
      RegisterContract.RegisterContractModel model, RegisterContract.RegisterContractView view) {
    return new RegisterPresenter(model, view);
  }
}
