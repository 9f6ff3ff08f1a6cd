/*
 * Validates a profile, sends it through the contract model and reports the outcome to the view.
 * submitUserInfo shows progress and runs the request on the io scheduler. On success it updates
 * the application's current user when the pids match, then calls onInfoSubmitted; any error
 * reaches the view as its message.
 */
package com.draralor.vitaphone.activity.user.register;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.user.RegisterInputValidator;
import com.draralor.vitaphone.bean.UserInfo;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.model.BaseResponse;

import javax.inject.Inject;

/**
 * Checks the profile (name, sex, birth date) and submits it.
 */
@ActivityScope
public class RegisterUserInfoPresenter extends BasePresenter<RegisterUserInfoContract.RegisterUserInfoContractModel, RegisterUserInfoContract.RegisterUserInfoContractView> {

    @Inject
    public RegisterUserInfoPresenter(RegisterUserInfoContract.RegisterUserInfoContractModel model, RegisterUserInfoContract.RegisterUserInfoContractView view) {
        super(model, view);
    }

    public void submitUserInfo(final UserInfo userInfo) {
        // When view.get() returns null, nothing is validated or sent.
        final RegisterUserInfoContract.RegisterUserInfoContractView v = view.get();
        if (v == null) {
            return;
        }
        // validateUserInfo returns -1 when the name, sex or birth date is missing.
        if (-1 == RegisterInputValidator.validateUserInfo(userInfo)) {
            v.showErrorMessage(VitaPhoneApplication.getVitaInstance().getString(R.string.response_update_more_userinfo));
            return;
        }
        // Progress is shown only after validation passes, so a missing field gives a message
        // without a spinner.
        v.showLoadingProgress();
        // The request runs on the io scheduler and every callback comes back on the main thread,
        // so the view can be touched directly.
        model.submitUserInfo(userInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The logged-in user (profile completion) takes the new profile.
                        UserInfo current = VitaPhoneApplication.getVitaInstance().getUserInfo();
                        if (current != null && current.getPid() == userInfo.getPid()) {
                            VitaPhoneApplication.getVitaInstance().setUserInfo(userInfo);
                        }
                        // The view is looked up again because it may be gone by the time the
                        // response arrives.
                        if (view.get() != null) {
                            view.get().onInfoSubmitted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only reported; the application's current user is left
                        // unchanged.
                        if (view.get() != null) {
                            view.get().showErrorMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
