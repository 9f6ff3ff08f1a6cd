/*
 * Connects WalletBillActivity to its layout. The constructor finds each required view under a root
 * view, casts it into the activity's fields, and routes clicks on the three filter headers to the
 * activity's onClick. unbind reverses this by clearing those fields and click listeners. The three
 * header views are kept here only so their listeners can be removed at that point.
 */
package com.draralor.vitaphone.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.listview.LoadMoreRecyclerView;

public class WalletBillActivity_ViewBinding implements Unbinder {
  private WalletBillActivity target;

  private View viewFilterType;

  private View viewFilterPeriod;

  private View viewFilterSort;

  @UiThread
  public WalletBillActivity_ViewBinding(WalletBillActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity's content view
    // is set, otherwise the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletBillActivity_ViewBinding(final WalletBillActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_bill_filter_type, "field 'tvFilterType' and method 'onClick'");
    target.tvFilterType = Utils.castView(view, R.id.tv_bill_filter_type, "field 'tvFilterType'", TextView.class);
    viewFilterType = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow too closely on the last
    // one, so one quick double tap toggles a popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bill_filter_period, "field 'tvFilterPeriod' and method 'onClick'");
    target.tvFilterPeriod = Utils.castView(view, R.id.tv_bill_filter_period, "field 'tvFilterPeriod'", TextView.class);
    viewFilterPeriod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bill_filter_sort, "field 'tvFilterSort' and method 'onClick'");
    target.tvFilterSort = Utils.castView(view, R.id.tv_bill_filter_sort, "field 'tvFilterSort'", TextView.class);
    viewFilterSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rcvBill = Utils.findRequiredViewAsType(source, R.id.rcv_bill, "field 'rcvBill'", LoadMoreRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // vShader is kept as a plain View with no cast, since the activity only changes its
    // visibility.
    target.vShader = Utils.findRequiredView(source, R.id.shader, "field 'vShader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletBillActivity target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what lets the activity's swipeRefreshLayout null checks in onSuccess
    // and onError skip replies that arrive late.
    target.tvFilterType = null;
    target.tvFilterPeriod = null;
    target.tvFilterSort = null;
    target.rcvBill = null;
    target.swipeRefreshLayout = null;
    target.vShader = null;

    viewFilterType.setOnClickListener(null);
    viewFilterType = null;
    viewFilterPeriod.setOnClickListener(null);
    viewFilterPeriod = null;
    viewFilterSort.setOnClickListener(null);
    viewFilterSort = null;
  }
}
