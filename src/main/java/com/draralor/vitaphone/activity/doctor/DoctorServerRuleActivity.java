/*
 * Shows the doctor service rules page with a single acknowledge button. Tapping it opens the
 * doctor-group screen.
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
public class DoctorServerRuleActivity extends BaseTitleActivity implements View.OnClickListener {

    private Button knowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.doctor_server_rule));
        setTitleColor(R.color.three_level_title_color);

        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_doctor_server_rule);

        initViews();
    }

    private void initViews() {

        knowButton = (Button) findViewById(R.id.btn_know);
        knowButton.setOnClickListener(this);
    }

    /**
     * Starts DoctorGroupActivity on top of this page without finishing it, so Back returns to the
     * rules page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_know:
                startActivity(new Intent(DoctorServerRuleActivity.this, DoctorGroupActivity.class));
                break;
            default:
                break;
        }
    }
}
