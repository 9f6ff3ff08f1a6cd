/*
 * Declares the activity-scoped component that takes AppComponent as a dependency, uses
 * RegisterUserInfoActivityModule and injects RegisterUserInfoActivity.
 */
package com.draralor.vitaphone.activity.user.register;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = RegisterUserInfoActivityModule.class)
public interface RegisterUserInfoActivityComponent {
    void inject(RegisterUserInfoActivity targetActivity);
}
