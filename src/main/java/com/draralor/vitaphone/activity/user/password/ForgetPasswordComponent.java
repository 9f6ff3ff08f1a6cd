/*
 * Declares the activity-scoped Dagger component that assembles the forget-password dependencies
 * and injects ForgetPasswordActivity.
 */
package com.draralor.vitaphone.activity.user.password;

import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = ForgetPasswordModule.class)
public interface ForgetPasswordComponent {

    void inject(ForgetPasswordActivity activity);

}
