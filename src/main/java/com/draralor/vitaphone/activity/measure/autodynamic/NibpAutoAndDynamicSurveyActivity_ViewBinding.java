/*
 * Looks up the views of NibpAutoAndDynamicSurveyActivity by id under a root view and stores them
 * in the activity's fields. One view's clicks are forwarded to the activity's doClick through a
 * ButterKnife debouncing listener. unbind later nulls those fields and detaches the listener. The
 * binder keeps the target and the clickable view so it can undo exactly what it set.
 */
package com.draralor.vitaphone.activity.measure.autodynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class NibpAutoAndDynamicSurveyActivity_ViewBinding implements Unbinder {
  private NibpAutoAndDynamicSurveyActivity target;

  /**
   * Kept only so unbind can remove the click listener it attached.
   */
  private View autoDynamicMeasureDynamicView;

  @UiThread
  public NibpAutoAndDynamicSurveyActivity_ViewBinding(NibpAutoAndDynamicSurveyActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity has set its
    // content view, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NibpAutoAndDynamicSurveyActivity_ViewBinding(final NibpAutoAndDynamicSurveyActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // field name appears in that error message.
    target.mMeasureTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_measure_time, "field 'mMeasureTimeTv'", TextView.class);
    target.mDynamicBeginTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_begin_time, "field 'mDynamicBeginTimeTv'", TextView.class);
    target.mDynamicEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_end_time, "field 'mDynamicEndTimeTv'", TextView.class);
    target.mDynamicDayIntervalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_day_interval_time, "field 'mDynamicDayIntervalTimeTv'", TextView.class);
    target.mDynamicNightIntervalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_night_interval_time, "field 'mDynamicNightIntervalTimeTv'", TextView.class);
    target.mDynamicMeasureLl = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_measure, "field 'mDynamicMeasureLl'", LinearLayout.class);
    target.mDynamicMeasureStateTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_state, "field 'mDynamicMeasureStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_auto_dynamic_measure_dynamic, "method 'doClick'");
    autoDynamicMeasureDynamicView = view;
    // The debouncing listener drops rapid repeat taps, so doClick does not run twice for one quick
    // double press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NibpAutoAndDynamicSurveyActivity target = this.target;
    // Unbinding twice is an error, so every bind must be matched by exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeasureTimeTv = null;
    target.mDynamicBeginTimeTv = null;
    target.mDynamicEndTimeTv = null;
    target.mDynamicDayIntervalTimeTv = null;
    target.mDynamicNightIntervalTimeTv = null;
    target.mDynamicMeasureLl = null;
    target.mDynamicMeasureStateTv = null;

    // The listener is removed so the view no longer refers to the anonymous class, which captures
    // the activity.
    autoDynamicMeasureDynamicView.setOnClickListener(null);
    autoDynamicMeasureDynamicView = null;
  }
}
