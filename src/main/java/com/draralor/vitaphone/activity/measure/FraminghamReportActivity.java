/*
 * Shows a cardiovascular risk report for a FraminghamTable passed in the intent, in one of two
 * modes chosen by the int extra "type". init reads both extras and finishes the screen with a
 * message when the table is absent. initView depends on that table: it fills the input rows,
 * hiding rows whose values are not positive, and then computes a risk figure and a level. In type
 * 1 it uses BodyMassRiskScore, and otherwise ArterialRiskScore. The level picks both the
 * description text and the result colour.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.assessment.ArterialRiskScore;
import com.draralor.vitaphone.assessment.BodyMassRiskScore;
import com.bravitec.frame.util.LogUtils;

public class FraminghamReportActivity extends BaseTitleActivity {
    @BindView(R.id.tv_framingham_result)
    TextView mResultTv;

    @BindView(R.id.tv_gender_value)
    TextView mGenderValueTv;

    @BindView(R.id.tv_age_value)
    TextView mAgeValueTv;

    @BindView(R.id.tr_total_cholesterol)
    TableRow mTotalCholesterolTr;

    @BindView(R.id.tv_total_cholesterol_value)
    TextView mTotalCholesterolValueTv;

    @BindView(R.id.tr_is_smoking)
    TableRow mIsSmokinggTr;

    @BindView(R.id.tv_is_smoking_value)
    TextView mIsSmokingValueTv;

    @BindView(R.id.tv_hdl_value)
    TextView mHdlValueTv;

    @BindView(R.id.tr_hdl)
    TableRow mHdlTr;

    @BindView(R.id.tr_sys)
    TableRow mSysTr;

    @BindView(R.id.tv_sys_value)
    TextView mSysValueTv;

    @BindView(R.id.tr_height)
    TableRow mHeightlTr;

    @BindView(R.id.tv_height_value)
    TextView mHeightlTv;

    @BindView(R.id.tr_weight)
    TableRow mWeightlTr;

    @BindView(R.id.tv_weight_value)
    TextView mWeightlTv;

    @BindView(R.id.tr_bmi)
    TableRow mBmiTr;

    @BindView(R.id.tv_bmi_value)
    TextView mBmiTv;

    @BindView(R.id.tr_diabetes)
    TableRow mDiabetesTr;

    @BindView(R.id.tv_diabetes_value)
    TextView mDiabetesTv;

    @BindView(R.id.tr_treat)
    TableRow mTreatTr;

    @BindView(R.id.tv_treat_value)
    TextView mTreatTv;

    @BindView(R.id.tv_framingham_tip)
    TextView mTipTv;

    @BindView(R.id.tv_framingham_range)
    TextView mRangeTv;

    /**
     * Read from the "FraminghamTable" extra in init; initView dereferences it on every path.
     */
    private FraminghamTable mResultTable;

    /**
     * Only the value 1 selects the icvd branch in initView and initTitle; every other value takes
     * the framingham path.
     */
    private int type = 0; //type 0 framingham 1 icvd

    @Override
    protected void updateContentView() {
        super.updateContentView();
        // The layout is set after the base class's own content setup.
        setContentView(R.layout.activity_framingham_report);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The extra must be a FraminghamTable; an extra of another Serializable type would fail
        // the cast here.
        mResultTable = (FraminghamTable) getIntent().getSerializableExtra("FraminghamTable");
        // Defaults to 0, the framingham mode, when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        // With no table there is nothing to show, so the screen reports a data error and closes.
        if (mResultTable == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();

        try {
            boolean isMale = false;
            // Only a sex code equal to 107 counts as male; any other value, including 0, shows as
            // female.
            if (107 == mResultTable.getSex()) {
                isMale = true;
            }
            int age = mResultTable.getAge();
            if (isMale) {
                mGenderValueTv.setText(R.string.public_sex_male);
            } else {
                mGenderValueTv.setText(R.string.public_sex_female);
            }
            // Concatenating with an empty string makes setText take a CharSequence; passing the
            // int directly would use the overload that treats it as a string resource id.
            mAgeValueTv.setText("" + age);
            // A non-positive height hides both the height row and the BMI row, since BMI needs
            // height as well as weight.
            if (mResultTable.getHeight() > 0) {
                mHeightlTv.setText(mResultTable.getHeight() + getString(R.string.public_height));
            } else {
                mHeightlTr.setVisibility(View.GONE);
                mBmiTr.setVisibility(View.GONE);
            }
            if (0 >= mResultTable.getWeight()) {
                mWeightlTr.setVisibility(View.GONE);
                mBmiTr.setVisibility(View.GONE);
            } else {
                mWeightlTv.setText(mResultTable.getWeight() + getString(R.string.public_weight));
            }
            // BMI is computed only when both values are positive, which matches the rows left
            // visible above.
            if (mResultTable.getHeight() > 0 && 0 < mResultTable.getWeight()) {
                mBmiTv.setText("" + BodyMassRiskScore.calculateBmi(mResultTable.getHeight(), mResultTable.getWeight()));
            }

            // Systolic pressure is shown without a range check, so a zero value still appears with
            // its unit.
            mSysValueTv.setText(mResultTable.getSys() + getString(R.string.mmHg));

            // One flag drives both rows: 1 shows "yes" for treatment and diabetes, and any other
            // value shows "no" for both.
            if (1 == mResultTable.getTreatOrNot()) {
                mTreatTv.setText(R.string.public_yes);
                mDiabetesTv.setText(R.string.public_yes);
            } else {
                mTreatTv.setText(R.string.public_no);
                mDiabetesTv.setText(R.string.public_no);
            }

            if (1 == mResultTable.getSmoke()) {
                mIsSmokingValueTv.setText(R.string.public_yes);
            } else {
                mIsSmokingValueTv.setText(R.string.public_no);
            }

            // A non-positive zdgc value hides the total cholesterol row; otherwise the value is
            // shown with its mg/dL unit.
            if (0 >= mResultTable.getZdgc()) {
                mTotalCholesterolTr.setVisibility(View.GONE);
            } else {
                mTotalCholesterolValueTv.setText(mResultTable.getZdgc() + getString(R.string.mg_dl));
            }
            if (0 >= mResultTable.getHDL()) {
                mHdlTr.setVisibility(View.GONE);
            } else {
                mHdlValueTv.setText(mResultTable.getHDL() + getString(R.string.mg_dl));
            }


            int level;
            // Indexed by level - 1 below, so each level returned must be between 1 and the array's
            // length; level 1 reads index 0.
            String[] leverDesc = getResources().getStringArray(R.array.evaluation_level);
            // The icvd mode hides the HDL and treatment rows and recolours the four rows it keeps.
            // Those rows may already be hidden above; setting a colour does not show them again.
            if (type == 1) {
                mHdlTr.setVisibility(View.GONE);
                mTreatTr.setVisibility(View.GONE);

                mTipTv.setText(R.string.icvd_report_tip);
                mSysTr.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_cardiovascular_green));
                mDiabetesTr.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_cardiovascular_deep_green));
                mIsSmokinggTr.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_cardiovascular_green));
                mTotalCholesterolTr.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_cardiovascular_deep_green));


                // Both risks depend only on sex and age, and they fill the range line and bound
                // the level.
                float referenceRisk = BodyMassRiskScore.getReferenceRisk(isMale, age);
                float baselineRisk = BodyMassRiskScore.getBaselineRisk(isMale, age);

                mRangeTv.setText(String.format(getString(R.string.icvd_report_score_range_tip, "" + referenceRisk, "" + baselineRisk)));

                // The score comes from the evaluation report and sex, and getRatioScore places it
                // against the reference and baseline risks to give the level.
                float score = BodyMassRiskScore.getWeightFactor(isMale, mResultTable.getEvaluation_report());
                level = BodyMassRiskScore.getRatioScore(score, referenceRisk, baselineRisk);
                mResultTv.setText(score + "%  (" + leverDesc[level - 1] + ")");
            } else {
                // The framingham mode hides all the body-measure rows and the diabetes row,
                // whatever their values were.
                mHeightlTr.setVisibility(View.GONE);
                mWeightlTr.setVisibility(View.GONE);
                mBmiTr.setVisibility(View.GONE);
                mDiabetesTr.setVisibility(View.GONE);
                int riskPercent = ArterialRiskScore.getLevelScore(isMale, mResultTable.getEvaluation_report());
                level = ArterialRiskScore.getIndexScore(riskPercent);

                // A risk of 0 is shown as "<1%": for example, 0 gives "<1%  (desc)" and 12 gives
                // "12%  (desc)", where desc is leverDesc[level - 1].
                if (riskPercent == 0) {
                    mResultTv.setText("<1%  (" + leverDesc[level - 1] + ")");
                } else {
                    mResultTv.setText(riskPercent + "%  (" + leverDesc[level - 1] + ")");
                }

            }

            // Only levels 1 to 3 are coloured; any other level keeps the text view's default
            // colour.
            switch (level) {
                case 1:
                    mResultTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                    break;
                case 2:
                    mResultTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_4));
                    break;
                case 3:
                    mResultTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                    break;
            }


        } catch (Exception e) {
            // Any failure while filling the report is only printed, so views set before it keep
            // their values and the rest stay as laid out.
            e.printStackTrace();
        }

    }


    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        if (type == 1) {
            setTitle(R.string.icvd_measure);
        } else {
            setTitle(R.string.framingham_measure);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs that onDestroy was called, after the base class's teardown.
        LogUtils.info("ResultActivity", "调用onDestroy");
    }

}
