/*
 * Declares the two sides of the password-reset screen. The Model turns phone, code and new
 * password into an Observable of the server response, and can be released. The View shows messages
 * and progress, and is told whether a verify code was sent.
 */
package com.draralor.vitaphone.activity.user.password;

import io.reactivex.Observable;

import com.draralor.vitaphone.common.base.BaseView;
import com.bravitec.frame.base.Releasable;
import com.bravitec.frame.net.model.BaseResponse;

public abstract interface ForgetPasswordContract
{
  public static abstract interface Model
    extends Releasable
  {
    public abstract Observable<BaseResponse> resetPassword(String phone, String code, String password);
  }
  
  public static abstract interface View
    extends BaseView
  {
    public abstract void showMessage(String message);
    
    public abstract void showProgress();
    
    public abstract void hideProgress();
    
    public abstract void onVerifyCodeSent();
    
    public abstract void onVerifyCodeFailed(String message);
  }
}
