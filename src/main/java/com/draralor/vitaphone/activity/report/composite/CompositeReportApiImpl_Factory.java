/*
 * Builds a new CompositeReportApiImpl on each get call, taking the RequestObservable from the
 * supplied provider at that moment. DaggerCompositeReportComponent wraps this factory in
 * DoubleCheck, so it runs once per component.
 */
package com.draralor.vitaphone.activity.report.composite;

import com.bravitec.frame.request.RequestObservable;

import javax.inject.Provider;

public final class CompositeReportApiImpl_Factory implements dagger.internal.Factory<CompositeReportApiImpl> {
  private final Provider<RequestObservable> contextProvider;

  public CompositeReportApiImpl_Factory(Provider<RequestObservable> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CompositeReportApiImpl get() {
    return new CompositeReportApiImpl(contextProvider.get());
  }

  public static CompositeReportApiImpl_Factory create(Provider<RequestObservable> contextProvider) {
    return new CompositeReportApiImpl_Factory(contextProvider);
  }
}
