/*
 * Shows a help menu of health topics and opens the matching study screen when a topic is tapped.
 * The four topic rows all send their clicks to this activity, and onClick picks the target
 * activity from the clicked view's id.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.report.EcgStudyActivity;
import com.draralor.vitaphone.activity.report.HrStudyActivity;
import com.draralor.vitaphone.activity.report.NibpStudyActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;

@SuppressLint("ResourceAsColor")
public class HelpActivity extends BaseTitleActivity implements OnClickListener {

    private View hrvItem;
    private View heartRateItem;
    private View ecgItem;
    private View bloodPressureItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.activity_help);
        initViews();
    }

    private void initTitle() {
        setTitle(getString(R.string.setting_help));
    }

    private void initViews() {
        hrvItem = findViewById(R.id.help_comprehend_hrv);
        heartRateItem = findViewById(R.id.help_comprehend_heart_rate);
        ecgItem = findViewById(R.id.help_comprehend_electrocardiogram);
        bloodPressureItem = findViewById(R.id.help_comprehend_blood_pressure);
        // Every row shares this activity as its click listener, so one switch in onClick serves
        // them all.
        hrvItem.setOnClickListener(this);
        heartRateItem.setOnClickListener(this);
        ecgItem.setOnClickListener(this);
        bloodPressureItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Blood pressure opens NibpStudyActivity, electrocardiogram opens EcgStudyActivity and
        // heart rate opens HrStudyActivity; any other id reaches the default branch and nothing
        // starts.
        switch (v.getId()) {
            case R.id.help_comprehend_blood_pressure:
                // Each topic launches a new activity on top of this one, so Back returns to the
                // help menu.
                startActivity(new Intent(HelpActivity.this,
                        NibpStudyActivity.class));
                break;
            case R.id.help_comprehend_electrocardiogram:
                startActivity(new Intent(HelpActivity.this,
                        EcgStudyActivity.class));
                break;
            case R.id.help_comprehend_heart_rate:
                startActivity(new Intent(HelpActivity.this,
                        HrStudyActivity.class));
                break;
            default:
                break;
        }
    }
}
