/*
 * Runs the password-reset request. The three strings go into a parameter map, which is sent as a
 * POST to the URL held in a string resource with the timeout flag set. The executor inherited from
 * ModelHolder returns the response as an Observable.
 */
package com.draralor.vitaphone.activity.user.password;

import io.reactivex.Observable;

import com.draralor.vitah1.R;
import com.bravitec.frame.base.ModelHolder;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class ForgetPasswordModel
  extends ModelHolder
  implements ForgetPasswordContract.Model
{
  @Inject
  public ForgetPasswordModel(RequestObservable requestObservable)
  {
    super(requestObservable);
  }
  
  @Override
  public void release() {}
  
  @Override
  public Observable<BaseResponse> resetPassword(String phone, String code, String password)
  {
    // Each argument goes under its own key, so the map's order plays no part. A null argument is
    // stored as a null value, since HashMap accepts one.
    Map<String, String> params = new HashMap<>();
    params.put("phone", phone);
    params.put("password", password);
    params.put("code", code);
    return this.model.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.password_reset).setTimeout(true).setParams(params));
  }
}
