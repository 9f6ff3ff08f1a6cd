/*
 * Maps a UserInfo onto the profile update request and passes it to the injected RequestObservable,
 * whose Observable carries the server's BaseResponse back to the presenter.
 */
package com.draralor.vitaphone.activity.user.register;

import io.reactivex.Observable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.UserInfo;
import com.bravitec.frame.base.ModelHolder;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Sends the completed profile with PUT updata_userinfo/{pid}.
 */
@ActivityScope
public class RegisterUserInfoModel extends ModelHolder implements RegisterUserInfoContract.RegisterUserInfoContractModel {

    @Inject
    public RegisterUserInfoModel(RequestObservable model) {
        super(model);
    }

    @Override
    public Observable<BaseResponse> submitUserInfo(UserInfo userInfo) {
        // All thirteen keys are always present, and a null field goes in as a null map value; the
        // server's "contactinfo" is filled from the phone.
        Map<String, String> params = new HashMap<>();
        params.put("firstname", userInfo.getFirstname());
        params.put("surname", userInfo.getSurname());
        params.put("sex", userInfo.getSex());
        // String concatenation turns the birth date into text whatever its type.
        params.put("birthdate", userInfo.getBirthdate() + "");
        params.put("height", userInfo.getHeight());
        params.put("bloodtype", userInfo.getBloodtype());
        params.put("weight", userInfo.getWeight());
        params.put("email", userInfo.getEmail());
        params.put("contactinfo", userInfo.getPhone());
        params.put("address", userInfo.getAddress());
        params.put("location", userInfo.getLocation());
        params.put("appkey", "");
        params.put("ssn", userInfo.getSsn());
        return model.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_PUT)
                .setUrlId(R.string.updata_userinfo)
                .setTimeout(true)
                .setUrlParams(userInfo.getPid() + "")
                .setParams(params));
    }
}
