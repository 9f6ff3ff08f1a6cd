/*
 * Supplies the CompositeReportApi binding by taking a CompositeReportApiImpl from its provider and
 * passing it through the module's provideApi. Both get and proxyProvideApi throw a
 * NullPointerException with the message shown if the module returns null.
 */
package com.draralor.vitaphone.activity.report.composite;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompositeReportModule_ProvideApiFactory implements dagger.internal.Factory<CompositeReportContract.CompositeReportApi> {
  private final CompositeReportModule module;
  private final Provider<CompositeReportApiImpl> apiProvider;

  public CompositeReportModule_ProvideApiFactory(CompositeReportModule module, Provider<CompositeReportApiImpl> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public CompositeReportContract.CompositeReportApi get() {
    // Each call asks apiProvider for an implementation. Because the component wraps that provider
    // in DoubleCheck, every call still yields the same instance.
    return Preconditions.checkNotNull(module.provideApi(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CompositeReportModule_ProvideApiFactory create(CompositeReportModule module,
      Provider<CompositeReportApiImpl> apiProvider) {
    return new CompositeReportModule_ProvideApiFactory(module, apiProvider);
  }

  public static CompositeReportContract.CompositeReportApi proxyProvideApi(
      CompositeReportModule instance, CompositeReportApiImpl api) {
    // Applies the same null check as get, but uses a module and implementation supplied by the
    // caller instead of the stored providers.
    return Preconditions.checkNotNull(
        instance.provideApi(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
