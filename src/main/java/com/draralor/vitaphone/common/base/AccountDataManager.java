/*
 * Each method describes one GET request (URL resource id, URL parameters, timeout flag) and passes
 * it to the model inherited from ModelHolder, whose Observable carries the server's BaseResponse
 * back. Nothing is stored here between calls.
 */
package com.draralor.vitaphone.common.base;

import com.draralor.vitah1.R;
import com.bravitec.frame.base.ModelHolder;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Account calls shared by the login, register, password and main screens.
 */
public class AccountDataManager extends ModelHolder {

    public AccountDataManager(RequestObservable model) {
        super(model);
    }

    /**
     * 获取登录/注册验证码
     */
    public Observable<BaseResponse> requestVerifyCode(String phone) {
        // The phone and the fixed type 7 are supplied twice: as URL parameters filling the
        // get_code URL, and again in the params map.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "7");
        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_code)
                .setUrlParams(phone, "7").setTimeout(true).setParams(params));
    }

    /**
     * 获取找回密码验证码
     */
    public Observable<BaseResponse> sendVerifyCode(String phone) {
        // Unlike requestVerifyCode, this request sets no params map, so the phone and type reach
        // the server only through the URL parameters of password_reset_code.
        return model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.password_reset_code)
                .setUrlParams(phone, "7").setTimeout(true));
    }
}
