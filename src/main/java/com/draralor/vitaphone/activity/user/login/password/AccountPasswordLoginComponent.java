/*
 * Declares the activity-scoped Dagger component for the account-password login fragment, built
 * from LoginModule and the app-wide AppComponent.
 */
package com.draralor.vitaphone.activity.user.login.password;

import com.draralor.vitaphone.activity.user.login.LoginModule;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(
    modules = LoginModule.class,
    dependencies = AppComponent.class
)
public interface AccountPasswordLoginComponent {
    void inject(AccountPasswordLoginFragment fragment);
}
