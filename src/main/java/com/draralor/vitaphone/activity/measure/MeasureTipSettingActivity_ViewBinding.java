/*
 * ButterKnife binding that fills the three SlideButton fields of MeasureTipSettingActivity from a
 * view tree and clears them again. The one-argument constructor searches the activity's window
 * decor view, so the content view must already be set. unbind nulls the fields and may be called
 * only once.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.SlideButton;

public class MeasureTipSettingActivity_ViewBinding implements Unbinder {
  private MeasureTipSettingActivity target;

  @UiThread
  public MeasureTipSettingActivity_ViewBinding(MeasureTipSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeasureTipSettingActivity_ViewBinding(MeasureTipSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the string
    // names the field in that error.
    target.mVibrationSb = Utils.findRequiredViewAsType(source, R.id.sb_measure_tip_setting_vibration, "field 'mVibrationSb'", SlideButton.class);
    target.mVoiceSb = Utils.findRequiredViewAsType(source, R.id.sb_measure_tip_setting_voice_tip, "field 'mVoiceSb'", SlideButton.class);
    target.mWearTipSb = Utils.findRequiredViewAsType(source, R.id.sb_measure_tip_setting_wear_tip, "field 'mWearTipSb'", SlideButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureTipSettingActivity target = this.target;
    // A second unbind finds target already null and throws, because the bindings were cleared by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVibrationSb = null;
    target.mVoiceSb = null;
    target.mWearTipSb = null;
  }
}
