/*
 * Shows the user's last calibration value and then moves to the next screen. bindViews shows a
 * loading dialog and requests the last calibration for the user's pid. Its listener stores the
 * returned bean in CaliValueManager and writes it into the hint as sys/dia, or asks for a first
 * calibration. Pressing OK opens either the survey screen or the wear screen, depending on the
 * skip-auto-calibrate preference, and closes this one.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.IknetWearActivity;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;

public class CalibarteBeforeRemind extends BaseTitleActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrate_before_remind);
        initTitle();
        bindViews();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.calibrate_reminder));
    }

    private void bindViews() {
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        findViewById(R.id.btn_ok).setOnClickListener(this);
        final TextView tvHint = (TextView) findViewById(R.id.tv_calibrate_hint);
        CalibrationHandler calibrationHandler = new CalibrationHandler(new CalibrationHandler.CalibrationListener() {
            @Override
            public void onLastCalibrateNibp(int statusCode, int reason, ChangeCaliValueBean bean) {
                // Dismissed for every status code, so the dialog never stays up after a reply; on
                // a non-zero code the hint keeps its layout text.
                DialogHelper.dismissLoadingDialog();
                if (statusCode == 0) {
                    CaliValueManager.getInstance().setCaliValue(bean);
                    // A missing bean or a zero systolic or diastolic value counts as no
                    // calibration yet.
                    if (bean == null || bean.getSys() == 0 || bean.getDia() == 0) {
                        tvHint.setText(getText(R.string.public_calibrate_first));
                    } else {

                        // With sys 120 and dia 80 the hint reads the last-calibrate label followed
                        // by 120/80.
                        tvHint.setText(getString(R.string.last_calibrate) + bean.getSys() + "/" + bean.getDia());
                    }
                }
            }
        });
        DialogHelper.showLoadingDialog(CalibarteBeforeRemind.this, getString(R.string.public_wait));
        calibrationHandler.sendCalibrationRequest(userInfo.getPid() + "", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                //check if skip auto calibrate is set
                int caliSkip = UserPrefs.getSkipAutoCalibrate();
                // Only the value 1 skips to the survey; any other value leads to the wear screen.
                if (1 == caliSkip) {
                    startActivity(new Intent(CalibarteBeforeRemind.this, Ppt0SurveyActivity.class));
                } else {
                    startActivity(new Intent(CalibarteBeforeRemind.this, IknetWearActivity.class));
                }
                // Both branches finish, so this reminder is not left on the back stack.
                finish();
                break;
        }
    }
}
