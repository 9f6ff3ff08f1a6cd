/*
 * Drives the forget-password screen. It validates input locally, then asks the model to reset a
 * password or the account repository to send a verification code, and reports results to the View
 * on the main thread. The view, its context and the application are captured once, when the object
 * is constructed, from the reference the base class holds. Each validator returns a string
 * resource id for an error, or -1 when the input passes.
 */
package com.draralor.vitaphone.activity.user.password;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.user.RegisterInputValidator;
import com.draralor.vitaphone.common.base.AccountDataManager;
import com.draralor.vitaphone.common.account.InputValidator;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;

import javax.inject.Inject;

@ActivityScope
public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordContract.Model, ForgetPasswordContract.View> {

    static final String TAG = "ForgetPasswordPresenter";
    /**
     * Filled by injection rather than the constructor. Only requestVerifyCode uses it;
     * resetPassword goes through the model.
     */
    @Inject
    AccountDataManager repository;
    // Taken from the view reference that the base constructor has already set
    private Context context = (ForgetPasswordActivity) super.view.get();
    /**
     * This private field hides the base field of the same name. The callbacks below still check it
     * for null.
     */
    private ForgetPasswordContract.View view = super.view.get();
    /**
     * Depends on context, so it must stay below that field. Both casts require the view to be a
     * ForgetPasswordActivity, or construction throws ClassCastException.
     */
    private VitaPhoneApplication application = (VitaPhoneApplication) ((Activity) context).getApplication();

    @Inject
    public ForgetPasswordPresenter(ForgetPasswordContract.Model model, ForgetPasswordContract.View view) {
        super(model, view);
    }

    /**
     * Progress is shown before validation. If validation fails, showMessage both hides it and
     * shows the resource text. A result of -1 goes on to the model call; any other value is a
     * string id and stops here.
     */
    public void resetPassword(String account, String code, String password, String confirmPassword) {
        if (view != null) {
            view.showProgress();
        }

        int res = RegisterInputValidator.validatePasswordConfirm(account, code, password, confirmPassword);
        if (-1 != res) {
            if (view != null) {
                view.showMessage(context.getResources().getString(res));
            }
            return;
        }

        // Results are delivered on the main thread; the model decides the thread the work runs on.
        model.resetPassword(account, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Success requires a non-null BaseResponse with code 0. That path calls
                        // hideProgress, which the activity treats as the reset-success signal.
                        if (null != o) {
                            if (o instanceof BaseResponse) {
                                if (((BaseResponse)o).getCode() == 0) {
                                    if (view != null) {
                                        view.hideProgress();
                                    }
                                    return;
                                }
                            }
                        }

                        // Any other item, such as a non-BaseResponse or a nonzero code, becomes an
                        // ApiException with a fixed code and goes to onError, so the user sees its
                        // message.
                        onError(new ApiException(1006, ApiException.getErrorMessage(context, 1006), null));

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void requestVerifyCode(String phone) {
        // Validates the already formatted phone. A bad number reports the resource text through
        // onVerifyCodeFailed, which also hides the activity's loading.
        int res = InputValidator.validatePhone(phone);
        if (-1 != res) {
            if (view != null) {
                view.onVerifyCodeFailed(context.getResources().getString(res));
            }
            return;
        }
        // Any emitted item counts as success, whatever its content, and starts the view's
        // countdown.
        repository.sendVerifyCode(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        if (view != null) {
                            view.onVerifyCodeSent();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // The error message goes straight to the view, which re-enables the
                            // get-code button.
                            view.onVerifyCodeFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

}
