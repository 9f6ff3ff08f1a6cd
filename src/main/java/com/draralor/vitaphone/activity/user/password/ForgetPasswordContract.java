package com.draralor.vitaphone.activity.user.password;

import c.a.ab;

import com.draralor.vitaphone.common.mvp.BaseView;
import com.bravitec.frame.base.Releasable;
import com.bravitec.frame.net.model.BaseResponse;

/**
 * The two sides of the forgot-password screen: the model sends the reset request, and the view
 * shows progress and messages.
 */
public abstract interface ForgetPasswordContract
{
  public static abstract interface ForgetPasswordContractModel
    extends Releasable
  {
    public abstract ab<BaseResponse> resetPassword(String phone, String code, String password);
  }
  
  public static abstract interface ForgetPasswordContractView
    extends BaseView
  {
    public abstract void showMessage(String message);
    
    public abstract void showProgress();
    
    public abstract void hideProgress();
  }
}
