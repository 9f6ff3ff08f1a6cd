/*
 * Supplies the CompositeReportView binding by calling the module's provideView, so the view is
 * whatever object the module was built with. get and proxyProvideView both throw a
 * NullPointerException if that view is null. A module built with a null view therefore fails at
 * the first lookup rather than at construction.
 */
package com.draralor.vitaphone.activity.report.composite;

import dagger.internal.Preconditions;

public final class CompositeReportModule_ProvideViewFactory implements dagger.internal.Factory<CompositeReportContract.CompositeReportView> {
  private final CompositeReportModule module;

  public CompositeReportModule_ProvideViewFactory(CompositeReportModule module) {
    this.module = module;
  }

  @Override
  public CompositeReportContract.CompositeReportView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CompositeReportModule_ProvideViewFactory create(CompositeReportModule module) {
    return new CompositeReportModule_ProvideViewFactory(module);
  }

  public static CompositeReportContract.CompositeReportView proxyProvideView(
      CompositeReportModule instance) {
    return Preconditions.checkNotNull(
        instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
