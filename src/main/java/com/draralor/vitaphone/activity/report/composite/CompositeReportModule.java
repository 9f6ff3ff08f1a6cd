/*
 * Supplies the screen's view, which is fixed when the module is constructed, and binds
 * CompositeReportApiImpl as the CompositeReportApi. Both bindings are activity-scoped.
 */
package com.draralor.vitaphone.activity.report.composite;

import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class CompositeReportModule {
    /**
     * Set once by the constructor and returned unchanged by provideView. A null here is rejected
     * by the view factory on first lookup, not at construction.
     */
    private CompositeReportContract.CompositeReportView view;
    public CompositeReportModule(CompositeReportContract.CompositeReportView view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    CompositeReportContract.CompositeReportView provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    CompositeReportContract.CompositeReportApi provideApi(CompositeReportApiImpl api) {
        return api;
    }
}
