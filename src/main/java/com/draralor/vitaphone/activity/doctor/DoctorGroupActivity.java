/*
 * Shows the doctor-group menu and sends each tap to a different list screen. The search bar opens
 * the doctor search list, and the two buttons open the related-doctor list and the
 * recommended-doctor list. All three views share one click listener, which chooses the screen by
 * view id.
 */
package com.draralor.vitaphone.activity.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

@SuppressLint("ResourceAsColor")
public class DoctorGroupActivity extends BaseTitleActivity implements View.OnClickListener {
    private Button relationDoctorButton;
    private Button recommendDoctorButton;
    private View searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.doctor_group);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_doctor_group);

        initViews();
    }

    private void initViews() {
        searchLayout = findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        relationDoctorButton = (Button) findViewById(R.id.btn_relation_doctor);
        relationDoctorButton.setOnClickListener(this);
        recommendDoctorButton = (Button) findViewById(R.id.btn_recommend_doctor);
        recommendDoctorButton.setOnClickListener(this);
    }

    /**
     * Each case starts a new activity on top of this one. This screen is not finished, so Back
     * returns here. The search case goes straight on to default, which only breaks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recommend_doctor:
                startActivity(new Intent(DoctorGroupActivity.this, RecommendDoctorListActivity.class));
                break;
            case R.id.btn_relation_doctor:
                startActivity(new Intent(DoctorGroupActivity.this, RelationDoctorListActivity.class));
                break;
            case R.id.ll_search:
                startActivity(new Intent(DoctorGroupActivity.this, DoctorSearchListActivity.class));
            default:
                break;
        }
    }
}
