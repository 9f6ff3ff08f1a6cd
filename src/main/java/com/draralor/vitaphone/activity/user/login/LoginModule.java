/*
 * Dagger module for the login screen. It hands out the view passed to its constructor, and binds
 * LoginApi to a LoginApiImpl that Dagger builds itself. Both bindings are activity scoped.
 */
package com.draralor.vitaphone.activity.user.login;

import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Provides;

@dagger.Module
public class LoginModule {
    private LoginContract.LoginView view;

    public LoginModule(LoginContract.LoginView view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    LoginContract.LoginView provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    LoginContract.LoginApi provideLoginPresenter(LoginApiImpl apiImpl) {
        return apiImpl;
    }
}
