/*
 * Looks up the Framingham measurement screen's views under a root view and stores them in the
 * matching fields of a FraminghamMeasureActivity. It also routes check changes on the "myself" and
 * "other" radio buttons to the activity's doCheckChanageed, and clicks on the measure button to
 * its doClick. The constructor must run after the activity's layout is in place, because each
 * required lookup throws if its id is missing. unbind undoes this by clearing every field and
 * removing the three listeners; it works once, and a second call throws.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;

public class FraminghamMeasureActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * cleared.
   */
  private FraminghamMeasureActivity target;

  /**
   * The three listener-carrying views are kept here so unbind can detach their listeners without
   * searching the layout again.
   */
  private View myselfRdView;
  private View otherSelfRdView;
  private View measureBtnView;

  @UiThread
  public FraminghamMeasureActivity_ViewBinding(FraminghamMeasureActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FraminghamMeasureActivity_ViewBinding(final FraminghamMeasureActivity target,
      View source) {
    this.target = target;

    // Scratch reference, reused for each view that needs a listener as well as a field.
    View view;
    target.mAgeEt = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'mAgeEt'", AppCompatEditText.class);
    target.mHeightEt = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'mHeightEt'", AppCompatEditText.class);
    target.mWeightEt = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'mWeightEt'", AppCompatEditText.class);
    target.mTotalCholesterolEt = Utils.findRequiredViewAsType(source, R.id.et_total_cholesterol, "field 'mTotalCholesterolEt'", AppCompatEditText.class);
    target.mHdlEt = Utils.findRequiredViewAsType(source, R.id.et_hdl, "field 'mHdlEt'", AppCompatEditText.class);
    target.mSysEt = Utils.findRequiredViewAsType(source, R.id.et_sys, "field 'mSysEt'", AppCompatEditText.class);
    target.mSexRg = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'mSexRg'", RadioGroup.class);
    target.mFemaleRd = Utils.findRequiredViewAsType(source, R.id.rb_sex_female, "field 'mFemaleRd'", RadioButton.class);
    target.mMaleRd = Utils.findRequiredViewAsType(source, R.id.rb_sex_male, "field 'mMaleRd'", RadioButton.class);
    // The description string is only used in the exception message thrown when the id is not
    // found.
    view = Utils.findRequiredView(source, R.id.rb_myself, "field 'mMyselfRd' and method 'doCheckChanageed'");
    target.mMyselfRd = Utils.castView(view, R.id.rb_myself, "field 'mMyselfRd'", RadioButton.class);
    myselfRdView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam checks that the button is a RadioButton before the call, naming the callback
        // and handler argument positions if it is not; the checked flag passes through unchanged.
        target.doCheckChanageed(Utils.<RadioButton>castParam(p0, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), p1);
      }
    });
    // This button shares the same handler as the "myself" button, so doCheckChanageed must tell
    // the two apart by the button it receives.
    view = Utils.findRequiredView(source, R.id.rb_other_self, "field 'mOhterRd' and method 'doCheckChanageed'");
    target.mOhterRd = Utils.castView(view, R.id.rb_other_self, "field 'mOhterRd'", RadioButton.class);
    otherSelfRdView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.doCheckChanageed(Utils.<RadioButton>castParam(p0, "onCheckedChanged", 0, "doCheckChanageed", 0, RadioButton.class), p1);
      }
    });
    // This group and the two buttons above are bound separately, so the group's own listener, if
    // any, is set by the activity and not here.
    target.mMySelfOrOtherRg = Utils.findRequiredViewAsType(source, R.id.rg_framinghan_top, "field 'mMySelfOrOtherRg'", RadioGroup.class);
    target.mSmokeYesRd = Utils.findRequiredViewAsType(source, R.id.rb_smoke_yes, "field 'mSmokeYesRd'", RadioButton.class);
    target.mSmokeNoRd = Utils.findRequiredViewAsType(source, R.id.rb_smoke_no, "field 'mSmokeNoRd'", RadioButton.class);
    target.mSmokeRg = Utils.findRequiredViewAsType(source, R.id.rg_smoke, "field 'mSmokeRg'", RadioGroup.class);
    target.mTreatYesRd = Utils.findRequiredViewAsType(source, R.id.rb_treat_yes, "field 'mTreatYesRd'", RadioButton.class);
    target.mTreatNoRd = Utils.findRequiredViewAsType(source, R.id.rb_treat_no, "field 'mTreatNoRd'", RadioButton.class);
    target.mTreatRg = Utils.findRequiredViewAsType(source, R.id.rg_treat, "field 'mTreatRg'", RadioGroup.class);
    target.mHeightTv = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mHeightTv'", TextView.class);
    target.mWeightTv = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mWeightTv'", TextView.class);
    target.mBmiTv = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'mBmiTv'", TextView.class);
    target.mBmiValueTv = Utils.findRequiredViewAsType(source, R.id.tv_bmi_value, "field 'mBmiValueTv'", TextView.class);
    target.mHeightLl = Utils.findRequiredViewAsType(source, R.id.ll_height, "field 'mHeightLl'", LinearLayout.class);
    target.mWeightLl = Utils.findRequiredViewAsType(source, R.id.ll_weight, "field 'mWeightLl'", LinearLayout.class);
    target.mHdlLl = Utils.findRequiredViewAsType(source, R.id.ll_hdl, "field 'mHdlLl'", LinearLayout.class);
    target.mHdlTv = Utils.findRequiredViewAsType(source, R.id.tv_hdl, "field 'mHdlTv'", TextView.class);
    target.mBmiLl = Utils.findRequiredViewAsType(source, R.id.ll_bmi, "field 'mBmiLl'", LinearLayout.class);
    target.mTreatTv = Utils.findRequiredViewAsType(source, R.id.tv_treat, "field 'mTreatTv'", TextView.class);
    // The button has no field in the activity; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.btn_measure, "method 'doClick'");
    measureBtnView = view;
    // ButterKnife's debouncing listener ignores further clicks on debounced views until the
    // current click has been handled, so a quick double tap calls doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and clears the field before the work, so a repeated unbind hits
    // the null check and throws instead of running twice.
    FraminghamMeasureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views.
    target.mAgeEt = null;
    target.mHeightEt = null;
    target.mWeightEt = null;
    target.mTotalCholesterolEt = null;
    target.mHdlEt = null;
    target.mSysEt = null;
    target.mSexRg = null;
    target.mFemaleRd = null;
    target.mMaleRd = null;
    target.mMyselfRd = null;
    target.mOhterRd = null;
    target.mMySelfOrOtherRg = null;
    target.mSmokeYesRd = null;
    target.mSmokeNoRd = null;
    target.mSmokeRg = null;
    target.mTreatYesRd = null;
    target.mTreatNoRd = null;
    target.mTreatRg = null;
    target.mHeightTv = null;
    target.mWeightTv = null;
    target.mBmiTv = null;
    target.mBmiValueTv = null;
    target.mHeightLl = null;
    target.mWeightLl = null;
    target.mHdlLl = null;
    target.mHdlTv = null;
    target.mBmiLl = null;
    target.mTreatTv = null;

    ((CompoundButton) myselfRdView).setOnCheckedChangeListener(null);
    // The listener is removed before the view reference is dropped, since afterwards nothing here
    // can reach the view; the anonymous listeners hold the activity, so leaving them attached
    // would keep it reachable from the views.
    myselfRdView = null;
    ((CompoundButton) otherSelfRdView).setOnCheckedChangeListener(null);
    otherSelfRdView = null;
    // The measure button's click listener is detached in the same way.
    measureBtnView.setOnClickListener(null);
    measureBtnView = null;
  }
}
