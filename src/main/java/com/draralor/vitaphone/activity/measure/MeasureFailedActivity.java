/*
 * Failure screen whose retry button asks the connected device for its work state and then routes
 * to a measuring or wearing screen. The click shows a loading indicator and, when connected,
 * replaces any earlier SyncNibpTimePlanManager2 with one built from the application device's
 * receive handler and send thread, reporting to mHandler. The reply arrives in handlerMessage as
 * MSG_WORK_STATUS. Every such reply releases and clears the manager, and success picks the next
 * screen from the wear-tip preference and the calibration type.
 */
package com.draralor.vitaphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.IknetWearActivity;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;

/**
 * 描述：测量失败页
 */
public class MeasureFailedActivity extends BaseTitleActivity {
    private static final String TAG = "MeasureFailedActivity";
    VitaPhoneApplication mApplication;
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager; //获取工作状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_failed);
        mApplication = VitaPhoneApplication.getVitaInstance();
        setTitle(R.string.measure_failed);
        findViewById(R.id.btn_measure_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(getString(R.string.public_wait));
                if (DeviceInfo.getInstance().isConnectState()) {
                    // Releasing an older manager first means repeated taps leave this activity
                    // holding only one manager.
                    if (syncNibpTimePlanManager != null) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;

                    }
                    syncNibpTimePlanManager = new SyncNibpTimePlanManager2(MeasureFailedActivity.this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    syncNibpTimePlanManager.getWorkStatus();
                } else {
                    // Without a connection no request is sent, so the loading indicator is hidden
                    // at once.
                    hideLoading();
                    showMsg(R.string.bluetooth_sync_nibp_error);
                }
            }
        });
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS://同步工作状态返回
                LogUtils.info(TAG, "同步工作状态------------------：" + msg.arg1);
                // A positive arg1 is treated as success, with msg.obj carrying a DeviceWorkInfo;
                // zero or a negative value takes the failure branch.
                if (msg.arg1 > 0) {
                    DeviceWorkInfo workInfo = (DeviceWorkInfo) msg.obj;
                    if (syncNibpTimePlanManager != null) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    if (workInfo != null) {

                        int workState = workInfo.getState();

                        hideLoading();

                        // Only state 0 continues to a next screen; any other state is turned into
                        // a message by DeviceInfo.getDeviceState and this screen stays open.
                        if (workState == 0) {

                            int typeCali = CaliValueManager.getInstance().getCaliType(); //标定类型

                            // With the wear tip always shown, calibration types 1 and 10 both open
                            // WearActivity; for other types a skip-auto-calibrate value of 1 picks
                            // CalibarteBeforeRemind, else IknetWearActivity. With the tip off,
                            // type 1 opens NibpSingleSurveyActivity, type 10
                            // CardiovascularSurveyActivity and any other type Ppt0SurveyActivity,
                            // e.g. type 10 with the tip off opens CardiovascularSurveyActivity.
                            if (UserPrefs.isAlwaysShowWearTip()) {
                                if (typeCali == 1) {
                                    Intent intent = new Intent(this, WearActivity.class);
                                    startActivity(intent);
                                } else if (typeCali == 10) {
                                    Intent intent = new Intent(this, WearActivity.class);
                                    startActivity(intent);
                                } else if (1 == UserPrefs.getSkipAutoCalibrate()) {
                                    Intent intent = new Intent(this, CalibarteBeforeRemind.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(this, IknetWearActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                if (typeCali == 1) {
                                    Intent intent = new Intent(this, NibpSingleSurveyActivity.class);
                                    startActivity(intent);
                                } else if (typeCali == 10) {
                                    Intent intent = new Intent(this, CardiovascularSurveyActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(this, Ppt0SurveyActivity.class);
                                    startActivity(intent);
                                }

                            }

                            // This screen closes only after a state-0 reply; failures keep it open
                            // so the user can retry.
                            finish();

                        } else {
                            showMsg(DeviceInfo.getDeviceState(workState));
                        }

                    }
                } else {
                    if (syncNibpTimePlanManager != null) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;

                    }
                    hideLoading();
                    showMsg(R.string.get_work_state_fail);
                }

                break;


        }

    }
}
