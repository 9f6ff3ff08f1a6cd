/*
 * Binds the three calibration radio buttons of CalibrateSettingActivity to its fields and routes
 * each button's checked-state changes to doCheckChanageed. The constructor looks up each view,
 * stores it both in the activity and in this object, and attaches a listener. unbind reverses all
 * of this and may be called only once.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class CalibrateSettingActivity_ViewBinding implements Unbinder {
  private CalibrateSettingActivity target;

  /**
   * Kept here, apart from the activity fields, so unbind can still detach the listeners after it
   * has cleared those fields.
   */
  private View skipAutoCalibrateView;
  private View iknetAutoCalibrateView;
  private View bpmAutoCalibrateView;

  @UiThread
  public CalibrateSettingActivity_ViewBinding(CalibrateSettingActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalibrateSettingActivity_ViewBinding(final CalibrateSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws, with a message naming the field and method, if the id is absent from the layout, so
    // a renamed id shows up at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.rb_skip_auto_calibrate, "field 'mSkipAutoCalibrateRb' and method 'doCheckChanageed'");
    target.mSkipAutoCalibrateRb = Utils.castView(view, R.id.rb_skip_auto_calibrate, "field 'mSkipAutoCalibrateRb'", RadioButton.class);
    skipAutoCalibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Casts the CompoundButton to RadioButton before forwarding it, together with the new
        // checked flag.
        target.doCheckChanageed(Utils.castParam(button, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_need_auto_calibrate_iknet, "field 'mAutoCalibrateIknetRb' and method 'doCheckChanageed'");
    target.mAutoCalibrateIknetRb = Utils.castView(view, R.id.rb_need_auto_calibrate_iknet, "field 'mAutoCalibrateIknetRb'", RadioButton.class);
    iknetAutoCalibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.doCheckChanageed(Utils.castParam(button, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_need_auto_calibrate_bpm, "field 'mAutoCalibrateBpmRb' and method 'doCheckChanageed'");
    target.mAutoCalibrateBpmRb = Utils.castView(view, R.id.rb_need_auto_calibrate_bpm, "field 'mAutoCalibrateBpmRb'", RadioButton.class);
    bpmAutoCalibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.doCheckChanageed(Utils.castParam(button, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), checked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalibrateSettingActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkipAutoCalibrateRb = null;
    target.mAutoCalibrateIknetRb = null;
    target.mAutoCalibrateBpmRb = null;

    ((CompoundButton) skipAutoCalibrateView).setOnCheckedChangeListener(null);
    // Each listener is removed before its reference is dropped, so no checked change after
    // unbinding reaches the activity.
    skipAutoCalibrateView = null;
    ((CompoundButton) iknetAutoCalibrateView).setOnCheckedChangeListener(null);
    iknetAutoCalibrateView = null;
    ((CompoundButton) bpmAutoCalibrateView).setOnCheckedChangeListener(null);
    bpmAutoCalibrateView = null;
  }
}
