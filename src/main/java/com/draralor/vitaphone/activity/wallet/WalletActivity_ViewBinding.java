/*
 * Butter Knife view binding for WalletActivity. The constructor looks up the balance TextView and
 * the five menu rows in the given view tree and routes a tap on any row to WalletActivity.onClick.
 * unbind undoes this by clearing the activity's field and each row's listener, and it can succeed
 * only once.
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

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  private View servicePackageView;

  private View billView;

  private View refundView;

  private View ruleView;

  private View buyServiceRecordView;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls fail at once if an id is missing from the layout, naming the
    // field or method in the message.
    target.mHealthBeansBlanceTv = Utils.findRequiredViewAsType(source, R.id.tv_wallet_balance, "field 'mHealthBeansBlanceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_wallet_service_package, "method 'onClick'");
    servicePackageView = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling onClick, which itself
    // tells the rows apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_bill, "method 'onClick'");
    billView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_refund, "method 'onClick'");
    refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_rule, "method 'onClick'");
    ruleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_buy_service_record, "method 'onClick'");
    buyServiceRecordView = view;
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
    WalletActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHealthBeansBlanceTv = null;

    // Each row's listener is removed so the views no longer refer to the activity.
    servicePackageView.setOnClickListener(null);
    servicePackageView = null;
    billView.setOnClickListener(null);
    billView = null;
    refundView.setOnClickListener(null);
    refundView = null;
    ruleView.setOnClickListener(null);
    ruleView = null;
    buyServiceRecordView.setOnClickListener(null);
    buyServiceRecordView = null;
  }
}
