/*
 * Binds WalletPayActivity's views in the constructor and undoes the binding in unbind. The
 * constructor assigns the fields on the target and keeps the pay view and the three pay-type
 * buttons so that their listeners can be removed later. unbind nulls the fields and removes those
 * listeners. Clicks and checked changes are forwarded to the activity's onClick and
 * doCheckChanageed.
 */
package com.draralor.vitaphone.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

/**
 * Connects WalletPayActivity's content and text fields, its pay button click and the checked
 * changes of the three pay-type buttons to views in the layout.
 */
public class WalletPayActivity_ViewBinding implements Unbinder {
  /**
   * Index i of this array matches index i of payTypeViews, which unbind walks to remove the
   * listeners.
   */
  private static final int[] PAY_TYPE_IDS = {R.id.rb_wallet_pay_ali, R.id.rb_wallet_pay_wechat, R.id.rb_wallet_pay_union};

  private WalletPayActivity target;

  private View payView;

  private View[] payTypeViews = new View[PAY_TYPE_IDS.length];

  @UiThread
  public WalletPayActivity_ViewBinding(WalletPayActivity target) {
    // Uses the window's decor view as the root to search, so every id must be in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletPayActivity_ViewBinding(final WalletPayActivity target, View source) {
    this.target = target;

    View view;
    target.mContentLl = Utils.findRequiredViewAsType(source, R.id.ll_wallet_pay_content, "field 'mContentLl'", LinearLayout.class);
    target.mGoodNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mGoodNameTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mPriceTv'", TextView.class);
    target.mHealthBeansTv = Utils.findRequiredViewAsType(source, R.id.tv_health_beans, "field 'mHealthBeansTv'", TextView.class);
    // Looked up once and used both as mPayTv and as the click source; DebouncingOnClickListener
    // drops repeat clicks that arrive before the main thread runs its reset.
    view = Utils.findRequiredView(source, R.id.tv_real_pay, "field 'mPayTv' and method 'onClick'");
    target.mPayTv = Utils.castView(view, R.id.tv_real_pay, "field 'mPayTv'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    for (int i = 0; i < PAY_TYPE_IDS.length; i++) {
      // Each view must be a CompoundButton, and castParam further requires a RadioButton before
      // doCheckChanageed is called.
      view = Utils.findRequiredView(source, PAY_TYPE_IDS[i], "method 'doCheckChanageed'");
      payTypeViews[i] = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.doCheckChanageed(Utils.castParam(p0, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), p1);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletPayActivity target = this.target;
    // A second unbind throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLl = null;
    target.mGoodNameTv = null;
    target.mPriceTv = null;
    target.mHealthBeansTv = null;
    target.mPayTv = null;

    payView.setOnClickListener(null);
    payView = null;
    // Removing the listeners drops the views' references to the target.
    for (int i = 0; i < payTypeViews.length; i++) {
      ((CompoundButton) payTypeViews[i]).setOnCheckedChangeListener(null);
      payTypeViews[i] = null;
    }
  }
}
