/*
 * Shows the wearing instructions before a measurement, loads the user's last calibration into a
 * hint, and makes sure the Bluetooth measuring device is connected before moving on to
 * Ppt0SurveyActivity. Half a second after setup, if the shared BluetoothManager is not connected,
 * it asks for permission with request code 212. A grant starts discovery, and an empty discovery
 * round asks again while nothing is connected. If the next button finds the device state connected
 * but the Bluetooth link missing, needGotoNext is set and a later successful onConnected opens the
 * survey. onDestroy detaches the listener and stops discovery.
 */
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.Ppt0SurveyActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.permission.PermissionUtil;

import java.util.List;

public class IknetWearActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PermissionUtil.PermissionCallback {
    private static final String TAG = "IknetWearActivity";

    /**
     * Set either by the delayed connection check in initData or by onConnected, and read by the
     * next button to decide whether to leave this screen.
     */
    public boolean isIknetConnect = false;

    ImageView mMyTipIv;
    ImageView mOtherTipIv;
    TextView tvHint;

    /**
     * Shared singleton; initData points it at this activity and registers onBTMeasureListener, so
     * this screen receives its discovery and connection callbacks.
     */
    private BluetoothManager bluetoothManager;

    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iknet_wear);
        initTitle();
        bindViews();
        initData(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bluetoothManager = BluetoothManager.getInstance();
        bluetoothManager.setContext(this);
        bluetoothManager.initSDK();
        // The listener is registered before the delayed check so that callbacks from any discovery
        // started later reach this screen.
        bluetoothManager.setmOnBTMeasureListener(onBTMeasureListener);

        // The connection check runs 500 ms after setup rather than at once; if already connected,
        // no permission request or discovery happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bluetoothManager.isConnectBT()) {
                    // The same request code 212 is reused in onFoundFinish; either way a grant
                    // leads to onGranted, which ignores the code and starts discovery.
                    PermissionUtil.requestPermission(IknetWearActivity.this, 212, IknetWearActivity.this);
                } else {
                    isIknetConnect = true;
                }
            }
        }, 500);
    }

    /**
     * Counts discovery rounds that found no devices since the last next-button press; loading is
     * hidden once it passes 3, that is on the fourth empty round.
     */
    private int num;
    @Override
    public void onGranted(int requestCode) {
        bluetoothManager.doDiscovery();
    }

    @Override
    public void onDenied(int requestCode) {

    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.wearing_interface);
    }

    private void bindViews() {
        mMyTipIv = (ImageView) findViewById(R.id.iv_tip_my_wear);
        mOtherTipIv = (ImageView) findViewById(R.id.iv_tip_other_wear);

        findViewById(R.id.btn_next).setOnClickListener(this);

        CheckBox cb = (CheckBox) findViewById(R.id.cb_always_show_wear_tip);
        cb.setChecked(UserPrefs.isAlwaysShowWearTip());
        cb.setOnCheckedChangeListener(this);
        cb.setVisibility(View.GONE);

        // A stored value of 2 selects the iknet wearing picture; any other value selects the jmr
        // picture.
        if (2 == UserPrefs.getSkipAutoCalibrate()) {
            ImageLoader.loadResImage(this, R.drawable.iknet_wear, mMyTipIv, 0);
        } else {
            ImageLoader.loadResImage(this, R.drawable.jmr_wear, mMyTipIv, 0);
        }


        ImageLoader.loadResImage(this, R.drawable.my_wear, mOtherTipIv, 0);

        tvHint = findViewById(R.id.tv_calibrate_hint);
        // The result is applied only when error_code is 0; on any other code the loading indicator
        // is hidden and the hint keeps its layout text.
        CalibrationHandler mCalibrationHandler = new CalibrationHandler(new CalibrationHandler.CalibrationListener() {
            @Override
            public void onLastCalibrateNibp(int error_code, int pulse, ChangeCaliValueBean bean) {

                hideLoading();
                if (error_code == 0) {
                    CaliValueManager.getInstance().setCaliValue(bean);
                    // The bean is stored even when it is null or has a zero value, and either case
                    // shows the calibrate-first text instead of numbers.
                    if (null == bean || (bean.getSys() == 0 || bean.getDia() == 0)) {
                        tvHint.setText(getResources().getString(R.string.public_calibrate_first));
                    } else {
                        // For example, sys 120 and dia 80 give the last_calibrate string followed
                        // by "120/80".
                        tvHint.setText(getResources().getString(R.string.last_calibrate) + bean.getSys() + "/" + bean.getDia());
                    }
                }
            }
        });

        // The loading indicator shown here is hidden by the calibration listener above.
        showLoading(getResources().getString(R.string.get_last_calibrate));
        // Prefixing with an empty string turns the pid into a String.
        mCalibrationHandler.sendCalibrationRequest("" + VitaPhoneApplication.getVitaInstance().getUserInfo().getPid(), 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Each press restarts the empty-round count, so the loading indicator hidden by
                // onFoundFinish starts a fresh count of rounds.
                num = 0;
                // Order matters: with the device connected and the skip setting at 1, the survey
                // opens whatever the Bluetooth state; otherwise it needs isIknetConnect; with the
                // device not connected the screen just closes.
                if (DeviceInfo.getInstance().isConnectState() &&
                        1 == UserPrefs.getSkipAutoCalibrate()) {
                    startActivity(new Intent(this, Ppt0SurveyActivity.class));
                    finish();
                } else if (DeviceInfo.getInstance().isConnectState() && isIknetConnect) {
                    startActivity(new Intent(this, Ppt0SurveyActivity.class));
                    finish();

                } else {
                    if (!DeviceInfo.getInstance().isConnectState()) {
                        finish();
                    } else {
                        if (!isIknetConnect) {
                            // From here on, the next successful onConnected opens the survey
                            // instead of only showing a toast.
                            needGotoNext = true;
                            showMsg(R.string.rbp_connect_please);
                            showLoading(getString(R.string.add_device_ing), true);
                        }
                    }
                }


                break;
            default:
                break;
        }
    }

    private boolean needGotoNext = false;
    private BluetoothManager.OnBTMeasureListener onBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {


        @Override
        public void onScanBTInfo(BluetoothDevice device, String name, int rssi) {
        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> findDevices) {
            // Only an empty result list is acted on; a non-empty one changes nothing here.
            if (findDevices.size() <= 0) {
                if (BluetoothService.ConnectedBTAddress == null) {
                    showMsg(R.string.rbp_connect_please);
                }
                num++;
                if (num > 3)
                    hideLoading();
                // Asking again leads through onGranted back to doDiscovery, so empty rounds repeat
                // while no connection and no stored address exist.
                if (!isIknetConnect && BluetoothService.ConnectedBTAddress == null)
                    PermissionUtil.requestPermission(IknetWearActivity.this, 212, IknetWearActivity.this);
            }
        }

        @Override
        public void onConnected(boolean isConnected, BluetoothDevice device) {
            if (!isConnected) {
                // Clearing the shared address makes later empty discovery rounds show the connect
                // prompt and ask for permission again.
                BluetoothService.ConnectedBTAddress = null;
                hideLoading();
                showMsg(R.string.connected_fail);
            } else {
                // Reached only when isConnected is true, so this marks the link as up for the next
                // button.
                isIknetConnect = isConnected;
                {
                    if (!needGotoNext) {
                        showMsg(device.getName() + getResources().getString(R.string.device_is_connected));
                    } else {
                        Intent intent = new Intent(IknetWearActivity.this, Ppt0SurveyActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }


            }
        }

        @Override
        public void onPower(String sHex) {

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // A dropped link clears the stored address and restarts discovery directly, without a
            // new permission request.
            BluetoothService.ConnectedBTAddress = null;
            bluetoothManager.doDiscovery();
        }

        @Override
        public void onMeasureResult(MeasurementResult measResult) {

        }

        @Override
        public void onRunning(String sHex) {

        }

        @Override
        public void onMeasureError() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) dialog.cancel();
        // The field and the manager's reference are both cleared, so any later callback from the
        // singleton no longer reaches this finished activity.
        onBTMeasureListener = null;
        bluetoothManager.setmOnBTMeasureListener(null);
        if (bluetoothManager != null) {
            bluetoothManager.cancelDiscovery();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved to UserPrefs, and bindViews reads it back to preset the checkbox.
        UserPrefs.setAlwaysShowWearTip(isChecked);
    }
}
