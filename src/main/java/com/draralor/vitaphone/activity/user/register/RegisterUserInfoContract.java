/*
 * Pairs the view and model sides of profile submission: the presenter calls submitUserInfo on the
 * model and answers the view with showLoadingProgress first, then onInfoSubmitted or
 * showErrorMessage.
 */
package com.draralor.vitaphone.activity.user.register;

import io.reactivex.Observable;

import com.draralor.vitaphone.bean.UserInfo;
import com.bravitec.frame.base.BaseView;
import com.bravitec.frame.base.Releasable;
import com.bravitec.frame.net.model.BaseResponse;

public interface RegisterUserInfoContract {

    interface RegisterUserInfoContractView extends BaseView {

        void onInfoSubmitted();

        void showErrorMessage(String message);

        void showLoadingProgress();
    }

    interface RegisterUserInfoContractModel extends Releasable {
        /**
         * 提交用户资料 (name, sex, birth date, ssn) of userInfo.getPid().
         */
        Observable<BaseResponse> submitUserInfo(UserInfo userInfo);
    }
}
