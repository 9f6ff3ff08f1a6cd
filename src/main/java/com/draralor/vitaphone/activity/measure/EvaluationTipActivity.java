/*
 * Shows a tip screen before one of three evaluations, chosen by the integer "type" extra. The
 * title and tip text both follow that value: 1 and 2 select their own strings, and any other value
 * falls to the Framingham strings. The next button opens the matching activity and closes this
 * screen.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.UserPrefs;

public class EvaluationTipActivity extends BaseTitleActivity {
    @BindView(R.id.tv_evaluation_tip)
    TextView tvEvaluationTip;
    @BindView(R.id.cb_always_show_wear_tip)
    CheckBox cb;
    /**
     * Defaults to 0 when the extra is absent, which picks the Framingham branch everywhere.
     */
    private int type = 0;
    private boolean isGuest;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_evaluation_tip);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        isGuest = getIntent().getBooleanExtra("isGuest", false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        bindViews();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        if(type == 1){
            setTitle(R.string.icvd_measure);
        }else if(type == 2){
            setTitle(R.string.cardiovascular_measure);
        }else {
            setTitle(R.string.framingham_measure);
        }
    }

    /**
     * 绑定数据视图
     */
    private void bindViews() {
        if(type == 1){
            tvEvaluationTip.setText(R.string.icvd_show_tip);
        }else if(type == 2){
            tvEvaluationTip.setText(R.string.cardiovascular_show_tip);
        }else {
            tvEvaluationTip.setText(R.string.framingham_show_tip);
        }

    }

    @OnCheckedChanged(R.id.cb_always_show_wear_tip)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    @OnClick(R.id.btn_next)
    void doClick(View view) {
        if (view.getId() == R.id.btn_next) {
            Intent intent = null;
            // Type 1 reuses FraminghamMeasureActivity but forwards type 1; the default branch
            // sends no type extra.
            if (type == 1) {
                intent = new Intent(EvaluationTipActivity.this, FraminghamMeasureActivity.class);
                intent.putExtra("type", 1);

            } else if (type == 2) {
                // For type 2, a set wear-tip preference sends the user through WearActivity first;
                // otherwise they go straight to the survey.
                if (UserPrefs.isAlwaysShowWearTip()) {
                    intent = new Intent(EvaluationTipActivity.this, WearActivity.class);
                } else {
                    intent = new Intent(EvaluationTipActivity.this, CardiovascularSurveyActivity.class);
                }
            } else {
                intent = new Intent(EvaluationTipActivity.this, FraminghamMeasureActivity.class);
            }
            startActivity(intent);
            // Finishing makes back navigation from the next screen skip this tip.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
