/*
 * Holds the registration view passed in at construction and exposes RegisterModel as the contract
 * model. Both bindings are activity-scoped, so one component shares a single instance of each.
 */
package com.draralor.vitaphone.activity.user.register;

import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class RegisterActivityModule {
    private RegisterContract.RegisterContractView view;


    public RegisterActivityModule(RegisterContract.RegisterContractView view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    RegisterContract.RegisterContractView provideView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    RegisterContract.RegisterContractModel provideModel(RegisterModel model) {
        return model;
    }
}
