/*
 * Collects a systolic and diastolic reading, validates it, disables the submit button and waits
 * for the step-one calibration message that SyncNibpTimePlanManager2 posts to this activity's
 * Handler. The manager is built in inits() with the device's receive handler and that Handler, and
 * it is released in onDestroy. A success message closes the screen with a toast; a failure message
 * marks the device disconnected and lets the user submit again.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.bravitec.frame.util.LogUtils;

/**
 * title:同步血压页面
 */
public class SyncWatchNibpActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener {
    private static final String TAG = SyncWatchNibpActivity.class.getSimpleName();
    private EditText etSyncSys;
    private EditText etSyncDia;
    private Button btnSubmit;
    private VitaPhoneApplication mApplication;
    private String account;
    private int mSys;
    private int mDia;

    private DeviceCallback mSendThread;
    private BluetoothReceiveHandler mReceiveHandler;

    /**
     * Built with this activity as its callback, so messages the manager posts reach handleMessage
     * on the thread that ran onCreate.
     */
    private Handler mHandler;
    private SyncNibpTimePlanManager2 mSyncDataManger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_nibp);
        inits();
        initTitle();
        bindViews();
    }

    private void inits() {
        mApplication = (VitaPhoneApplication) getApplication();
        account = mApplication.getUserInfo().getAccount();
        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mHandler = new Handler(this);
        mSyncDataManger = new SyncNibpTimePlanManager2(this, mReceiveHandler, mSendThread, mHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 1 ends the screen with a toast; any other value marks the device disconnected,
        // disconnects it and re-enables submit for a retry.
        if (msg.what == SyncNibpTimePlanManager2.MSG_CALIBRATION_STEP_1) {
            if (msg.arg1 == 1) {
                NibpDataBean nibpDataBean = new NibpDataBean(mSys, mDia);
                finish();
                DialogHelper.showToast(this, "标定成功");
            } else {
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
                DialogHelper.showToast(this, getString(R.string.bluetooth_sync_nibp_error));
                btnSubmit.setEnabled(true);
            }
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.my_watch_calibrate_nibp));
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void bindViews() {
        etSyncSys = (EditText) findViewById(R.id.et_sync_sys);
        etSyncDia = (EditText) findViewById(R.id.et_sync_dia);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is created unconditionally in inits, so it is released here without a null
        // check.
        mSyncDataManger.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Valid input disables the button; only a failed step-one message in handleMessage
                // turns it back on, so a second tap cannot start overlapping work.
                if (validate()) {
                    // The current measure mode is read from the MeasureSession singleton only to
                    // be logged.
                    int mode = MeasureSession.getInstance().getMeasureMode();
                    LogUtils.info(TAG, "测量模式：" + mode);
                    btnSubmit.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks systolic first (empty, then range), then diastolic the same way, then their order.
     * Each failure shows its own toast and returns false. mSys is stored before the diastolic
     * checks, so it can hold a new value even when validation fails.
     */
    private boolean validate() {
        String strSys = etSyncSys.getText().toString();
        String strDia = etSyncDia.getText().toString();
        if (TextUtils.isEmpty(strSys)) {
            DialogHelper.showToast(this, "收缩压不能为空");
            return false;
        } else {
            mSys = Integer.valueOf(strSys);
            if (!ValueFormatter.isSystolicValid(mSys)) {
                DialogHelper.showToast(this, "收缩压范围不对");
                return false;
            }
        }

        if (TextUtils.isEmpty(strDia)) {
            DialogHelper.showToast(this, "舒张压不能为空");
            return false;
        } else {
            mDia = Integer.valueOf(strDia);
            if (!ValueFormatter.isDiastolicValid(mDia)) {
                DialogHelper.showToast(this, "舒张压范围不对");
                return false;
            }
        }
        if (!ValueFormatter.isPressureOrderValid(mSys, mDia)) {
            DialogHelper.showToast(this, "收缩压和舒张压输入错误");
            return false;
        }
        return true;
    }

}
