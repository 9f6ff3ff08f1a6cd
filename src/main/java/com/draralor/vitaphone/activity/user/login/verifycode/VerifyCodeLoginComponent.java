/*
 * Declares the activity-scoped Dagger component that builds the login dependencies from the app
 * component and the login module, and injects the verify-code login fragment.
 */
package com.draralor.vitaphone.activity.user.login.verifycode;

import com.draralor.vitaphone.activity.user.login.LoginModule;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = LoginModule.class)
public interface VerifyCodeLoginComponent {

    void inject(VerifyCodeLoginFragment verifyCodeLoginFragment);
}
