/*
 * Binds WalletServicePackageActivity's list, price and empty-text fields and its pay click in the
 * constructor. unbind nulls the fields and removes the click listener, and it may only run once.
 */
package com.draralor.vitaphone.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

/**
 * Connects WalletServicePackageActivity's package list, price and empty text, and its pay button
 * click, to views in the layout.
 */
public class WalletServicePackageActivity_ViewBinding implements Unbinder {
  private WalletServicePackageActivity target;

  private View payView;

  @UiThread
  public WalletServicePackageActivity_ViewBinding(WalletServicePackageActivity target) {
    // Searches from the window's decor view, so every id must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletServicePackageActivity_ViewBinding(final WalletServicePackageActivity target, View source) {
    this.target = target;

    View view;
    target.mServicePackageRv = Utils.findRequiredViewAsType(source, R.id.rv_service_package, "field 'mServicePackageRv'", RecyclerView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mPriceTv'", TextView.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoDataTv'", TextView.class);
    // The pay view is not a field on the target; it is kept here only so that unbind can remove
    // its listener, and repeat clicks are debounced before onClick.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    payView = view;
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
    WalletServicePackageActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServicePackageRv = null;
    target.mPriceTv = null;
    target.mNoDataTv = null;

    payView.setOnClickListener(null);
    payView = null;
  }
}
