/*
 * Connects SingleNibpChartFragment to its layout. The constructor finds each required view by id
 * and stores it in the fragment's fields. It forwards clicks on the next, previous and list
 * buttons to the fragment's onClick, forwards checked changes of the four period buttons to
 * onCheckedChanged, and reads the two format strings from resources. Views that got listeners are
 * also kept in this object so unbind can detach them; unbind then clears the fragment's view
 * fields, and a second unbind throws.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.widget.wave.SingleNibpChartView;
import com.draralor.vitaphone.widget.wave.SingleNibpRingPieView;

public class SingleNibpChartFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats null as the already-unbound marker.
   */
  private SingleNibpChartFragment target;

  /**
   * Each of these fields holds one view given a listener in the constructor, kept only so unbind
   * can remove it.
   */
  private View view2131296975;

  private View view2131296995;

  private View view2131297584;

  private View view2131297583;

  private View view2131297585;

  private View view2131297586;

  private View view2131296924;

  @UiThread
  public SingleNibpChartFragment_ViewBinding(final SingleNibpChartFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, so the
    // layout must contain all these ids with these types.
    target.mNibpView = Utils.findRequiredViewAsType(source, R.id.sncv_nibp, "field 'mNibpView'", SingleNibpChartView.class);
    target.mHrView = Utils.findRequiredViewAsType(source, R.id.sncv_hr, "field 'mHrView'", SingleNibpChartView.class);
    target.mEcgView = Utils.findRequiredViewAsType(source, R.id.snrpv_ecg, "field 'mEcgView'", SingleNibpRingPieView.class);
    target.mNibpTipTv = Utils.findRequiredViewAsType(source, R.id.nibp_tip, "field 'mNibpTipTv'", ReportTipView.class);
    target.mHrTipTv = Utils.findRequiredViewAsType(source, R.id.hr_tip, "field 'mHrTipTv'", ReportTipView.class);
    target.mEcgTipTv = Utils.findRequiredViewAsType(source, R.id.ecg_tip, "field 'mEcgTipTv'", ReportTipView.class);
    target.mCurTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'mCurTimeTv'", TextView.class);
    // This view is both a field and a click source, so it is looked up once and then cast to the
    // field type.
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'mNextIv' and method 'onClick'");
    target.mNextIv = Utils.castView(view, R.id.iv_next, "field 'mNextIv'", ImageView.class);
    view2131296995 = view;
    // The debouncing listener drops repeated clicks until the main thread has handled the first
    // one, then forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previous, "field 'mPreviousIv' and method 'onClick'");
    target.mPreviousIv = Utils.castView(view, R.id.iv_previous, "field 'mPreviousIv'", ImageView.class);
    view2131296975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The month button is also a field because the fragment's initData checks it to trigger the
    // first load.
    view = Utils.findRequiredView(source, R.id.rb_period_month, "field 'mMonthRb' and method 'onCheckedChanged'");
    target.mMonthRb = Utils.castView(view, R.id.rb_period_month, "field 'mMonthRb'", RadioButton.class);
    view2131297584 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.mPeriodRg = Utils.findRequiredViewAsType(source, R.id.rg_period, "field 'mPeriodRg'", RadioGroup.class);
    // Day, week and year need only the listener, so they are looked up without setting a field.
    view = Utils.findRequiredView(source, R.id.rb_period_day, "method 'onCheckedChanged'");
    view2131297583 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_period_week, "method 'onCheckedChanged'");
    view2131297585 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_period_year, "method 'onCheckedChanged'");
    view2131297586 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_goto_list, "method 'onClick'");
    view2131296924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings come from the source view's resources, so they follow the current configuration's
    // language.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.nodata = res.getString(R.string.single_report_no_data);
    target.loadingfail = res.getString(R.string.single_report_loading_fail);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleNibpChartFragment target = this.target;
    // unbind may run once; afterwards target is null and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's own null checks on these fields make its later callbacks return early after
    // this point.
    target.mNibpView = null;
    target.mHrView = null;
    target.mEcgView = null;
    target.mNibpTipTv = null;
    target.mHrTipTv = null;
    target.mEcgTipTv = null;
    target.mCurTimeTv = null;
    target.mNextIv = null;
    target.mPreviousIv = null;
    target.mMonthRb = null;
    target.mPeriodRg = null;

    // Listeners are removed so these views stop calling into the fragment.
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    view2131296975.setOnClickListener(null);
    view2131296975 = null;
    ((CompoundButton) view2131297584).setOnCheckedChangeListener(null);
    view2131297584 = null;
    ((CompoundButton) view2131297583).setOnCheckedChangeListener(null);
    view2131297583 = null;
    ((CompoundButton) view2131297585).setOnCheckedChangeListener(null);
    view2131297585 = null;
    ((CompoundButton) view2131297586).setOnCheckedChangeListener(null);
    view2131297586 = null;
    view2131296924.setOnClickListener(null);
    view2131296924 = null;
  }
}
