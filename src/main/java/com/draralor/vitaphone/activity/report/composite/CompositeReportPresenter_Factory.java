/*
 * Creates a CompositeReportPresenter from an API provider and a view provider, calling both anew
 * on every get. The factory keeps no instance itself. DaggerCompositeReportComponent wraps it in
 * DoubleCheck, so one presenter is made per component, on the first request.
 */
package com.draralor.vitaphone.activity.report.composite;

import javax.inject.Provider;

public final class CompositeReportPresenter_Factory implements dagger.internal.Factory<CompositeReportPresenter> {
  private final Provider<CompositeReportContract.CompositeReportApi> presenterApiProvider;

  private final Provider<CompositeReportContract.CompositeReportView> viewProvider;

  public CompositeReportPresenter_Factory(
      Provider<CompositeReportContract.CompositeReportApi> presenterApiProvider,
      Provider<CompositeReportContract.CompositeReportView> viewProvider) {
    this.presenterApiProvider = presenterApiProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public CompositeReportPresenter get() {
    return new CompositeReportPresenter(presenterApiProvider.get(), viewProvider.get());
  }

  public static CompositeReportPresenter_Factory create(
      Provider<CompositeReportContract.CompositeReportApi> presenterApiProvider,
      Provider<CompositeReportContract.CompositeReportView> viewProvider) {
    return new CompositeReportPresenter_Factory(presenterApiProvider, viewProvider);
  }
}
