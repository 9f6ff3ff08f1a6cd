/*
 * Binds nine widgets of NibpDynamicSurveyActivity, among them text views, a CardView and a
 * MeasureTrendView, found by id under a root view. The view named tv_measure_time goes into the
 * field mRecentMeasureTimeTv. No click listeners are set, so unbind only clears the target and the
 * fields. Binding should happen after the activity's content view is in place.
 */
package com.draralor.vitaphone.activity.measure.autodynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.MeasureTrendView;

public class NibpDynamicSurveyActivity_ViewBinding implements Unbinder {
  private NibpDynamicSurveyActivity target;

  @UiThread
  public NibpDynamicSurveyActivity_ViewBinding(NibpDynamicSurveyActivity target) {
    // With no explicit root, the lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NibpDynamicSurveyActivity_ViewBinding(NibpDynamicSurveyActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view cannot be cast to the given class, so a
    // layout change must keep all nine ids.
    target.mDynamicMeasuredTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measured_time, "field 'mDynamicMeasuredTimeTv'", TextView.class);
    target.mDynamicNextMeasureTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_next_measure_time, "field 'mDynamicNextMeasureTimeTv'", TextView.class);
    target.mDynamicMeasureIntervalTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_interval, "field 'mDynamicMeasureIntervalTv'", TextView.class);
    target.mDynamicSyncPreviewCard = Utils.findRequiredViewAsType(source, R.id.card_sync_result_preview, "field 'mDynamicSyncPreviewCard'", CardView.class);
    target.mRecentMeasureTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_measure_time, "field 'mRecentMeasureTimeTv'", TextView.class);
    target.mRecentMeasureSysValueTv = Utils.findRequiredViewAsType(source, R.id.tv_measure_nibp_sys_value, "field 'mRecentMeasureSysValueTv'", TextView.class);
    target.mRecentMeasureDiaValueTv = Utils.findRequiredViewAsType(source, R.id.tv_measure_nibp_dia_value, "field 'mRecentMeasureDiaValueTv'", TextView.class);
    target.mRecentMeasureHrValueTv = Utils.findRequiredViewAsType(source, R.id.tv_measure_hr_value, "field 'mRecentMeasureHrValueTv'", TextView.class);
    // The view is cast to the custom MeasureTrendView, so the layout must declare that class for
    // this id.
    target.mRecentSyncTrendIv = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_trend, "field 'mRecentSyncTrendIv'", MeasureTrendView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NibpDynamicSurveyActivity target = this.target;
    // The null check makes a second unbind fail loudly instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop holding views after unbind; any use of them
    // afterwards throws a NullPointerException.
    target.mDynamicMeasuredTimeTv = null;
    target.mDynamicNextMeasureTimeTv = null;
    target.mDynamicMeasureIntervalTv = null;
    target.mDynamicSyncPreviewCard = null;
    target.mRecentMeasureTimeTv = null;
    target.mRecentMeasureSysValueTv = null;
    target.mRecentMeasureDiaValueTv = null;
    target.mRecentMeasureHrValueTv = null;
    target.mRecentSyncTrendIv = null;
  }
}
