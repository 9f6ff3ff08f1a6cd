/*
 * Fragment for the risk assessment screen: onCreate inflates its layout through setContentView and
 * then calls initViews. It declares text fields for a score, a level and advice, and implements a
 * click listener whose switch has only a default branch.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseFragment;

/**
 * 健康评估
 */

public class RiskAssessmentFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout contentLayout;
    private TextView scoreText;
    private TextView levelText;
    private TextView adviceText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_risk_assessment);
        initViews();
    }

    private void initViews(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }
}
