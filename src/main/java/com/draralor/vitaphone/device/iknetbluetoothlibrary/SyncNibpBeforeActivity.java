/*
 * Runs an automatic blood-pressure calibration: it connects to a Bluetooth measuring device
 * through BluetoothManager, starts a measurement one second after connecting, and uploads the
 * systolic and diastolic result together with the user's profile. Control starts in onCreate, runs
 * through setBluetooth, and then moves through the OnBTMeasureListener callbacks. Those callbacks
 * drive a single start/stop button whose displayed text also serves as its state. A delayed
 * MESSAGE_START_MEASURE, handled in handlerMessage, actually begins each measurement. After a
 * result, uplaodCalibrateValue and response loop until count reaches 3, then a dialog lets the
 * user pick a measuring mode through CalibrationHandler, whose onLastCalibrateNibp callback opens
 * the next activity; an upload failure hands the values to SyncNibpActivity instead.
 */
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.activity.measure.NibpSingleSurveyActivity;
import com.draralor.vitaphone.activity.measure.SyncNibpActivity;
import com.draralor.vitaphone.activity.measure.WearActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpAutoAndDynamicSurveyActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpDynamicSurveyActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.sync.SettingsHolder;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.MeasureProgressBar;
import com.bravitec.frame.permission.PermissionUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncNibpBeforeActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes, CalibrationHandler.CalibrationListener, PermissionUtil.PermissionCallback {

    /**
     * 开始测量
     */
    private static final int MESSAGE_START_MEASURE = 1001;

    private static final int MESSAGE_CHANGE_BUTTON_STATUS = 1002;


    /**
     * Shared instance from BluetoothManager.getInstance(); initData gives it this activity as
     * context and onBTMeasureListener as its callback target.
     */
    private BluetoothManager bluetoothManager;

    // 蓝牙适配器
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private TextView tv_connect_state;
    private Button btn_stop_measure;
    private ImageView ivTip;
    private Animation operatingAnim;
    private View imgAnim;
    private MeasureProgressBar progressBar;
    private TextView tv_power;
    private TextView tv_heart;

    private UserInfo userInfo;
    private ApiClient mAction;
    /**
     * Number of uploads sent for the current result, starting at 0; each uplaodCalibrateValue call
     * increments it and sends it as bptagNumber, and an upload failure resets it to 0.
     */
    private int count;

    AlertDialog dialog;

    private AlertDialog mDeviceFailTipDialog;

    /**
     * Lets onMeasureResult act only on the first result; only onMeasureError sets it back to
     * false, so later results are ignored after a success.
     */
    boolean isSuccess = false;

    /**
     * sys and dia keep the last accepted result so response can upload it again and pass it on to
     * SyncNibpActivity.
     */
    private int sys;

    private int dia;
    /**
     * Created lazily by either mode button in the fail-tip dialog, with this activity as listener
     * so onLastCalibrateNibp receives the reply.
     */
    private CalibrationHandler nibpManager;

    /**
     * When an activity result returns with this code, onActivityResult requests permission 205
     * again, and onGranted then starts device discovery.
     */
    private static final int REQUEST_CODE_PERMISSION_SETTING = 102;

    /**
     * Required intent extra; onCreate finishes the activity when it is missing,
     * uplaodCalibrateValue fills it in, and it is forwarded to SyncNibpActivity.
     */
    ChangeCaliValueBean changeCaliValueBean;


    /**
     * 监听连接,测量的回调方法
     */
    private BluetoothManager.OnBTMeasureListener onBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {
        @Override
        public void onRunning(String errorcode) {
            hideLoading();
        }

        @Override
        public void onPower(String str) {
            setPower(str);

        }

        @Override
        public void onMeasureResult(MeasurementResult result) {

            // showLoading stays up through the whole upload loop; response hides it when the loop
            // ends or fails.
            if (!isSuccess) {
                isSuccess = true;
                showLoading(getString(R.string.public_wait));
                // The button and animation changes are posted through runOnUiThread, while the
                // upload below runs directly in the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAnim();
                        btn_stop_measure.setText(getResources().getString(R.string.start_measurement));
                        btn_stop_measure.setEnabled(true);
                    }
                });
                // Stored so response can repeat the upload with the same numbers and forward them
                // if an upload fails.
                sys = result.getCheckShrink();
                dia = result.getCheckDiastole();
                uplaodCalibrateValue(result.getCheckShrink(), result.getCheckDiastole());
            }
        }

        @Override
        public void onMeasureError() {
            isSuccess = false;
            showMsg(getResources().getString(R.string.measure_failed));

            stopAnim();
            btn_stop_measure.setText(getResources().getString(R.string.start_measurement));
            btn_stop_measure.setEnabled(true);
        }

        @Override
        public void onScanBTInfo(BluetoothDevice device,String errorCode,int rssi) {

        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> iList) {

            // The button is reset only when the scan found nothing and no address is recorded as
            // connected; with an existing connection, an empty scan changes nothing.
            if (iList.size() == 0 && BluetoothService.ConnectedBTAddress==null){
                showMsg(R.string.rbp_connect_please);
                stopAnim();
                btn_stop_measure.setEnabled(true);
                btn_stop_measure.setText(getResources().getString(R.string.start_measurement));
            }

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // Clearing the static address lets the next empty scan in onFoundFinish reset the
            // button and prompt for a device.
            BluetoothService.ConnectedBTAddress=null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopAnim();
                    tv_connect_state.setText(getResources().getString(R.string.device_is_disconnect));
                    btn_stop_measure.setEnabled(true);
                    btn_stop_measure.setText(getResources().getString(R.string.start_measurement));
                }
            });

        }

        @Override
        public void onConnected(boolean isFirstConnected, BluetoothDevice device) {
            // A first connection flips the button to stop and schedules the measurement one second
            // later; any other connection callback only stops the animation and shows a message.
            if (isFirstConnected) {
                showMsg(device.getName() + SyncNibpBeforeActivity.this.getResources().getString(R.string.device_is_connected));
                btn_stop_measure.setText(getResources().getString(R.string.stop_measure));
                btn_stop_measure.setEnabled(true);
                tv_connect_state.setText(getResources().getString(R.string.device_is_connected));
                showLoading(getString(R.string.public_wait));
                // Removing before sending leaves at most one pending start, even if connect
                // callbacks or button presses repeat.
                mHandler.removeMessages(MESSAGE_START_MEASURE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_START_MEASURE, 1000);
            } else {

                stopAnim();
                showMsg(getResources().getString(R.string.my_watch_connect_ing) + device.getName());
            }
        }


    };


    @Override
    protected void handlerMessage(Message msg) {
        // The only place a measurement begins: startAnim runs first, and then
        // bluetoothManager.startMeasure is called.
        if (msg.what == MESSAGE_START_MEASURE) {
            startAnim();
            bluetoothManager.startMeasure();
        }


        super.handlerMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syna_nibp_before);
        // Checked before any views or Bluetooth setup, so a missing bean ends the screen with
        // nothing started.
        changeCaliValueBean = (ChangeCaliValueBean) getIntent().getSerializableExtra("changeCaliValueBean");
        if (changeCaliValueBean == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
        initView();
        initData();
        setBluetooth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bluetooth work is stopped before the listener is detached, so callbacks from the shared
        // manager no longer reach this finished activity.
        if (bluetoothManager != null) {
            bluetoothManager.stopBTAffair();
        }
        onBTMeasureListener = null;
        if (bluetoothManager != null) {
            bluetoothManager.setmOnBTMeasureListener(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_START_MEASURE);
        }
        if (mDeviceFailTipDialog != null && mDeviceFailTipDialog.isShowing()) {
            mDeviceFailTipDialog.dismiss();
        }
    }

    public void initView() {
        ivTip = (ImageView) findViewById(R.id.iv_tip_iknet_wear);
        // A stored value of 2 selects the iknet_wear picture and any other value selects jmr_wear;
        // stopAnim repeats this choice to restore the picture.
        if (2 == UserPrefs.getSkipAutoCalibrate()) {
            ImageLoader.loadResImage(SyncNibpBeforeActivity.this, R.drawable.iknet_wear, ivTip, 0);
        } else {
            ImageLoader.loadResImage(SyncNibpBeforeActivity.this, R.drawable.jmr_wear, ivTip, 0);
        }
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        btn_stop_measure = (Button) findViewById(R.id.btn_stop_measure);
        progressBar = (MeasureProgressBar) findViewById(R.id.progress_bar);
        tv_power = (TextView) findViewById(R.id.tv_power_state);
        btn_stop_measure.setOnClickListener(this);
        // The button stays disabled until a listener callback (connect, empty scan, disconnect,
        // result or error) enables it.
        btn_stop_measure.setEnabled(false);
        stopAnim();

        setTitle(R.string.auto_calibrate);
        setBtnRightVisibile();
        setRightBackgroundId(R.drawable.bg_title_button);
        setRightTextId(R.string.input_calibrate);
        setRightTextColorId(R.color.text_color_base_middle);
        // The right title button leaves auto calibration: it passes the bean to SyncNibpActivity
        // and closes this screen.
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SyncNibpBeforeActivity.this, SyncNibpActivity.class);
                intent.putExtra("changeCaliValueBean", changeCaliValueBean);
                startActivity(intent);
                finish();

            }
        });
    }

    private void initData() {
        count = 0;
        mAction = new ApiClient(this);
        userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        bluetoothManager = BluetoothManager.getInstance();
        bluetoothManager.setContext(this);
        bluetoothManager.initSDK();
        bluetoothManager.setmOnBTMeasureListener(onBTMeasureListener);

    }


    /**
     * 设置蓝牙连接
     */
    private void setBluetooth() {
        if (bluetoothAdapter == null) {
            showMsg(getResources().getString(R.string.no_device_found_tip1));
            finish();
            return;
        }
        // When Bluetooth is off, the user is asked to enable it with request code 1;
        // onActivityResult starts startBTAffair only on RESULT_OK.
        if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(
                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    1);
        } else {
            bluetoothManager.startBTAffair(onBTMeasureListener);
        }
    }


    @Override
    public void onGranted(int resCode) {

        // Discovery starts for any granted request code; a denial does nothing.
        bluetoothManager.doDiscovery();
    }

    @Override
    public void onDenied(int resCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                bluetoothManager.startBTAffair(onBTMeasureListener);
            } else {
                showMsg(R.string.failed_bluetooth_activation);
            }


        } else if (requestCode == REQUEST_CODE_PERMISSION_SETTING) {
            PermissionUtil.requestPermission(this, 205, this);
        }

    }


    public void startAnim() {
        operatingAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(1000);
        operatingAnim.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        // The progress bar is started and then stopped again at once, with loading hidden, if
        // Bluetooth has been switched off in the meantime.
        progressBar.startProgress();
        if (!bluetoothAdapter.isEnabled()) {
            progressBar.stopProgress();
            hideLoading();
        }
        ImageLoader.loadResImageOptional(this, R.drawable.calibrate_ing_wear, ivTip, false);


    }


    public void stopAnim() {
        // Cancelling the pending start first means pressing stop within the one-second delay
        // prevents startMeasure from being called.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_START_MEASURE);
        }
        // The view updates go through runOnUiThread, so stopAnim can be called from the listener
        // callbacks as well as from clicks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (2 == UserPrefs.getSkipAutoCalibrate()) {
                    ImageLoader.loadResImage(SyncNibpBeforeActivity.this, R.drawable.iknet_wear, ivTip, 0);
                } else {
                    ImageLoader.loadResImage(SyncNibpBeforeActivity.this, R.drawable.jmr_wear, ivTip, 0);
                }
                progressBar.stopProgress();
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop_measure:
                dealStopMeasureBtn();
                break;
        }
    }

    /**
     * 处理开始测量按钮状态
     */
    private void dealStopMeasureBtn() {
        // The button text is the state: stop_measure means a measurement is running and
        // start_measurement means idle; any other text, such as device_is_connecting, makes a
        // click do nothing.
        String ss = btn_stop_measure.getText().toString();
        if (ss.equals(getResources().getString(R.string.stop_measure))) {
            stopAnim();
            bluetoothManager.stopMeasure();
            btn_stop_measure.setText(getResources().getString(R.string.start_measurement));


        } else if (ss.equals(getResources().getString(R.string.start_measurement))) {
            btn_stop_measure.setText(getResources().getString(R.string.stop_measure));
            // If connected, this uses the same one-second delayed start as onConnected. If not
            // connected but Bluetooth is on, it shows connecting and disables the button until a
            // callback re-enables it. If Bluetooth is off, it asks to enable it with code 1.
            if (bluetoothManager.isConnectBT()) {
                showLoading(getString(R.string.public_wait));
                mHandler.removeMessages(MESSAGE_START_MEASURE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_START_MEASURE, 1000);
            } else {
                if (bluetoothManager.isEnableBluetooth()) {
                    btn_stop_measure.setText(getResources().getString(R.string.device_is_connecting));
                    btn_stop_measure.setEnabled(false);
                    bluetoothManager.startBTAffair(onBTMeasureListener);
                } else {
                    startActivityForResult(
                            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            1);
                }

            }

        }


    }

    private void setPower(String power) {
        // A non-numeric string throws NumberFormatException here. For a reading at or below 3600,
        // the animation stops and a low-battery warning is shown, and nothing clears that text
        // later.
        int ipower = Integer.valueOf(power);
        if (ipower <= 3600) {
            stopAnim();
            tv_power.setText("血压计电量不足,请及时充电");
        }
    }


    @Override
    public boolean onBackOrCancelPressed() {


        // Always returns true, so back is consumed and the confirm dialog decides. Pressing yes
        // stops the measurement and finishes the activity after a two-second delay, through either
        // onComplete or onError.
        dialog = DialogHelper.createChoiceDialog(this, R.string.quit_calibration);

        dialog.show();
        View button = dialog.findViewById(R.id.btn_yes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                bluetoothManager.stopMeasure();
                showLoading(getString(R.string.auto_dynamic_measure_stop_measure_ing), true);
                Observable.just(1).delay(2, TimeUnit.SECONDS).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                });

            }
        });


        return true;
    }


    private void showFailTipDialog() {
        // Built once and reused on later calls. It cannot be cancelled, so the user must either
        // close it, which finishes the activity, or pick a mode.
        if (mDeviceFailTipDialog == null) {
            View btn = LayoutInflater.from(this).inflate(R.layout.dialog_calibrate_success_tip, null);
            btn.findViewById(R.id.tv_device_connect_fail_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceFailTipDialog != null) {
                        mDeviceFailTipDialog.dismiss();
                    }
                    finish();
                }
            });
            btn.findViewById(R.id.bt_main_measure_normal_single_measure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This button sets type 1 and the other sets type 7, and both send the same
                    // request; onLastCalibrateNibp reads the type back to pick the next screen.
                    CaliValueManager.getInstance().setCaliType(1);
                    showLoading(getString(R.string.public_wait));
                    if (nibpManager == null) {
                        nibpManager = new CalibrationHandler(SyncNibpBeforeActivity.this);
                    }
                    nibpManager.sendCalibrationRequest(String.valueOf(userInfo.getPid()), 0);
                }
            });
            btn.findViewById(R.id.bt_main_measure_normal_dynamic_measure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CaliValueManager.getInstance().setCaliType(7);
                    showLoading(getString(R.string.public_wait));
                    if (nibpManager == null) {
                        nibpManager = new CalibrationHandler(SyncNibpBeforeActivity.this);
                    }
                    nibpManager.sendCalibrationRequest(String.valueOf(userInfo.getPid()), 0);
                }
            });
            mDeviceFailTipDialog = new AlertDialog.Builder(this, R.style.Translucent_Dialog).setView(btn).setCancelable(false).create();
        }
        mDeviceFailTipDialog.show();
    }

    @Override
    public void onLastCalibrateNibp(int code, int lastCalibrate, ChangeCaliValueBean bean) {
        hideLoading();
        // Only code 0 with lastCalibrate 1 moves on. lastCalibrate 0 shows a still-computing
        // toast, other values show a failure toast, and the dialog stays open so the user can
        // press again; a non-zero code shows its mapped error message.
        if (code == 0) {
            if (lastCalibrate == 1) {
                if (mDeviceFailTipDialog != null) {
                    mDeviceFailTipDialog.dismiss();
                }
                CaliValueManager.getInstance().setCaliValue(bean);

                // The wear-tip preference takes priority over the chosen type, and WearActivity
                // opens in that case.
                if (UserPrefs.isAlwaysShowWearTip()) {
                    startActivity(new Intent(SyncNibpBeforeActivity.this, WearActivity.class));
                    finish();
                } else{
                    if (CaliValueManager.getInstance().getCaliType() == 1) {
                        startActivity(new Intent(SyncNibpBeforeActivity.this, NibpSingleSurveyActivity.class));
                        finish();
                    } else if (CaliValueManager.getInstance().getCaliType() == 7) {
                        // For type 7 with an interval above 0, for example 15, both day and night
                        // intervals become 15, the type switches to 9, and the dynamic screen
                        // opens. An interval of 0 or less opens the auto-and-dynamic screen. Any
                        // type other than 1 or 7 opens nothing.
                        int txt = UserPrefs.getDynamicMeasureSettingInterval();//获取间隔时间
                        if (txt > 0) {
                            UserPrefs.setDynamicMeasureSettingDayInterval(txt);
                            UserPrefs.setDynamicMeasureSettingNightInterval(txt);
                            CaliValueManager.getInstance().setCaliType(9);
                            startActivity(new Intent(SyncNibpBeforeActivity.this, NibpDynamicSurveyActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(SyncNibpBeforeActivity.this, NibpAutoAndDynamicSurveyActivity.class));
                            finish();
                        }
                    }
                }

            } else if (lastCalibrate == 0) {
                DialogHelper.showToast(SyncNibpBeforeActivity.this, "标定计算中，请稍等...");
            } else {
                DialogHelper.showToast(SyncNibpBeforeActivity.this, "标定计算失败，请稍等...");
            }
        } else {
            String message = ResponseMessages.getErrorMessage(code, "");
            showMsg(message);
        }
    }


    private void uplaodCalibrateValue(int sysCalibrate, int diaCalibrate) {
        // count is incremented before the upload, so the first upload for a result carries
        // bptagNumber 1 and the third carries 3.
        count++;
        changeCaliValueBean.setUserId(String.valueOf(userInfo.getPid()));
        int age = com.draralor.vitaphone.util.NameUtils.getAgeFromBirthdate(userInfo.getBirthdate());
        // A negative age is sent as 0.
        if (age >= 0) {
            changeCaliValueBean.setAge(age);
        } else {
            changeCaliValueBean.setAge(0);
        }
        // Only the exact string "108" gives 108; any other value, including null, gives 107.
        if ("108".equals(userInfo.getSex())) {
            changeCaliValueBean.setSex(108);
        } else {
            changeCaliValueBean.setSex(107);
        }
        // A null or empty height is sent as 0; otherwise it is parsed, and non-numeric text throws
        // NumberFormatException. Weight below follows the same rule with 0.0f.
        if (TextUtils.isEmpty(userInfo.getHeight())) {
            changeCaliValueBean.setHeight(0);
        } else {
            changeCaliValueBean.setHeight(Integer.valueOf(userInfo.getHeight()));
        }
        if (TextUtils.isEmpty(userInfo.getWeight())) {
            changeCaliValueBean.setWeight(0.0f);
        } else {
            changeCaliValueBean.setWeight(Float.valueOf(userInfo.getWeight()));
        }
        changeCaliValueBean.setPsition(0);
        changeCaliValueBean.setGxyyclm(0);
        changeCaliValueBean.setDia(diaCalibrate);
        changeCaliValueBean.setSys(sysCalibrate);

        changeCaliValueBean.setSts(SettingsHolder.getInstance().getStartTime());
        changeCaliValueBean.setEts(SettingsHolder.getInstance().getEndTime());
        changeCaliValueBean.setBptagNumber(count);
        changeCaliValueBean.setBptag(SettingsHolder.getInstance().getName());
        changeCaliValueBean.setCalibrateDeviceType(BluetoothManager.DEVICE_TYPE);
        // The reply arrives in response with resId upload_three_calibrate, which decides whether
        // to upload again.
        mAction.uploadThreeCalibrate(true, changeCaliValueBean);
    }


    @Override
    public void response(int code, Object data, int resId, int connectionId) {


        // Each successful upload with count below 3 repeats the upload. Trace for one result:
        // upload with count 1 succeeds, then count 2 succeeds, then count 3 succeeds, so the loop
        // stops and the mode dialog is shown.
        if (resId == R.string.upload_three_calibrate) {
            if (code == 0) {
                if (count >= 3) {
                    hideLoading();
                    showFailTipDialog();
                } else {
                    uplaodCalibrateValue(sys, dia);
                }

            } else {

                // A failure at any of the three uploads resets count and forwards sys, dia and the
                // partly filled bean to SyncNibpActivity, closing this screen.
                hideLoading();
                count = 0;
                //失败直接跳转
                Intent intent = new Intent(this, SyncNibpActivity.class);
                intent.putExtra("sys", sys);
                intent.putExtra("dia", dia);
                intent.putExtra("changeCaliValueBean", changeCaliValueBean);
                startActivity(intent);
                finish();

            }

        }
    }
}
