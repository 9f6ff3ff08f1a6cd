/*
 * Dagger component, scoped to one activity, that injects a CompositeReportFragment using
 * CompositeReportModule and AppComponent.
 */
package com.draralor.vitaphone.activity.report.composite;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = CompositeReportModule.class, dependencies = AppComponent.class)
public interface CompositeReportComponent {

    void inject(CompositeReportFragment fragment);


}
