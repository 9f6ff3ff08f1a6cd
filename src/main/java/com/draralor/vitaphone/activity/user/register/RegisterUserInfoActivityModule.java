/*
 * Holds the user-info screen's view from construction and exposes it, with RegisterUserInfoModel
 * as the contract model. Both bindings are activity-scoped, so one component reuses a single
 * instance of each.
 */
package com.draralor.vitaphone.activity.user.register;

import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class RegisterUserInfoActivityModule {
    private RegisterUserInfoContract.RegisterUserInfoContractView view;


    public RegisterUserInfoActivityModule(RegisterUserInfoContract.RegisterUserInfoContractView view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    RegisterUserInfoContract.RegisterUserInfoContractView provideView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    RegisterUserInfoContract.RegisterUserInfoContractModel provideModel(RegisterUserInfoModel model) {
        return model;
    }
}
