/*
 * Looks up every view under one root, checks its type, and stores it in the activity's
 * package-visible fields. Views that get a listener are also kept in this binding's own fields.
 * The constructors must run after the layout is inflated, because a missing id or a wrong view
 * type makes the lookup throw immediately. unbind can run only once. It first nulls the activity
 * fields, then detaches the listeners through the kept views, so the activity never sees
 * half-cleared bindings from its listeners after unbind returns.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CustomSeekbar;
import com.draralor.vitaphone.views.SlideButton;

/**
 * Binds the interval settings' views onto the activity, the seven radio buttons to
 * doCheckChanageed and the two day-time rows to doClick; unbind undoes it.
 */
public class DynamicMeasureIntervalSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the binding is already cleared.
   */
  private DynamicMeasureIntervalSettingActivity target;

  /**
   * Kept so unbind can still detach the listeners after the target fields are cleared.
   */
  private View stopMeasureView;
  private View stopMonitorView;
  private View modeStandardView;
  private View modeCustomView;
  private View skipAutoCalibrateView;
  private View iknetAutoCalibrateView;
  private View bpmAutoCalibrateView;
  private View dayBeginView;
  private View dayEndView;

  @UiThread
  public DynamicMeasureIntervalSettingActivity_ViewBinding(DynamicMeasureIntervalSettingActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window; setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicMeasureIntervalSettingActivity_ViewBinding(final DynamicMeasureIntervalSettingActivity target, View source) {
    this.target = target;

    // Reused for each lookup whose view also receives a listener.
    View view;
    // Throws if the id is missing or the view is not a CustomSeekbar; the quoted text names the
    // field in that error message.
    target.mDayIntervalCsb = Utils.findRequiredViewAsType(source, R.id.csb_day_interval, "field 'mDayIntervalCsb'", CustomSeekbar.class);
    target.mNightIntervalCsb = Utils.findRequiredViewAsType(source, R.id.csb_night_interval, "field 'mNightIntervalCsb'", CustomSeekbar.class);
    target.mDynamicIntervalCsb = Utils.findRequiredViewAsType(source, R.id.csb_dynamic_interval, "field 'mDynamicIntervalCsb'", CustomSeekbar.class);
    // Every radio button forwards to the same handler, which tells them apart by view id.
    CompoundButton.OnCheckedChangeListener checkChanged = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // castParam turns the CompoundButton into a RadioButton for parameter 0 of
        // doCheckChanageed, and fails with a message naming both methods if the cast does not
        // hold.
        target.doCheckChanageed(Utils.castParam(button, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), checked);
      }
    };
    // Lookup and cast are split because the raw view is also kept and given the listener; the
    // description names both the field and the method for the error text.
    view = Utils.findRequiredView(source, R.id.rb_dynamic_measure_exit_measure_stop_measure, "field 'mStopMeasureRb' and method 'doCheckChanageed'");
    target.mStopMeasureRb = Utils.castView(view, R.id.rb_dynamic_measure_exit_measure_stop_measure, "field 'mStopMeasureRb'", RadioButton.class);
    stopMeasureView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    view = Utils.findRequiredView(source, R.id.rb_dynamic_measure_exit_measure_stop_monitor, "field 'mMonitorRb' and method 'doCheckChanageed'");
    target.mMonitorRb = Utils.castView(view, R.id.rb_dynamic_measure_exit_measure_stop_monitor, "field 'mMonitorRb'", RadioButton.class);
    stopMonitorView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    view = Utils.findRequiredView(source, R.id.rb_dynamic_measure_mode_standard, "field 'mStandardRb' and method 'doCheckChanageed'");
    target.mStandardRb = Utils.castView(view, R.id.rb_dynamic_measure_mode_standard, "field 'mStandardRb'", RadioButton.class);
    modeStandardView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    view = Utils.findRequiredView(source, R.id.rb_dynamic_measure_mode_custom, "field 'mCustomRb' and method 'doCheckChanageed'");
    target.mCustomRb = Utils.castView(view, R.id.rb_dynamic_measure_mode_custom, "field 'mCustomRb'", RadioButton.class);
    modeCustomView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    // These bindings carry no listener, so no view reference is kept for unbind.
    target.mIntervalLl = Utils.findRequiredViewAsType(source, R.id.ll_interval_time, "field 'mIntervalLl'", LinearLayout.class);
    target.mDayIntervalTv = Utils.findRequiredViewAsType(source, R.id.tv_day_interval_time, "field 'mDayIntervalTv'", TextView.class);
    target.mNightIntervalTv = Utils.findRequiredViewAsType(source, R.id.tv_night_interval_time, "field 'mNightIntervalTv'", TextView.class);
    target.mDynamicIntervalTv = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_interval_time, "field 'mDynamicIntervalTv'", TextView.class);
    target.mDayBeginTv = Utils.findRequiredViewAsType(source, R.id.tv_day_begin_time, "field 'mDayBeginTv'", TextView.class);
    target.mDayEndTv = Utils.findRequiredViewAsType(source, R.id.tv_day_end_time, "field 'mDayEndTv'", TextView.class);
    target.mCardiovascularTimeCsb = Utils.findRequiredViewAsType(source, R.id.csb_cardiovascular_time, "field 'mCardiovascularTimeCsb'", CustomSeekbar.class);
    target.mCardiovascularTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_cardiovascular_time, "field 'mCardiovascularTimeTv'", TextView.class);
    target.mCardiovascularRl = Utils.findRequiredViewAsType(source, R.id.rl_cardiovascular_time, "field 'mCardiovascularRl'", RelativeLayout.class);
    target.mWearTipSb = Utils.findRequiredViewAsType(source, R.id.sb_measure_tip_setting_wear_tip, "field 'mWearTipSb'", SlideButton.class);
    // The calibration buttons share the listener with the exit and mode buttons, so
    // doCheckChanageed must tell all seven apart by id.
    view = Utils.findRequiredView(source, R.id.rb_skip_auto_calibrate, "field 'mSkipAutoCalibrateRb' and method 'doCheckChanageed'");
    target.mSkipAutoCalibrateRb = Utils.castView(view, R.id.rb_skip_auto_calibrate, "field 'mSkipAutoCalibrateRb'", RadioButton.class);
    skipAutoCalibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    view = Utils.findRequiredView(source, R.id.rb_need_auto_calibrate_iknet, "field 'mAutoCalibrateIknetRb' and method 'doCheckChanageed'");
    target.mAutoCalibrateIknetRb = Utils.castView(view, R.id.rb_need_auto_calibrate_iknet, "field 'mAutoCalibrateIknetRb'", RadioButton.class);
    iknetAutoCalibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    view = Utils.findRequiredView(source, R.id.rb_need_auto_calibrate_bpm, "field 'mAutoCalibrateBpmRb' and method 'doCheckChanageed'");
    target.mAutoCalibrateBpmRb = Utils.castView(view, R.id.rb_need_auto_calibrate_bpm, "field 'mAutoCalibrateBpmRb'", RadioButton.class);
    bpmAutoCalibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(checkChanged);
    // Only the rows' click handler is bound. No activity field refers to the rows themselves.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked row itself, so the activity tells the begin and end rows apart by
        // view id.
        target.doClick(p0);
      }
    };
    // The description names only the method, because no activity field is bound for this row.
    view = Utils.findRequiredView(source, R.id.rl_day_begin_time, "method 'doClick'");
    dayBeginView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.rl_day_end_time, "method 'doClick'");
    dayEndView = view;
    view.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the activity's fields be cleared after this.target is already null.
    DynamicMeasureIntervalSettingActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a field added there must also be added
    // here.
    target.mDayIntervalCsb = null;
    target.mNightIntervalCsb = null;
    target.mDynamicIntervalCsb = null;
    target.mStopMeasureRb = null;
    target.mMonitorRb = null;
    target.mStandardRb = null;
    target.mCustomRb = null;
    target.mIntervalLl = null;
    target.mDayIntervalTv = null;
    target.mNightIntervalTv = null;
    target.mDynamicIntervalTv = null;
    target.mDayBeginTv = null;
    target.mDayEndTv = null;
    target.mCardiovascularTimeCsb = null;
    target.mCardiovascularTimeTv = null;
    target.mCardiovascularRl = null;
    target.mWearTipSb = null;
    target.mSkipAutoCalibrateRb = null;
    target.mAutoCalibrateIknetRb = null;
    target.mAutoCalibrateBpmRb = null;

    ((CompoundButton) stopMeasureView).setOnCheckedChangeListener(null);
    // Each listener captures target, so it is removed before its view reference is dropped;
    // otherwise the button would keep calling into the activity after its fields are null.
    stopMeasureView = null;
    ((CompoundButton) stopMonitorView).setOnCheckedChangeListener(null);
    stopMonitorView = null;
    ((CompoundButton) modeStandardView).setOnCheckedChangeListener(null);
    modeStandardView = null;
    ((CompoundButton) modeCustomView).setOnCheckedChangeListener(null);
    modeCustomView = null;
    ((CompoundButton) skipAutoCalibrateView).setOnCheckedChangeListener(null);
    skipAutoCalibrateView = null;
    ((CompoundButton) iknetAutoCalibrateView).setOnCheckedChangeListener(null);
    iknetAutoCalibrateView = null;
    ((CompoundButton) bpmAutoCalibrateView).setOnCheckedChangeListener(null);
    bpmAutoCalibrateView = null;
    // The two rows carried only a click listener, so only that is cleared.
    dayBeginView.setOnClickListener(null);
    dayBeginView = null;
    dayEndView.setOnClickListener(null);
    dayEndView = null;
  }
}
