/*
 * Builds the HTTP requests for the login screen: password login, verification-code login,
 * third-party login and its account-status check, SDK login, and the activateEasemob call. Each
 * method fills a fresh string map of form parameters and wraps it in a POST request with timeout
 * enabled, taking its URL from a string resource. It hands the request to the inherited model and
 * returns the resulting Observable as is. The login variants add the same device fields (phone
 * model, system version, app version and dtype "1"), while the status check and activateEasemob
 * send only their own parameters. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.draralor.vitaphone.activity.user.login;

import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.bravitec.frame.base.ModelHolder;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Observable;

@ActivityScope
public class LoginApiImpl extends ModelHolder implements LoginContract.LoginApi {


    /**
     * Activity-scoped; the RequestObservable goes to ModelHolder, and the model field used by
     * every request below is inherited from there.
     */
    @Inject public LoginApiImpl(RequestObservable requestObservable) {
        super(requestObservable);
    }

    /**
     * Empty because the class holds no resources of its own; each request exists only inside the
     * Observable it returns.
     */
    @Override public void release() {

    }

    /**
     *  密码登录
     */
    @Override public Observable<BaseResponse> login(String loginName, String password) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("loginname", loginName);
        paramsMap.put("pswd", password);
        // The phone model is sent twice, under pmodel and brand, and the system version twice,
        // under pversion and system_versions, so removing one key of a pair still leaves the value
        // in the request.
        paramsMap.put("pmodel", DeviceUtils.getPhoneModel());
        paramsMap.put("pversion", DeviceUtils.getSystemVersion());
        paramsMap.put("brand", DeviceUtils.getPhoneModel());
        paramsMap.put("system_versions", DeviceUtils.getSystemVersion());
        paramsMap.put("app_versions", DeviceUtils.getAppVersion(VitaPhoneApplication.getVitaInstance()));
        paramsMap.put("dtype", "1");

        // The endpoint is chosen by resource id, so pointing password login at another URL means
        // changing R.string.login, not this code.
        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.login).setTimeout(true).setParams(paramsMap));
    }

    /**
     * 激活环信帐号
     */
    @Override
    public Observable<BaseResponse> activateEasemob(String password) {
        // Only the password is sent; unlike the login calls, no device fields are added.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("password", password);

        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.easemob_active).setTimeout(true).setParams(paramsMap));
    }


    @Override public Observable<BaseResponse> loginByAuthCode(String phone, String authcode) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        // TextUtils.isEmpty is true for both null and "", so in either case the authcode key is
        // left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(authcode)) {
            paramsMap.put("authcode", authcode);
        }
        paramsMap.put("brand", DeviceUtils.getPhoneModel());
        paramsMap.put("system_versions", DeviceUtils.getSystemVersion());
        paramsMap.put("app_versions", DeviceUtils.getAppVersion(VitaPhoneApplication.getVitaInstance()));
        paramsMap.put("dtype", "1");

        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.verify_code_login).setTimeout(true).setParams(paramsMap));
    }

    @Override
    public Observable<BaseResponse> thirdLogin(String unionId, int loginType, String nickname, int sex, String cityName, String country, String province, String iconUrl, String language, String remark,String appKey) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("unionid", unionId);
        // The map holds only strings, so the int arguments are turned into text by concatenation;
        // for example, loginType 2 goes out as "2", and sex is handled the same way.
        paramsMap.put("logintype", loginType + "");
        paramsMap.put("nickname", nickname);
        paramsMap.put("sex", sex + "");
        paramsMap.put("city", cityName);
        paramsMap.put("country", country);
        paramsMap.put("province", province);
        paramsMap.put("headimgurl", iconUrl);
        paramsMap.put("lan", language);
        paramsMap.put("remark", remark);
        paramsMap.put("brand", DeviceUtils.getPhoneModel());
        paramsMap.put("system_versions", DeviceUtils.getSystemVersion());
        paramsMap.put("app_versions", DeviceUtils.getAppVersion(VitaPhoneApplication.getVitaInstance()));
        paramsMap.put("dtype", "1");

        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.thirdLogin).setTimeout(true).setParams(paramsMap));
    }


    @Override
    public Observable<BaseResponse> sdkLogin(String loginName, String password) {
        // loginName goes out under both loginname and thridloginname, and password under both
        // password and pswd, followed by the same device fields that login sends.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("loginname", loginName);
        paramsMap.put("thridloginname", loginName);
        paramsMap.put("appkey", "");
        paramsMap.put("password", password);
        paramsMap.put("pswd", password);

        paramsMap.put("pmodel", DeviceUtils.getPhoneModel());
        paramsMap.put("pversion", DeviceUtils.getSystemVersion());
        paramsMap.put("brand", DeviceUtils.getPhoneModel());
        paramsMap.put("system_versions", DeviceUtils.getSystemVersion());
        paramsMap.put("app_versions", DeviceUtils.getAppVersion(VitaPhoneApplication.getVitaInstance()));
        paramsMap.put("dtype", "1");

        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.sdk_login).setTimeout(true).setParams(paramsMap));
    }


    /**
     * 第三方账号登录 状态查询
     */
    @Override
    public Observable<BaseResponse> thirdLoginAccountStatus(String unionId, int loginType) {
        // Sends just the unionid and logintype pair that thirdLogin also sends, with no device
        // fields, so both calls identify the same third-party account.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("unionid", unionId);
        paramsMap.put("logintype", loginType + "");

        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.thirdLoginAccountStatus).setTimeout(true).setParams(paramsMap));
    }
}
