/*
 * Connects WalletOrderDetailActivity's four text view fields and its onClick method to views found
 * under a source view, and undoes this in unbind. The one-argument constructor searches the
 * window's decor view.
 */
package com.draralor.vitaphone.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class WalletOrderDetailActivity_ViewBinding implements Unbinder {
  private WalletOrderDetailActivity target;

  private View orderFinishView;

  @UiThread
  public WalletOrderDetailActivity_ViewBinding(WalletOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletOrderDetailActivity_ViewBinding(final WalletOrderDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not a TextView, naming the field in
    // the message.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_wallet_order_detail_name, "field 'mNameTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_wallet_order_detail_phone, "field 'mPhoneTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_wallet_order_detail_address, "field 'mAddressTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mPriceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_wallet_order_finish, "method 'onClick'");
    orderFinishView = view;
    // Taps on the finish button pass through DebouncingOnClickListener, which filters rapid
    // repeats, before reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletOrderDetailActivity target = this.target;
    // target is cleared on the first call, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mPhoneTv = null;
    target.mAddressTv = null;
    target.mPriceTv = null;

    // Removing the listener stops taps from reaching the activity after unbind.
    orderFinishView.setOnClickListener(null);
    orderFinishView = null;
  }
}
