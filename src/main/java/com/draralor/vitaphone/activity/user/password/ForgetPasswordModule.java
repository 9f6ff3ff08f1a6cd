/*
 * Dagger module that holds the forget-password View given at construction and exposes it and the
 * model as activity-scoped bindings. providePresenter returns the ForgetPasswordModel it is given
 * as the contract Model.
 */
package com.draralor.vitaphone.activity.user.password;

import com.bravitec.frame.base.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class ForgetPasswordModule {

    private ForgetPasswordContract.View view;

    public ForgetPasswordModule(ForgetPasswordContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    ForgetPasswordContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    ForgetPasswordContract.Model providePresenter(ForgetPasswordModel model) {
        return model;
    }
}
