/*
 * Pairs the login network API with the callbacks that the login screen must implement. Each
 * LoginApi method returns an Observable of BaseResponse for one request, and because LoginApi is
 * Releasable, it can be released together with its screen. LoginView receives the outcomes: a
 * loading state, success with the name and password or with a third-party profile, error text, the
 * list of saved accounts, and whether a verification code was sent.
 */
package com.draralor.vitaphone.activity.user.login;

import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.common.base.BaseView;
import com.bravitec.frame.base.Releasable;
import com.bravitec.frame.net.model.BaseResponse;

import java.util.ArrayList;

import io.reactivex.Observable;

public interface LoginContract {
    /**
     * Implemented by LoginApiImpl, which sends every call as a form POST built from its arguments.
     */
    interface LoginApi extends Releasable {

        Observable<BaseResponse> login(String loginName, String password);

        Observable<BaseResponse> loginByAuthCode(String phone, String authcode);

        Observable<BaseResponse> thirdLogin(String unionId, int loginType, String nickname, int sex, String cityName, String country, String province, String iconUrl, String language, String remark, String appKey);

        Observable<BaseResponse> thirdLoginAccountStatus(String unionId, int loginType);

        /**
         * 激活环信帐号
         * @param password 密码
         */
        Observable<BaseResponse> activateEasemob(String password);

        /**
         * SDK 帐号登录
         * @param loginName 登录名
         * @param password 密码
         */
        Observable<BaseResponse> sdkLogin(String loginName, String password);
    }

    interface LoginView extends BaseView {

        void onLoginComplete();

        void  showUserList(ArrayList<LoginUserInfoBean> loginUserInfos);

        void showLoginError(String data);

        void onLoginSuccess(String loginName,String passWord);

        void onThirdLoginSuccess(ThirdLoginUserInfoBean thirdLoginUserInfoBean);

        void showLoginLoading();

        void finishLogin();

        void onVerifyCodeSent();

        void onVerifyCodeFailed(String errorMsg);
    }

}
