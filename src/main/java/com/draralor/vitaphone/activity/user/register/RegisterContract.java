/*
 * Defines the contract between the registration screen and its data layer. The view receives
 * waiting, error, code-sent, code-failure and success callbacks. The model returns Observables of
 * BaseResponse for phone registration, third-party binding and chat-account activation, and must
 * support release().
 */
package com.draralor.vitaphone.activity.user.register;

import io.reactivex.Observable;

import com.draralor.vitaphone.common.base.BaseView;
import com.bravitec.frame.base.Releasable;
import com.bravitec.frame.net.model.BaseResponse;

public interface RegisterContract {


    interface RegisterContractView extends BaseView {

        void showWaiting();

        void showRequestError(String message);

        void onVerifyCodeSent();

        void onCodeSendFailed(String message);

        void onRegisterSuccess(String phone, long pid, String password);
    }

    interface RegisterContractModel extends Releasable {
        Observable<BaseResponse> register(String phone, String verifyCode, String password);

        Observable<BaseResponse> thirdLoginBind(String unionid, int logintype, String nickname, int sex, String city, String country, String province, String hearimgurl, String language, String remark,
                                                 String groupid, String phone, String phoneCode, int step);

        Observable<BaseResponse> activeEasemob(String password);
    }
}
