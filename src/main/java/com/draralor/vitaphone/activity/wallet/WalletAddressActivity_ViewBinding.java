/*
 * Butter Knife view binding for WalletAddressActivity. It fills the four input fields and the
 * area-code label from the view tree, and routes taps on the area code, the city row and the
 * finish button to doClick. unbind clears those fields and listeners, and throws if it is called a
 * second time.
 */
package com.draralor.vitaphone.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class WalletAddressActivity_ViewBinding implements Unbinder {
  private WalletAddressActivity target;

  private View areaCodeView;

  private View cityView;

  private View finishView;

  @UiThread
  public WalletAddressActivity_ViewBinding(WalletAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletAddressActivity_ViewBinding(final WalletAddressActivity target, View source) {
    this.target = target;

    View view;
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.et_wallet_address_name, "field 'mNameEt'", EditText.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_wallet_address_phone, "field 'mPhoneEt'", EditText.class);
    target.mCityTv = Utils.findRequiredViewAsType(source, R.id.et_wallet_address_city, "field 'mCityTv'", TextView.class);
    target.mStreetEt = Utils.findRequiredViewAsType(source, R.id.et_wallet_address_street, "field 'mStreetEt'", EditText.class);
    // The area-code view is both a bound field and a click target, so it is found once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_wallet_address_area_code, "field 'mAreaCodeTv' and method 'doClick'");
    target.mAreaCodeTv = Utils.castView(view, R.id.tv_wallet_address_area_code, "field 'mAreaCodeTv'", TextView.class);
    areaCodeView = view;
    // Every bound click goes through a debouncing listener that filters rapid repeat taps before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wallet_address_city, "method 'doClick'");
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_address_finish, "method 'doClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletAddressActivity target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEt = null;
    target.mPhoneEt = null;
    target.mCityTv = null;
    target.mStreetEt = null;
    target.mAreaCodeTv = null;

    // Listeners are removed so the views stop referring to the activity after unbinding.
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
