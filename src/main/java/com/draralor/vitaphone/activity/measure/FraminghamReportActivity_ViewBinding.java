/*
 * Looks up the report screen's rows and text views under a root view and stores each in the
 * matching field of a FraminghamReportActivity. The constructor must run after the report layout
 * is set, because every lookup is required and throws if its id is missing. No listeners are
 * attached, so unbind only clears the fields, and it can be called only once.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class FraminghamReportActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private FraminghamReportActivity target;

  @UiThread
  public FraminghamReportActivity_ViewBinding(FraminghamReportActivity target) {
    // Searches the whole window through its decor view, so the activity must have set its content
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FraminghamReportActivity_ViewBinding(FraminghamReportActivity target, View source) {
    this.target = target;

    // Each lookup both finds the view and checks it against the given class; the quoted field name
    // only appears in the error message when a lookup fails.
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.tv_framingham_result, "field 'mResultTv'", TextView.class);
    target.mGenderValueTv = Utils.findRequiredViewAsType(source, R.id.tv_gender_value, "field 'mGenderValueTv'", TextView.class);
    target.mAgeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_age_value, "field 'mAgeValueTv'", TextView.class);
    target.mTotalCholesterolValueTv = Utils.findRequiredViewAsType(source, R.id.tv_total_cholesterol_value, "field 'mTotalCholesterolValueTv'", TextView.class);
    target.mIsSmokinggTr = Utils.findRequiredViewAsType(source, R.id.tr_is_smoking, "field 'mIsSmokinggTr'", TableRow.class);
    target.mIsSmokingValueTv = Utils.findRequiredViewAsType(source, R.id.tv_is_smoking_value, "field 'mIsSmokingValueTv'", TextView.class);
    target.mHdlValueTv = Utils.findRequiredViewAsType(source, R.id.tv_hdl_value, "field 'mHdlValueTv'", TextView.class);
    target.mTotalCholesterolTr = Utils.findRequiredViewAsType(source, R.id.tr_total_cholesterol, "field 'mTotalCholesterolTr'", TableRow.class);
    target.mHdlTr = Utils.findRequiredViewAsType(source, R.id.tr_hdl, "field 'mHdlTr'", TableRow.class);
    target.mSysTr = Utils.findRequiredViewAsType(source, R.id.tr_sys, "field 'mSysTr'", TableRow.class);
    target.mSysValueTv = Utils.findRequiredViewAsType(source, R.id.tv_sys_value, "field 'mSysValueTv'", TextView.class);
    target.mHeightlTr = Utils.findRequiredViewAsType(source, R.id.tr_height, "field 'mHeightlTr'", TableRow.class);
    target.mHeightlTv = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'mHeightlTv'", TextView.class);
    target.mWeightlTr = Utils.findRequiredViewAsType(source, R.id.tr_weight, "field 'mWeightlTr'", TableRow.class);
    target.mWeightlTv = Utils.findRequiredViewAsType(source, R.id.tv_weight_value, "field 'mWeightlTv'", TextView.class);
    target.mBmiTr = Utils.findRequiredViewAsType(source, R.id.tr_bmi, "field 'mBmiTr'", TableRow.class);
    target.mBmiTv = Utils.findRequiredViewAsType(source, R.id.tv_bmi_value, "field 'mBmiTv'", TextView.class);
    target.mDiabetesTr = Utils.findRequiredViewAsType(source, R.id.tr_diabetes, "field 'mDiabetesTr'", TableRow.class);
    target.mDiabetesTv = Utils.findRequiredViewAsType(source, R.id.tv_diabetes_value, "field 'mDiabetesTv'", TextView.class);
    target.mTreatTr = Utils.findRequiredViewAsType(source, R.id.tr_treat, "field 'mTreatTr'", TableRow.class);
    target.mTreatTv = Utils.findRequiredViewAsType(source, R.id.tv_treat_value, "field 'mTreatTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_framingham_tip, "field 'mTipTv'", TextView.class);
    target.mRangeTv = Utils.findRequiredViewAsType(source, R.id.tv_framingham_range, "field 'mRangeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views are released, so a second unbind finds null and throws
    // instead of running again.
    FraminghamReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is cleared so the activity no longer holds its views once the bindings end.
    target.mResultTv = null;
    target.mGenderValueTv = null;
    target.mAgeValueTv = null;
    target.mTotalCholesterolValueTv = null;
    target.mIsSmokinggTr = null;
    target.mIsSmokingValueTv = null;
    target.mHdlValueTv = null;
    target.mTotalCholesterolTr = null;
    target.mHdlTr = null;
    target.mSysTr = null;
    target.mSysValueTv = null;
    target.mHeightlTr = null;
    target.mHeightlTv = null;
    target.mWeightlTr = null;
    target.mWeightlTv = null;
    target.mBmiTr = null;
    target.mBmiTv = null;
    target.mDiabetesTr = null;
    target.mDiabetesTv = null;
    target.mTreatTr = null;
    target.mTreatTv = null;
    target.mTipTv = null;
    target.mRangeTv = null;
  }
}
