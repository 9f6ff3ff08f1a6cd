/*
 * Fills the view fields of NibpAutoAndDynamicSurveyByNibpTrendActivity from a root view, looking
 * them up by the same ids used for the plain auto and dynamic screen. One view gets a debounced
 * click listener that calls the activity's doClick. unbind clears the target first, then the
 * fields, then the listener. Any layout given to this binder must contain all eight ids with the
 * matching widget types.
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

public class NibpAutoAndDynamicSurveyByNibpTrendActivity_ViewBinding implements Unbinder {
  private NibpAutoAndDynamicSurveyByNibpTrendActivity target;

  /**
   * Holds the clickable view only so its listener can be cleared later.
   */
  private View autoDynamicMeasureDynamicView;

  @UiThread
  public NibpAutoAndDynamicSurveyByNibpTrendActivity_ViewBinding(
      NibpAutoAndDynamicSurveyByNibpTrendActivity target) {
    // The decor view is only complete once the activity's content view is set, so binding has to
    // happen after that.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NibpAutoAndDynamicSurveyByNibpTrendActivity_ViewBinding(
      final NibpAutoAndDynamicSurveyByNibpTrendActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a widget of another class makes this throw at bind time rather than leave a
    // null field.
    target.mMeasureTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_measure_time, "field 'mMeasureTimeTv'", TextView.class);
    target.mDynamicBeginTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_begin_time, "field 'mDynamicBeginTimeTv'", TextView.class);
    target.mDynamicEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_end_time, "field 'mDynamicEndTimeTv'", TextView.class);
    target.mDynamicDayIntervalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_day_interval_time, "field 'mDynamicDayIntervalTimeTv'", TextView.class);
    target.mDynamicNightIntervalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_night_interval_time, "field 'mDynamicNightIntervalTimeTv'", TextView.class);
    target.mDynamicMeasureLl = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_measure, "field 'mDynamicMeasureLl'", LinearLayout.class);
    target.mDynamicMeasureStateTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_measure_state, "field 'mDynamicMeasureStateTv'", TextView.class);
    // This view is bound only for its click, not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.tv_auto_dynamic_measure_dynamic, "method 'doClick'");
    autoDynamicMeasureDynamicView = view;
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
    NibpAutoAndDynamicSurveyByNibpTrendActivity target = this.target;
    // A cleared target marks a finished unbind; calling it again throws IllegalStateException
    // instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeasureTimeTv = null;
    target.mDynamicBeginTimeTv = null;
    target.mDynamicEndTimeTv = null;
    target.mDynamicDayIntervalTimeTv = null;
    target.mDynamicNightIntervalTimeTv = null;
    target.mDynamicMeasureLl = null;
    target.mDynamicMeasureStateTv = null;

    // Detaching the listener stops the view from keeping the activity reachable after it is
    // destroyed.
    autoDynamicMeasureDynamicView.setOnClickListener(null);
    autoDynamicMeasureDynamicView = null;
  }
}
