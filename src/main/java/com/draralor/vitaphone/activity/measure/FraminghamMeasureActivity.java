/*
 * Collects a person's heart-risk inputs on a form, scores them with ArterialRiskScore (type 0) or
 * BodyMassRiskScore (type 1, picked by the "type" intent extra), and opens
 * FraminghamReportActivity with the scored record. On start it asks ApiClient for the user's
 * stored profile; response() turns the reply into mTempFramingham and updateView() copies it onto
 * the form. The form can switch between the user and another person: saveTmpValue() reads the
 * widgets into mTempFramingham or mTempOtherFramingham depending on isOther, and evaluation()
 * validates and scores whichever record is active. Only the user's own result is saved, uploaded
 * and announced with a "ReportLoadEVALUATION" EventBus post.
 */
package com.draralor.vitaphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FraminghamBean;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.assessment.ArterialRiskScore;
import com.draralor.vitaphone.assessment.BodyMassRiskScore;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.FraminghamReportUploader;
import com.draralor.vitaphone.util.NameUtils;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ResponseCodes so ApiClient can deliver results through response(), which is the only
 * path by which the server profile reaches the form.
 */
public class FraminghamMeasureActivity extends BaseTitleActivity
  implements ResponseCodes
{
  @BindView(R.id.et_age)
  AppCompatEditText mAgeEt;

  /**
   * Created in init() and first used in initData() to request the profile, so init must run before
   * initData.
   */
  ApiClient mBaseAction;

  @BindView(R.id.ll_bmi)
  LinearLayout mBmiLl;

  @BindView(R.id.tv_bmi)
  TextView mBmiTv;

  @BindView(R.id.tv_bmi_value)
  TextView mBmiValueTv;

  @BindView(R.id.rb_sex_female)
  RadioButton mFemaleRd;

  @BindView(R.id.et_hdl)
  AppCompatEditText mHdlEt;

  @BindView(R.id.ll_hdl)
  LinearLayout mHdlLl;

  @BindView(R.id.tv_hdl)
  TextView mHdlTv;

  @BindView(R.id.et_height)
  AppCompatEditText mHeightEt;

  @BindView(R.id.ll_height)
  LinearLayout mHeightLl;

  @BindView(R.id.tv_height)
  TextView mHeightTv;

  @BindView(R.id.rb_sex_male)
  RadioButton mMaleRd;

  @BindView(R.id.rg_framinghan_top)
  RadioGroup mMySelfOrOtherRg;

  @BindView(R.id.rb_myself)
  RadioButton mMyselfRd;

  @BindView(R.id.rb_other_self)
  RadioButton mOhterRd;

  @BindView(R.id.rg_sex)
  RadioGroup mSexRg;

  @BindView(R.id.rb_smoke_no)
  RadioButton mSmokeNoRd;

  @BindView(R.id.rg_smoke)
  RadioGroup mSmokeRg;

  @BindView(R.id.rb_smoke_yes)
  RadioButton mSmokeYesRd;

  @BindView(R.id.et_sys)
  AppCompatEditText mSysEt;
  /**
   * The user's own values: filled by response(), rebuilt from the form by saveTmpValue() while
   * isOther is false, and shown again by updateView().
   */
  FraminghamTable mTempFramingham;
  /**
   * Values typed for another person; saveTmpValue() creates a new instance on every call while
   * isOther is true, and the record is never saved.
   */
  FraminghamTable mTempOtherFramingham;

  @BindView(R.id.et_total_cholesterol)
  AppCompatEditText mTotalCholesterolEt;

  @BindView(R.id.rb_treat_no)
  RadioButton mTreatNoRd;

  @BindView(R.id.rg_treat)
  RadioGroup mTreatRg;

  @BindView(R.id.tv_treat)
  TextView mTreatTv;

  @BindView(R.id.rb_treat_yes)
  RadioButton mTreatYesRd;

  @BindView(R.id.et_weight)
  AppCompatEditText mWeightEt;

  @BindView(R.id.ll_weight)
  LinearLayout mWeightLl;

  @BindView(R.id.tv_weight)
  TextView mWeightTv;
  /**
   * True while the "other person" radio is checked; decides which record saveTmpValue() writes and
   * evaluation() scores.
   */
  boolean isOther = false;
  /**
   * 0 selects the Framingham path, 1 the ICVD path with height, weight and BMI; read from the
   * intent in updateContentView().
   */
  private int type = 0;

  private void evaluation()
  {
    // Validation and scoring read the record rather than the widgets, so the form is copied first;
    // without this the last edits would be ignored.
    saveTmpValue();
    switch (this.type)
    {
    case 0:
      // If validation fails here, a message is shown and the second if below is also false because
      // isOther is false, so the method ends with nothing saved.
      if (!this.isOther && validFramingHam(this.mTempFramingham.getSex(), this.mTempFramingham.getAge(), this.mTempFramingham.getSmoke(), this.mTempFramingham.getSys(), this.mTempFramingham.getTreatOrNot()))
      {
        // Defaults used when HDL or total cholesterol was left empty
        int hdl = (int)this.mTempFramingham.getHDL();
        // Example: an empty HDL field is stored as -1 and replaced by 50, while a typed 45.7 is
        // truncated to 45 by the int cast.
        if (hdl < 0)
          hdl = 50;
        int cholesterol = (int)this.mTempFramingham.getZdgc();
        if (cholesterol < 0)
          cholesterol = 0;
        // Sex code 107 becomes male=true, and smoke or treat equal to 1 become true; 108 or 0 give
        // false.
        int score = ArterialRiskScore.calculateTotalScore(107 == this.mTempFramingham.getSex(), this.mTempFramingham.getAge(), cholesterol, 1 == this.mTempFramingham.getSmoke(), hdl, this.mTempFramingham.getSys(), 1 == this.mTempFramingham.getTreatOrNot());
        // The scorer's -999 result is handled as a failure: a message is shown and the activity
        // stays open with nothing saved.
        if (-999 == score)
        {
          showMsg(R.string.data_exception);
          break;
        }
        this.mTempFramingham.setEvaluation_report(score);
        this.mTempFramingham.setType(0);
        // The record is stored and uploaded before the report opens; the upload listener later
        // marks this same row as sent by its getId().
        this.mTempFramingham.save();
        uploadMeasureData(this.mTempFramingham);
        startActivity(new Intent(this, FraminghamReportActivity.class).putExtra("FraminghamTable", this.mTempFramingham));
        finish();
        // Tells other screens to reload reports; it is posted again when the upload succeeds.
        EventBus.getDefault().post("ReportLoadEVALUATION");
        break;
      }
      // Scores the other person's record with the same defaults, but the result is only shown, not
      // saved or uploaded, and no event is posted.
      if (this.isOther && validFramingHam(this.mTempOtherFramingham.getSex(), this.mTempOtherFramingham.getAge(), this.mTempOtherFramingham.getSmoke(), this.mTempOtherFramingham.getSys(), this.mTempOtherFramingham.getTreatOrNot()))
      {
        int hdl = (int)this.mTempOtherFramingham.getHDL();
        if (hdl < 0)
          hdl = 50;
        int cholesterol = (int)this.mTempOtherFramingham.getZdgc();
        if (cholesterol < 0)
          cholesterol = 0;
        int score = ArterialRiskScore.calculateTotalScore(107 == this.mTempOtherFramingham.getSex(), this.mTempOtherFramingham.getAge(), cholesterol, 1 == this.mTempOtherFramingham.getSmoke(), hdl, this.mTempOtherFramingham.getSys(), 1 == this.mTempOtherFramingham.getTreatOrNot());
        if (-999 == score)
        {
          showMsg(R.string.data_exception);
          break;
        }
        this.mTempOtherFramingham.setEvaluation_report(score);
        this.mTempOtherFramingham.setType(0);
        startActivity(new Intent(this, FraminghamReportActivity.class).putExtra("FraminghamTable", this.mTempOtherFramingham));
        finish();
      }
      break;
    case 1:
      // For type 1 the treat radio means diabetes, so getTreatOrNot() is passed as the diabetes
      // value and HDL is not read at all.
      if (!this.isOther && validIcvd(this.mTempFramingham.getSex(), this.mTempFramingham.getAge(), this.mTempFramingham.getSmoke(), this.mTempFramingham.getSys(), this.mTempFramingham.getTreatOrNot(), this.mTempFramingham.getHeight(), this.mTempFramingham.getWeight()))
      {
        int cholesterol = (int)this.mTempFramingham.getZdgc();
        if (cholesterol < 0)
          cholesterol = 0;
        boolean male = 107 == this.mTempFramingham.getSex();
        // Height is an int and weight a float, matching what saveTmpValue() parses from the two
        // fields.
        float bmi = BodyMassRiskScore.calculateBmi(this.mTempFramingham.getHeight(), this.mTempFramingham.getWeight());
        int score = BodyMassRiskScore.calculateTotalScore(male, this.mTempFramingham.getAge(), cholesterol, 1 == this.mTempFramingham.getSmoke(), this.mTempFramingham.getTreatOrNot(), this.mTempFramingham.getSys(), bmi);
        if (-999 == score)
        {
          showMsg(R.string.data_exception);
          break;
        }
        this.mTempFramingham.setEvaluation_report(score);
        this.mTempFramingham.setType(1);
        this.mTempFramingham.save();
        uploadMeasureData(this.mTempFramingham);
        // Unlike the type 0 path, the report gets the "type" extra so it can tell the ICVD result
        // apart.
        startActivity(new Intent(this, FraminghamReportActivity.class).putExtra("FraminghamTable", this.mTempFramingham).putExtra("type", this.type));
        EventBus.getDefault().post("ReportLoadEVALUATION");
        finish();
        break;
      }
      if (this.isOther && validIcvd(this.mTempOtherFramingham.getSex(), this.mTempOtherFramingham.getAge(), this.mTempOtherFramingham.getSmoke(), this.mTempOtherFramingham.getSys(), this.mTempOtherFramingham.getTreatOrNot(), this.mTempOtherFramingham.getHeight(), this.mTempOtherFramingham.getWeight()))
      {
        int cholesterol = (int)this.mTempOtherFramingham.getZdgc();
        if (cholesterol < 0)
          cholesterol = 0;
        boolean male = 107 == this.mTempOtherFramingham.getSex();
        float bmi = BodyMassRiskScore.calculateBmi(this.mTempOtherFramingham.getHeight(), this.mTempOtherFramingham.getWeight());
        int score = BodyMassRiskScore.calculateTotalScore(male, this.mTempOtherFramingham.getAge(), cholesterol, 1 == this.mTempOtherFramingham.getSmoke(), this.mTempOtherFramingham.getTreatOrNot(), this.mTempOtherFramingham.getSys(), bmi);
        if (-999 == score)
        {
          showMsg(R.string.data_exception);
          break;
        }
        this.mTempOtherFramingham.setEvaluation_report(score);
        this.mTempOtherFramingham.setType(1);
        startActivity(new Intent(this, FraminghamReportActivity.class).putExtra("FraminghamTable", this.mTempOtherFramingham).putExtra("type", this.type));
        finish();
      }
      break;
    default:
      break;
    }
  }

  /**
   * Shows a loading dialog and runs FraminghamReportUploader for one record; the listener hides
   * the dialog whatever the outcome.
   */
  private void uploadMeasureData(final FraminghamTable measureDataTable)
  {
    showLoading(getString(R.string.update_ing), true);
    FraminghamReportUploader uploader = new FraminghamReportUploader(measureDataTable);
    uploader.addListener(new FraminghamReportUploader.FraminghamUploadListener()
    {
      @Override
      public void onFramingHamUploadComplete(int state)
      {
        FraminghamMeasureActivity.this.hideLoading();
        LogUtils.info(FraminghamMeasureActivity.class.getSimpleName(), "Framingham上传结果: state " + state);
        // These three states count as a successful upload: reports are reloaded and the local row
        // is marked with state 1; any other state leaves the row as it is.
        if ((state == 0) || (state == 402) || (state == 971))
        {
          EventBus.getDefault().post("ReportLoadEVALUATION");
          FraminghamTable.updateSuccessState(measureDataTable.getId(), 1);
        }
      }
    });
    uploader.startUpload();
  }

  /**
   * Checks in order sex, age, blood pressure, treatment and smoking, and shows a message for the
   * first failure only; -1 values from saveTmpValue() mean an empty field.
   */
  boolean validFramingHam(int sex, int age, int smoke, int sys, int treat)
  {
    if ((sex != 107) && (sex != 108))
    {
      showMsg(R.string.user_info_sex_null);
      return false;
    }
    if (age < 0)
    {
      showMsg(R.string.age_is_null);
      return false;
    }
    // Accepts ages 20 to 79 inclusive: 19 or 80 get the range message, while -1 was already caught
    // as an empty age.
    if ((age < 20) || (age > 79))
    {
      showMsg(R.string.age_can_not_framingham_evaluation);
      return false;
    }
    // Only an empty or negative systolic value is rejected; there is no upper limit.
    if (sys < 0)
    {
      showMsg(R.string.sys_range_is_not_correct);
      return false;
    }
    if (treat < 0)
    {
      showMsg(R.string.treat_is_null);
      return false;
    }
    if (smoke < 0)
    {
      showMsg(R.string.smoke_is_null);
      return false;
    }
    return true;
  }

  /**
   * ICVD variant of the check: adds height and weight, uses the treat radio as diabetes, and
   * narrows the age range to 35 to 59 inclusive.
   */
  boolean validIcvd(int sex, int age, int smoke, int sys, int diabetes, int height, float weight)
  {
    if ((sex != 107) && (sex != 108))
    {
      showMsg(R.string.user_info_sex_null);
      return false;
    }
    if (age < 0)
    {
      showMsg(R.string.age_is_null);
      return false;
    }
    // Example: age 34 or 60 fails with the ICVD age message, and 35 passes.
    if ((age < 35) || (age > 59))
    {
      showMsg(R.string.age_can_not_icvd_evaluation);
      return false;
    }
    if (height < 0)
    {
      showMsg(R.string.user_info_height_null);
      return false;
    }
    if (weight < 0.0F)
    {
      showMsg(R.string.user_info_weight_null);
      return false;
    }
    if (sys < 0)
    {
      showMsg(R.string.sys_range_is_not_correct);
      return false;
    }
    if (diabetes < 0)
    {
      showMsg(R.string.diabetes_is_null);
      return false;
    }
    if (smoke < 0)
    {
      showMsg(R.string.smoke_is_null);
      return false;
    }
    return true;
  }

  /**
   * Fires for both the check and the uncheck of either radio; only checked events do anything.
   */
  @OnCheckedChanged({R.id.rb_other_self, R.id.rb_myself})
  void doCheckChanageed(RadioButton button, boolean checked)
  {
    int id = button.getId();
    if (id != R.id.rb_myself)
    {
      if (id == R.id.rb_other_self && checked)
      {
        // Keep the user's own values before clearing the form for another person
        saveTmpValue();
        // isOther is set only after saveTmpValue(), so the user's values go into mTempFramingham;
        // setting it first would copy them into the other person's record.
        this.isOther = true;
        this.mSmokeRg.clearCheck();
        this.mSexRg.clearCheck();
        this.mTreatRg.clearCheck();
        this.mSmokeRg.clearCheck();
        this.mAgeEt.setText("");
        this.mSysEt.setText("");
        this.mHdlEt.setText("");
        this.mTotalCholesterolEt.setText("");
        this.mHeightEt.setText("");
        this.mWeightEt.setText("");
        // Emptying the height and weight fields does not update the BMI text, because the watchers
        // skip empty input, so it is cleared here directly.
        this.mBmiValueTv.setText("");
      }
    }
    else if (checked)
    {
      this.isOther = false;
      // Puts the user's saved values back on the form; whatever was typed for the other person is
      // no longer shown.
      updateView();
    }
  }

  @OnClick({R.id.btn_measure})
  void doClick(View view)
  {
    if (view.getId() == R.id.btn_measure)
      evaluation();
  }

  @Override
  protected void init(Bundle bundle)
  {
    super.init(bundle);
    // The client is bound to this activity, which receives its results through response().
    this.mBaseAction = new ApiClient(this);
  }

  @Override
  protected void initData(Bundle bundle)
  {
    super.initData(bundle);
    // Requests the stored profile for the current user's pid; the loading dialog shown next is
    // hidden in response().
    this.mBaseAction.getFraminghamDefaults(VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
    showLoading(getString(R.string.public_wait));
  }

  @Override
  protected void initView(Bundle bundle)
  {
    super.initView(bundle);
    // Type 1 (ICVD) shows height, weight and BMI, hides HDL, and relabels the treat question as
    // diabetes.
    if (1 == this.type)
    {
      this.mWeightTv.setVisibility(View.VISIBLE);
      this.mHeightTv.setVisibility(View.VISIBLE);
      this.mBmiTv.setVisibility(View.VISIBLE);
      this.mWeightLl.setVisibility(View.VISIBLE);
      this.mHeightLl.setVisibility(View.VISIBLE);
      this.mBmiLl.setVisibility(View.VISIBLE);
      this.mHdlLl.setVisibility(View.GONE);
      this.mHdlTv.setVisibility(View.GONE);
      this.mTreatTv.setText(R.string.diabetes);
      this.mWeightEt.addTextChangedListener(new TextWatcher()
      {
        @Override
        public void afterTextChanged(Editable editable)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
          // BMI is recomputed only when both fields have text; a value that does not parse is
          // ignored and the old BMI text stays.
          if (!TextUtils.isEmpty(sequence.toString().trim()) && !TextUtils.isEmpty(FraminghamMeasureActivity.this.mHeightEt.getText().toString().trim()))
          {
            try
            {
              int height = Integer.valueOf(FraminghamMeasureActivity.this.mHeightEt.getText().toString().trim());
              float weight = Float.valueOf(sequence.toString().trim());
              // Calls the same calculateBmi as evaluation(), so the live figure matches the one
              // used for scoring.
              FraminghamMeasureActivity.this.mBmiValueTv.setText("" + BodyMassRiskScore.calculateBmi(height, weight));
            }
            catch (Exception e)
            {
            }
          }
        }
      });
      this.mHeightEt.addTextChangedListener(new TextWatcher()
      {
        @Override
        public void afterTextChanged(Editable editable)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
          // Mirror of the weight watcher, with the height coming from the edited text and the
          // weight from the other field.
          if (!TextUtils.isEmpty(sequence.toString().trim()) && !TextUtils.isEmpty(FraminghamMeasureActivity.this.mWeightEt.getText().toString().trim()))
          {
            try
            {
              int height = Integer.valueOf(sequence.toString().trim());
              float weight = Float.valueOf(FraminghamMeasureActivity.this.mWeightEt.getText().toString().trim());
              FraminghamMeasureActivity.this.mBmiValueTv.setText("" + BodyMassRiskScore.calculateBmi(height, weight));
            }
            catch (Exception e)
            {
            }
          }
        }
      });
    }
  }

  @Override
  protected void updateContentView()
  {
    super.updateContentView();
    setContentView(R.layout.activity_framinghan_measure);
    // Missing or unknown extras default to 0, the Framingham path.
    this.type = getIntent().getIntExtra("type", 0);
    if (1 == this.type)
    {
      setTitle(R.string.icvd_measure);
      return;
    }
    setTitle(R.string.framingham_measure);
  }

  /**
   * Fills the form from the user's own record only. A -1 field shows as empty, and a 109 sex or a
   * -1 smoke or treat value clears the matching radio buttons.
   */
  void updateView()
  {
    // Null until response() or saveTmpValue() has created a record, so nothing is filled before
    // the profile arrives.
    if (this.mTempFramingham == null)
      return;
    if (107 == this.mTempFramingham.getSex())
      this.mMaleRd.setChecked(true);
    else if (108 == this.mTempFramingham.getSex())
      this.mFemaleRd.setChecked(true);
    else
      this.mSexRg.clearCheck();
    if (-1 != this.mTempFramingham.getAge())
      this.mAgeEt.setText("" + this.mTempFramingham.getAge());
    else
      this.mAgeEt.setText("");
    // Cholesterol is shown truncated: a stored 193.0 appears as 193.
    if (-1.0F != this.mTempFramingham.getZdgc())
      this.mTotalCholesterolEt.setText("" + (int)this.mTempFramingham.getZdgc());
    else
      this.mTotalCholesterolEt.setText("");
    if (1 == this.mTempFramingham.getSmoke())
      this.mSmokeYesRd.setChecked(true);
    else if (this.mTempFramingham.getSmoke() == 0)
      this.mSmokeNoRd.setChecked(true);
    else
      this.mSmokeRg.clearCheck();
    if (-1.0F != this.mTempFramingham.getHDL())
      this.mHdlEt.setText("" + (int)this.mTempFramingham.getHDL());
    else
      this.mHdlEt.setText("");
    if (-1 != this.mTempFramingham.getSys())
      this.mSysEt.setText("" + this.mTempFramingham.getSys());
    else
      this.mSysEt.setText("");
    if (1 == this.mTempFramingham.getTreatOrNot())
      this.mTreatYesRd.setChecked(true);
    else if (this.mTempFramingham.getTreatOrNot() == 0)
      this.mTreatNoRd.setChecked(true);
    else
      this.mTreatRg.clearCheck();
    if (-1 != this.mTempFramingham.getHeight())
      this.mHeightEt.setText("" + this.mTempFramingham.getHeight());
    else
      this.mHeightEt.setText("");
    // Weight is shown as a float string, so 65 appears as 65.0.
    if (-1.0F != this.mTempFramingham.getWeight())
      this.mWeightEt.setText("" + this.mTempFramingham.getWeight());
    else
      this.mWeightEt.setText("");
  }

  /**
   * Reads the form into a fresh record. Empty or unparseable fields become -1, an unchosen sex
   * becomes 109, and an unchosen smoke or treat radio becomes -1. mTempFramingham is replaced
   * only when isOther is false.
   */
  void saveTmpValue()
  {
    // A new record for the user is built on each call while isOther is false, with the pid set so
    // a later save() belongs to the current user.
    if (!this.isOther)
    {
      this.mTempFramingham = new FraminghamTable();
      this.mTempFramingham.setPid(VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
    }
    // Sex codes: 107 male, 108 female, 109 not chosen
    int sex;
    if (this.mFemaleRd.isChecked())
      sex = 108;
    else if (this.mMaleRd.isChecked())
      sex = 107;
    else
      sex = 109;
    // Height and weight start at -1 and keep it when the field is empty or does not parse, because
    // the catch blocks leave the value unchanged.
    int height = -1;
    int age = -1;
    try
    {
      if (!TextUtils.isEmpty(this.mAgeEt.getText().toString().trim()))
        age = Integer.parseInt(this.mAgeEt.getText().toString().trim());
      else
        age = -1;
    }
    catch (Exception e)
    {
    }
    float weight = -1.0F;
    float cholesterol = -1.0F;
    try
    {
      if (!TextUtils.isEmpty(this.mTotalCholesterolEt.getText().toString().trim()))
        cholesterol = Float.parseFloat(this.mTotalCholesterolEt.getText().toString().trim());
      else
        cholesterol = -1.0F;
    }
    catch (Exception e)
    {
    }
    boolean smokeChecked = this.mSmokeYesRd.isChecked();
    // Treat begins at 0: it becomes 1 if "yes" is checked, stays 0 if "no" is checked, and becomes
    // -1 if neither is.
    int treat = 0;
    int smoke;
    if (smokeChecked)
      smoke = 1;
    else if (this.mSmokeNoRd.isChecked())
      smoke = 0;
    else
      smoke = -1;
    int sys = -1;
    try
    {
      if (!TextUtils.isEmpty(this.mSysEt.getText().toString().trim()))
        sys = Integer.parseInt(this.mSysEt.getText().toString().trim());
      else
        sys = -1;
    }
    catch (Exception e)
    {
    }
    float hdl = -1.0F;
    try
    {
      if (!TextUtils.isEmpty(this.mHdlEt.getText().toString().trim()))
        hdl = Float.parseFloat(this.mHdlEt.getText().toString().trim());
      else
        hdl = -1.0F;
    }
    catch (Exception e)
    {
    }
    if (this.mTreatYesRd.isChecked())
      treat = 1;
    else if (!this.mTreatNoRd.isChecked())
      treat = -1;
    try
    {
      if (!TextUtils.isEmpty(this.mHeightEt.getText().toString().trim()))
        height = Integer.parseInt(this.mHeightEt.getText().toString().trim());
    }
    catch (Exception e)
    {
    }
    try
    {
      if (!TextUtils.isEmpty(this.mWeightEt.getText().toString().trim()))
        weight = Float.parseFloat(this.mWeightEt.getText().toString().trim());
    }
    catch (Exception e)
    {
    }
    // The other person's record carries no pid, unlike the user's record built above.
    if (this.isOther)
    {
      this.mTempOtherFramingham = new FraminghamTable();
      this.mTempOtherFramingham.setSex(sex);
      this.mTempOtherFramingham.setAge(age);
      this.mTempOtherFramingham.setZdgc(cholesterol);
      this.mTempOtherFramingham.setSmoke(smoke);
      this.mTempOtherFramingham.setHDL(hdl);
      this.mTempOtherFramingham.setSys(sys);
      this.mTempOtherFramingham.setTreatOrNot(treat);
      this.mTempOtherFramingham.setWeight(weight);
      this.mTempOtherFramingham.setHeight(height);
    }
    else
    {
      this.mTempFramingham.setSex(sex);
      this.mTempFramingham.setAge(age);
      this.mTempFramingham.setZdgc(cholesterol);
      this.mTempFramingham.setSmoke(smoke);
      this.mTempFramingham.setHDL(hdl);
      this.mTempFramingham.setSys(sys);
      this.mTempFramingham.setTreatOrNot(treat);
      this.mTempFramingham.setWeight(weight);
      this.mTempFramingham.setHeight(height);
    }
  }

  @Override
  public void response(int code, Object data, int urlId, int connectionId)
  {
    // The dialog is hidden for every reply, but the form changes only for code 0 with data.
    hideLoading();
    if (code == 0 && data != null)
    {
      try
      {
        // Any parse or number error in this block is caught below and leaves the form unchanged.
        FraminghamBean bean = JsonUtils.fromJson(data.toString(), FraminghamBean.class);
        if (this.mTempFramingham == null)
          this.mTempFramingham = new FraminghamTable();
        // HDL and the treat answer are always reset to -1, so the user must fill them in after
        // each profile load.
        this.mTempFramingham.setHDL(-1.0F);
        // Cholesterol in unit 1 is scaled by 38.6, unit 2 is taken as is
        if (TextUtils.isEmpty(bean.getZdgc()))
          this.mTempFramingham.setZdgc(-1.0F);
        else if (bean.getZdgcu() == 1)
          this.mTempFramingham.setZdgc(Float.parseFloat(bean.getZdgc()) * 38.6F);
        else if (bean.getZdgcu() == 2)
          this.mTempFramingham.setZdgc(Float.parseFloat(bean.getZdgc()));
        else
          this.mTempFramingham.setZdgc(-1.0F);
        // Smoke values 1 and 2 become 0 (no), 3 becomes 1 (yes), and anything else -1 (not
        // answered).
        if ((1 == bean.getSmoke()) || (2 == bean.getSmoke()))
          this.mTempFramingham.setSmoke(0);
        else if (3 == bean.getSmoke())
          this.mTempFramingham.setSmoke(1);
        else
          this.mTempFramingham.setSmoke(-1);
        this.mTempFramingham.setTreatOrNot(-1);
        if (bean.getSys() <= 0)
          this.mTempFramingham.setSys(-1);
        else
          this.mTempFramingham.setSys(bean.getSys());
        // Any sex other than 107 or 108 is stored as 109, which updateView() shows as no
        // selection.
        if ((107 != bean.getSex()) && (108 != bean.getSex()))
          this.mTempFramingham.setSex(109);
        else
          this.mTempFramingham.setSex(bean.getSex());
        if (bean.getHeight() <= 0)
          this.mTempFramingham.setHeight(-1);
        else
          this.mTempFramingham.setHeight(bean.getHeight());
        if (0.0F >= bean.getWeight())
          this.mTempFramingham.setWeight(-1.0F);
        else
          this.mTempFramingham.setWeight(bean.getWeight());
        // Age comes from the birthdate rather than from a stored age.
        this.mTempFramingham.setAge(NameUtils.getAgeFromBirthdate(bean.getBirthdate()));
        updateView();
      }
      catch (Exception e)
      {
        // On failure the form keeps whatever it showed before the reply.
        e.printStackTrace();
      }
    }
  }
}
