/*
 * Connects WalletBuyServiceRecordActivity to its layout. It finds each required view by id, casts
 * it into the activity's fields, and sends clicks on the three filter headers to the activity's
 * onClick. unbind clears those fields and listeners. The header views are held here only so their
 * listeners can be removed then. Unlike the bill screen's binding, there is no shade view to bind.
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

public class WalletBuyServiceRecordActivity_ViewBinding implements Unbinder {
  private WalletBuyServiceRecordActivity target;

  private View viewFilterType;

  private View viewFilterPeriod;

  private View viewFilterSort;

  @UiThread
  public WalletBuyServiceRecordActivity_ViewBinding(WalletBuyServiceRecordActivity target) {
    // The decor view serves as the lookup root, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletBuyServiceRecordActivity_ViewBinding(final WalletBuyServiceRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, naming the field and method from
    // this string.
    view = Utils.findRequiredView(source, R.id.tv_buy_service_record_filter_type, "field 'tvFilterType' and method 'onClick'");
    target.tvFilterType = Utils.castView(view, R.id.tv_buy_service_record_filter_type, "field 'tvFilterType'", TextView.class);
    viewFilterType = view;
    // The debouncing listener ignores a click that follows too closely on the previous one before
    // calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy_service_record_filter_period, "field 'tvFilterPeriod' and method 'onClick'");
    target.tvFilterPeriod = Utils.castView(view, R.id.tv_buy_service_record_filter_period, "field 'tvFilterPeriod'", TextView.class);
    viewFilterPeriod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy_service_record_filter_sort, "field 'tvFilterSort' and method 'onClick'");
    target.tvFilterSort = Utils.castView(view, R.id.tv_buy_service_record_filter_sort, "field 'tvFilterSort'", TextView.class);
    viewFilterSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list and refresh views are found and cast in one step, since no click listener is
    // attached to them.
    target.rcvBill = Utils.findRequiredViewAsType(source, R.id.rcv_buy_service_record, "field 'rcvBill'", LoadMoreRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_buy_service_record, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletBuyServiceRecordActivity target = this.target;
    // Calling unbind twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterType = null;
    target.tvFilterPeriod = null;
    target.tvFilterSort = null;
    target.rcvBill = null;
    // The activity's callbacks check this field for null and skip replies that come after unbind.
    target.swipeRefreshLayout = null;

    viewFilterType.setOnClickListener(null);
    viewFilterType = null;
    viewFilterPeriod.setOnClickListener(null);
    viewFilterPeriod = null;
    viewFilterSort.setOnClickListener(null);
    viewFilterSort = null;
  }
}
