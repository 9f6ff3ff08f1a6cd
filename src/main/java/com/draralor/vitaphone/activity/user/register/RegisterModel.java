/*
 * Builds POST requests for phone registration, third-party login binding and chat-account
 * activation. Each method packs its arguments into a string map and passes a request builder to
 * the inherited model's execute, which returns the Observable. URLs come from string resource ids,
 * and every request sets the timeout flag. release() has nothing to free.
 */
package com.draralor.vitaphone.activity.user.register;

import io.reactivex.Observable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.bravitec.frame.base.ModelHolder;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class RegisterModel extends ModelHolder implements RegisterContract.RegisterContractModel {


    @Inject
    public RegisterModel(RequestObservable model) {
        super(model);
    }

    @Override
    public void release() {

    }

    @Override
    public Observable<BaseResponse> register(String phone, String verifyCode, String password) {
        // The keys "phone", "code" and "password" are the field names sent to the server, so
        // renaming a key changes the request.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", verifyCode);
        params.put("password", password);
        return model.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_POST)
                .setUrlId(R.string.register)
                .setTimeout(true)
                .setParams(params));
    }

    /**
     * 三方登录和注册
     */
    @Override
    public Observable<BaseResponse> thirdLoginBind(String unionid, int logintype, String nickname, int sex, String city, String country, String province, String hearimgurl,
                                                    String language, String remark, String groupid, String phone, String phoneCode, int step) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("unionid", unionid);
        // Numbers become strings through + "", e.g. logintype 2 becomes "2". The same + "" on
        // phone and phoneCode turns a null into the text "null".
        params.put("logintype", logintype + "");
        params.put("nickname", nickname);
        params.put("sex", sex + "");
        params.put("city", city);
        params.put("country", country);
        params.put("province", province);
        // The argument named hearimgurl is sent under the key "headimgurl".
        params.put("headimgurl", hearimgurl);
        params.put("lan", language);
        params.put("remark", remark);
        // Brand, system version and app version come from DeviceUtils and dtype is fixed at "1",
        // so callers never supply them.
        params.put("brand", DeviceUtils.getBrand());
        params.put("system_versions", DeviceUtils.getSystemVersion());
        params.put("app_versions", DeviceUtils.getAppVersion(VitaPhoneApplication.getVitaInstance()));
        params.put("dtype", "1");
        params.put("phone", phone + "");
        params.put("phoneCode", phoneCode + "");
        params.put("step", step + "");
        return model.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_POST)
                .setUrlId(R.string.thirdLoginBind)
                .setTimeout(true)
                .setParams(params));
    }

    /**
     * 激活环信用户
     */
    @Override
    public Observable<BaseResponse> activeEasemob(String password) {
        Map<String, String> params = new HashMap<>();
        // Only the password is sent; the presenter passes an empty string here.
        params.put("password", password);
        return model.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_POST)
                .setUrlId(R.string.easemob_active)
                .setTimeout(true)
                .setParams(params));
    }

}
