/*
 * Runs a calibration screen: the user connects a Bluetooth device from a scan dialog, enters
 * systolic, diastolic and ptt0 values and a delay time, then starts a calibration run whose
 * replies come back as Handler messages. Entered values are saved through DevicePrefs and read
 * back by onResume into the fields sys, dia, ptt0 and delayTime, which startMeasure checks before
 * it creates a SyncNibpTimePlanManager2. handleMessage then moves the run along, and a successful
 * PTT reply opens NibpDemoSurveyActivity. A separate version query uses SyncNibpTimePlanManager,
 * whose reply fills the version dialog. Connection results reach handleReceiveMessage through the
 * BluetoothReceiveHandler listener and are kept in the shared DeviceInfo instance.
 */
package com.draralor.vitaphone.activity.test;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.DeviceInfoTableAdapter;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceInfoTable;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.device.DeviceConnection;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.bluetooth.bracelet.BluetoothScanListener;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.dialog.TopDialog;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压标定页面
 */
public class MainDemoActivity extends BaseControlActivity implements Handler.Callback, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, BluetoothReceiveHandler.BluetoothListener,
        BluetoothScanListener {
    public static final String TAG = "MainDemoActivity";

    /**
     * Message id that this activity posts to its own handler to start the PTT step; onDestroy
     * removes any pending copy.
     */
    public static final int MSG_CALIBRATE_PTT = 10000;
    private VitaPhoneApplication app;
    private TextView bluetoothNameText, connectStateText, sysText, diaText, ptt0Text, delayTimeText;
    private Button measureButton;
    private TopDialog nibpDialog;
    private TopDialog delayTimeDialog;
    /**
     * Working copies of the saved calibration values; startMeasure checks these fields, not
     * DevicePrefs, so they must be refreshed whenever the saved values change.
     */
    private int sys, dia, ptt0;
    private Handler handler;
    private SyncNibpTimePlanManager2 syncManager;
    /**
     * mode is 0 for rb_auto and 1 for rb_manaul and is handed to RecordConfig.setSpeed after PTT
     * success; delayTime is the value as entered and is divided by 4 before it is sent.
     */
    private int mode = 0, delayTime;
    private BigDialog scanDialog;
    private Button scanButton;
    private BluetoothReceiveHandler bluetoothHandler;
    private DeviceConnection deviceConnection;
    private List<DeviceInfoTable> deviceList;
    private DeviceInfoTableAdapter deviceAdapter;
    private TextView versionText;
    /**
     * Used only by the version query; it is released when the reply with what 60000 arrives or
     * when a new query replaces it.
     */
    private SyncNibpTimePlanManager nibpTimePlanManager;
    private TextView noDeviceText;
    private BigDialog versionDialog;
    /**
     * Read from the launching intent, passed on to every activity started here, and decides
     * whether the version text also shows the parameter and hardware versions.
     */
    private boolean isProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_demo);

        // initData has to run first because initScanDialog uses deviceConnection and deviceList,
        // and initScanDialog opens the dialog and starts scanning during onCreate.
        initData();
        setTitle("主页");

        initViews();

        initScanDialog();

        initNibpDialogs();

        initVersionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from the activities started here, so the labels pick up
        // connection and DevicePrefs changes made elsewhere.
        refreshConnectState();
        refreshNibpValues();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from the shared receive handler so connection messages no longer reach a
        // destroyed activity.
        if (bluetoothHandler != null) {
            bluetoothHandler.removeListener(this);
            bluetoothHandler = null;
        }

        // Removes a pending PTT post, because after syncManager is nulled below that message would
        // call measurePpt on null.
        handler.removeMessages(MSG_CALIBRATE_PTT);
        if (syncManager != null) {
            syncManager.release();
            syncManager = null;
        }

    }


    /**
     * 变量初始化
     */
    private void initData() {
        app = (VitaPhoneApplication) getApplication();
        // The receive handler and deviceConnection both come from app.getDevice(); connection
        // results arrive through handleReceiveMessage.
        bluetoothHandler = app.getDevice().getReceiveHandler();
        bluetoothHandler.addListener(this);
        handler = new Handler(this);

        deviceConnection = app.getDevice();
        deviceList = new ArrayList<>();

        // Each onCreate overwrites the saved values with 110/70/350 and a delay of 350, so
        // onResume shows these defaults and startMeasure accepts them without any edits.
        DevicePrefs.setTestCalibrateNibp(new NibpDataBean(110, 70, 350));
        DevicePrefs.setTestCalibrateNibpDelayTime(350);

        isProduct = getIntent().getBooleanExtra("isProduct", false);
    }

    /**
     * 校准dialog
     */
    private void initNibpDialogs() {
        // bp edit
        nibpDialog = new TopDialog(this);
        nibpDialog.setContentView(R.layout.dialog_nibp_view);
        ImageView ivClose = (ImageView) nibpDialog.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nibpDialog.isShowing()) {
                    nibpDialog.dismiss();
                }
            }
        });
        final EditText sysEdit = (EditText) nibpDialog.findViewById(R.id.et_sys);
        final EditText diaEdit = (EditText) nibpDialog.findViewById(R.id.et_dia);
        final EditText ptt0Edit = (EditText) nibpDialog.findViewById(R.id.et_ptt0);
        Button confirmButton = (Button) nibpDialog.findViewById(R.id.btn_login);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                String sys0 = sysEdit.getText().toString();
                String dia0 = diaEdit.getText().toString();
                String ptt0 = ptt0Edit.getText().toString();
                // validateNibpInput only rejects empty fields; nothing changes and the dialog
                // stays open when it returns false.
                if (validateNibpInput(sys0, dia0, ptt0)) {
                    KeyboardWatcher.hideSoftInput(MainDemoActivity.this);
                    // All three fields are set before the bean is built, because the bean and the
                    // labels below read the updated fields.
                    MainDemoActivity.this.sys = Integer.parseInt(sysEdit.getText().toString());
                    MainDemoActivity.this.dia = Integer.parseInt(diaEdit.getText().toString());
                    MainDemoActivity.this.ptt0 = Integer.parseInt(ptt0Edit.getText().toString());

                    nibpDialog.dismiss();
                    NibpDataBean data = new NibpDataBean();
                    data.setSys(sys);
                    data.setDia(dia);
                    // ptt0 is saved as peak0, and refreshNibpValues reads it back with getPeak0.
                    data.setPeak0(MainDemoActivity.this.ptt0);
                    DevicePrefs.setTestCalibrateNibp(data);

                    // The labels are updated here because closing a dialog does not trigger
                    // onResume.
                    sysText.setText(getString(R.string.auth_sys, sys));
                    diaText.setText(getString(R.string.auth_dia, dia));
                    ptt0Text.setText(getString(R.string.auth_ptt0, MainDemoActivity.this.ptt0));
                }
            }
        });

        // delay time edit
        delayTimeDialog = new TopDialog(this);
        delayTimeDialog.setContentView(R.layout.dialog_delay_time_view);
        ImageView ivCloseDelay = (ImageView) delayTimeDialog.findViewById(R.id.iv_close);
        ivCloseDelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delayTimeDialog.isShowing()) {
                    delayTimeDialog.dismiss();
                }
            }
        });
        final EditText delayTimeEdit = (EditText) delayTimeDialog.findViewById(R.id.et_delay_time);
        Button confirmDelayButton = (Button) delayTimeDialog.findViewById(R.id.btn_login);
        confirmDelayButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                String delayTime0 = delayTimeEdit.getText().toString();
                // Only empty input is rejected here; a value of 0 is saved, but startMeasure then
                // refuses to run because it requires delayTime > 0.
                if (TextUtils.isEmpty(delayTime0)) {
                    DialogHelper.showToast(MainDemoActivity.this, "输入不能为空");
                } else {
                    KeyboardWatcher.hideSoftInput(MainDemoActivity.this);
                    // This local shadows the field, so the next line assigns the field explicitly.
                    int delayTime = Integer.parseInt(delayTime0);
                    MainDemoActivity.this.delayTime = delayTime;
                    delayTimeDialog.dismiss();
                    DevicePrefs.setTestCalibrateNibpDelayTime(delayTime);
                    delayTimeText.setText(getString(R.string.auth_delay_time, delayTime));
                }
            }
        });
    }

    /**
     * 搜索设备相关
     */
    private void initScanDialog() {
        scanDialog = new BigDialog(this);
        scanDialog.setContentView(R.layout.dialog_bluetooth_scan);
        scanDialog.showCancelButton();
        // However the scan dialog closes (cancel, or after a successful connect), the running scan
        // is stopped.
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != deviceConnection) {
                    deviceConnection.stopScan();
                }
            }
        });

        View contentView = scanDialog.getContentLayout();
        scanButton = (Button) contentView.findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(this);
        noDeviceText = contentView.findViewById(R.id.tv_not_device);
        noDeviceText.setVisibility(View.GONE);

        final ListView listView = (ListView) contentView.findViewById(R.id.lv_device);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes deviceList directly, which is the same list the
                // adapter shows.
                DeviceInfoTable info = deviceList.get(position);
                if (null != info) {
                    connectDevice(info);
                }
            }
        });
        // The adapter wraps deviceList itself, so startScan's clear and onScanBTInfo's add change
        // what is shown once notifyDataSetChanged is called.
        deviceAdapter = new DeviceInfoTableAdapter(this, deviceList, R.layout.list_bluetooth_view2);
        listView.setAdapter(deviceAdapter);

        scanDialog.show();

        startScan();
    }

    /**
     * 开始扫描蓝牙
     */
    private void startScan() {
        // Clears the results from the previous scan; each onScanBTInfo callback adds a new row, so
        // a device reported twice in one scan appears twice.
        deviceList.clear();
        deviceAdapter.notifyDataSetChanged();
        noDeviceText.setVisibility(View.GONE);
        deviceConnection.startScan(this);
        // The scan button stays disabled until onScanBTStop enables it again, which blocks
        // overlapping scans from that button.
        scanButton.setEnabled(false);

    }

    /**
     * UI初始化
     */
    private void initViews() {
        bluetoothNameText = (TextView) findViewById(R.id.tv_bluetooth_name);
        connectStateText = (TextView) findViewById(R.id.tv_connect_state);
        findViewById(R.id.iv_device_scan).setOnClickListener(this);

        findViewById(R.id.ll_nibp).setOnClickListener(this);
        findViewById(R.id.ll_delay_time).setOnClickListener(this);
        measureButton = (Button) findViewById(R.id.btn_measure);
        measureButton.setOnClickListener(this);
        sysText = (TextView) findViewById(R.id.tv_sys);
        diaText = (TextView) findViewById(R.id.tv_dia);
        ptt0Text = (TextView) findViewById(R.id.tv_ptt0);
        delayTimeText = (TextView) findViewById(R.id.tv_delay_time);

        RadioGroup printTypeGroup = (RadioGroup) findViewById(R.id.rg_print_type);
        printTypeGroup.setOnCheckedChangeListener(this);


        findViewById(R.id.btn_onoff).setOnClickListener(this);
        findViewById(R.id.btn_version).setOnClickListener(this);
    }

    /**
     * 蓝牙连接状态UI刷新
     */
    private void refreshConnectState() {
        String deviceName = DeviceInfo.getInstance().getDeviceName();
        bluetoothNameText.setText(deviceName);
        // The state reads as connected only when the DeviceInfo flag is set and a device name is
        // stored.
        if (DeviceInfo.getInstance().isConnectState() && !TextUtils.isEmpty(deviceName)) {
            connectStateText.setText("已连接");
        } else {
            connectStateText.setText("未连接");
        }

    }

    /**
     * 血压值UI刷新
     */
    @SuppressLint("StringFormatMatches")
    private void refreshNibpValues() {
        NibpDataBean bean = DevicePrefs.getTestCalibrateNibp();
        // With nothing saved, the three labels are formatted with an empty string in place of a
        // number.
        if (bean == null) {
            sysText.setText(getString(R.string.auth_sys, ""));
            diaText.setText(getString(R.string.auth_dia, ""));
            ptt0Text.setText(getString(R.string.auth_ptt0, ""));
        } else {

            // The fields are always overwritten, but a label changes only for values above zero,
            // so a saved sys of 0 keeps the old label text while startMeasure refuses to run.
            sys = bean.getSys();
            dia = bean.getDia();
            ptt0 = bean.getPeak0();
            if (sys > 0) {
                sysText.setText(getString(R.string.auth_sys, bean.getSys()));
            }
            if (dia > 0) {
                diaText.setText(getString(R.string.auth_dia, bean.getDia()));
            }
            if (ptt0 > 0) {
                ptt0Text.setText(getString(R.string.auth_ptt0, bean.getPeak0()));
            }
        }
        // delayTime is read even when no bean is saved, and its label is set only when it is
        // positive.
        delayTime = DevicePrefs.getTestCalibrateNibpDelayTime();
        if (delayTime > 0) {
            delayTimeText.setText(getString(R.string.auth_delay_time, delayTime));
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void connectDevice(DeviceInfoTable deviceInfo) {
        if (deviceInfo != null) {
            // Stops any scan and drops the current link before the new MAC and name are stored and
            // a connection is requested.
            deviceConnection.stopScan();
            deviceConnection.disconnect();
            // The name is stored before the result arrives, so a failed connect still shows this
            // name, and the status text relies on the connect flag.
            DeviceInfo.getInstance().setDeviceMAC(deviceInfo.getDeviceMac());
            DeviceInfo.getInstance().setDeviceName(deviceInfo.getDeviceName());
            deviceConnection.connect(deviceInfo.getDeviceMac(), false);
            // The loading dialog stays up until handleReceiveMessage gets message 100003.
            DialogHelper.showLoadingDialog(this, "连接中...", false);
        }
    }

    /**
     * 接收蓝牙连接状态
     */
    @Override
    public void handleReceiveMessage(Message msg) {
        // Only what == 100003 is handled here; arg1 0 counts as failure and any other value as
        // success.
        if (msg.what == 100003) {
            LogUtils.info(TAG, "蓝牙连接状态：" + msg.arg1);
            DialogHelper.dismissLoadingDialog();
            if (msg.arg1 == 0) {
                DeviceInfo.getInstance().setConnectState(false);
                // On failure the flag is cleared and the link is dropped, so the measure and
                // version buttons refuse to run.
                deviceConnection.disconnect();
                DialogHelper.showToast(this, "连接失败");
            } else {
                DeviceInfo.getInstance().setConnectState(true);
                // Closing the scan dialog also triggers its dismiss listener, which stops the
                // scan.
                if (scanDialog.isShowing()) {
                    scanDialog.dismiss();
                }
            }
            refreshConnectState();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_device_scan:
                // Opening the scan from the main screen always starts a fresh scan, even when the
                // dialog is already showing.
                if (!scanDialog.isShowing()) {
                    scanDialog.show();
                }
                startScan();
                break;
            case R.id.btn_measure:
                // Measuring and the version query both require the DeviceInfo connected flag and
                // otherwise show a toast.
                if (!DeviceInfo.getInstance().isConnectState()) {
                    DialogHelper.showToast(this, getString(R.string.bluetooth_is_disconnect));
                    return;
                }
                startMeasure();
                break;
            case R.id.ll_nibp:
                if (!nibpDialog.isShowing()) {
                    nibpDialog.show();
                }
                break;
            case R.id.ll_delay_time:
                if (!delayTimeDialog.isShowing()) {
                    delayTimeDialog.show();
                }
                break;
            case R.id.btn_onoff:
                Intent onOffIntent = new Intent(this, SerialPortSwitchSetting.class);
                onOffIntent.putExtra("isProduct", isProduct);
                startActivity(onOffIntent);
                break;
            case R.id.btn_version:
                if (!DeviceInfo.getInstance().isConnectState()) {
                    DialogHelper.showToast(this, getString(R.string.bluetooth_is_disconnect));
                    return;
                }
                getMtkVersion();
                break;
            case R.id.btn_scan:
                startScan();
                break;
            default:
                break;
        }

    }

    /**
     * 开始校准流程
     */
    private void startMeasure() {
        // With the onCreate defaults (110, 70, 350, delay 350) both checks pass; any non-positive
        // value stops here before a manager is created.
        if (sys <= 0 || dia <= 0 || ptt0 <= 0) {
            DialogHelper.showToast(MainDemoActivity.this, "请填写血压值");
            return;
        }
        if (delayTime <= 0) {
            DialogHelper.showToast(MainDemoActivity.this, "请填写延时参数");
            return;
        }
        // A previous calibration manager is released before it is replaced, so only one is active
        // at a time.
        if (syncManager != null) {
            syncManager.release();
            syncManager = null;
        }

        // handler is this activity's Handler, so every reply from the manager goes to
        // handleMessage.
        syncManager = new SyncNibpTimePlanManager2(MainDemoActivity.this, app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);
        // The run starts with a work-status request; its reply, MSG_WORK_STATUS, decides whether
        // calibration is sent.
        syncManager.getWorkStatus();
        // The button stays disabled until a success or failure branch in handleMessage enables it
        // again.
        measureButton.setEnabled(false);
        DialogHelper.showLoadingDialog(this, "发送血压数据中", false);
    }


    /**
     * 标定数据回传处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SyncNibpTimePlanManager2.MSG_CALIBRATION_STEP_1:        /** 发送参数 */
                // Only arg1 == 1 counts as success; any other value clears the connect flag,
                // disconnects and ends the run.
                int result = msg.arg1;
                if (result == 1) {
                    LogUtils.info(TAG, "血压标定成功");
                    // The PTT setting is posted 500 ms after calibration success rather than being
                    // sent from inside this callback; the loading dialog stays up and the measure
                    // button stays disabled until MSG_PPT_RESULT arrives.
                    handler.sendEmptyMessageDelayed(MSG_CALIBRATE_PTT, 500);
                } else {
                    DeviceInfo.getInstance().setConnectState(false);
                    app.getDevice().disconnect();
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, "血压标定失败");
                    measureButton.setEnabled(true);
                }
                break;
            case MSG_CALIBRATE_PTT:
                LogUtils.info(TAG, "开始标定ptt：" + delayTime);
                // Integer division: a delayTime of 350 sends 87.
                syncManager.measurePpt(delayTime / 4);
                break;
            case SyncNibpTimePlanManager2.MSG_PPT_RESULT:         /** 发送命令的结果 */
                // Any PTT reply ends the run, so the button and the loading dialog are restored
                // before the result is checked.
                measureButton.setEnabled(true);
                DialogHelper.dismissLoadingDialog();
                int pptResult = msg.arg1;
                if (pptResult == 1) {
                    LogUtils.info(TAG, "ptt标定成功");
                    // The radio-group mode is stored before the next activity starts, and only
                    // after PTT succeeds.
                    RecordConfig.getInstance().setSpeed(mode);
                    Intent intent = new Intent(MainDemoActivity.this, NibpDemoSurveyActivity.class);
                    intent.putExtra("isProduct", isProduct);
                    startActivity(intent);
                } else {
                    // A PTT failure also drops the connection, so a new run requires reconnecting
                    // first.
                    DeviceInfo.getInstance().setConnectState(false);
                    app.getDevice().disconnect();
                    LogUtils.info(TAG, "ptt标定失败");
                    DialogHelper.showToast(this, "发送ppt发送失败");
                    measureButton.setEnabled(true);
                }
                break;
            // The steps chain through this method: an idle state here sends the calibration, a
            // MSG_CALIBRATION_STEP_1 success schedules MSG_CALIBRATE_PTT, and the MSG_PPT_RESULT
            // reply ends the run.
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS:              /** 获取设备状态数据 */
                // arg1 > 0 means the query succeeded, and obj then holds a DeviceWorkInfo.
                boolean success = msg.arg1 > 0;
                if (success) {
                    DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) msg.obj;
                    if (deviceWorkInfo != null) {
                        int deviceState = deviceWorkInfo.getState();
                        // Only state 0 lets the run go on; any other state ends it and restores
                        // the button.
                        if (deviceState != 0) {
                            DialogHelper.dismissLoadingDialog();
                            DialogHelper.showToast(this, "设备不在空闲状态，不能启动测量");
                            measureButton.setEnabled(true);
                            return false;
                        } else {
                            try {
                                // handler was created in onCreate on the main thread, so this 50
                                // ms sleep blocks the UI thread before the calibration is sent.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // ptt0 is divided by 4 with integer division, the same as delayTime:
                            // 350 sends 87.
                            syncManager.sendCalibration("123456", "示例", 4,
                                    false, sys, dia, ptt0 / 4);
                            LogUtils.info(TAG, "开始发送血压数据：高压：" + sys + ",低压：" + dia + ",ptt0:" + ptt0);
                        }
                    }
                } else {
                    DeviceInfo.getInstance().setConnectState(false);
                    app.getDevice().disconnect();
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, "获取工作模式失败");
                    measureButton.setEnabled(true);
                }
                break;
            case 60000:
                // The version manager is released as soon as its reply arrives, before the reply
                // is read.
                if (nibpTimePlanManager != null) {
                    nibpTimePlanManager.release();
                    nibpTimePlanManager = null;
                }

                DialogHelper.dismissLoadingDialog();

                // arg1 > 0 means success, and obj then holds a WatchVersionBean.
                boolean isSyncSuccess = msg.arg1 > 0;
                if (isSyncSuccess) {
                    WatchVersionBean bean = (WatchVersionBean) msg.obj;
                    String softVer = bean.getWatchSoft();
                    String parameterVer = bean.getParameterSoft();
                    String  hardVer = bean.getWatchHardware();
                    // The text is set only when this branch opens the dialog, so a reply that
                    // arrives while the dialog is already showing leaves the text unchanged.
                    if (!versionDialog.isShowing()) {
                        versionDialog.show();
                        StringBuilder string = new StringBuilder(softVer);
                        // For product builds the text becomes software, parameter and hardware
                        // versions joined by commas; otherwise it shows only the software version.
                        if (isProduct) {
                            string.append(",");
                            string.append(parameterVer);
                            string.append(",");
                            string.append(hardVer);
                        }
                        versionText.setText(string.toString());
                    }
                } else {
                    DialogHelper.showToast(this, "获取版本号失败");
                }
                break;
            default:
                break;
        }
        // Every case returns false, including the early return in the work-status case.
        return false;
    }

    /**
     * 扫描到设备
     */
    @Override
    public void onScanBTInfo(final BluetoothDevice device, String advData, final int rssi) {
        // Scan results are posted to the UI thread because deviceList and its adapter are used by
        // the views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The device address is passed both as the first and the third constructor
                // argument, and getDeviceMac is later used for connecting.
                DeviceInfoTable info = new DeviceInfoTable(device.getAddress(), device.getName(), device.getAddress(), rssi);
                deviceList.add(info);
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 扫描结束
     */
    @Override
    public void onScanBTStop() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                deviceAdapter.notifyDataSetChanged();
                scanButton.setEnabled(true);
                // The no-device notice is shown only when the finished scan found nothing; the
                // one-device and many-device branches behave the same.
                if (deviceList.size() == 0) {
                    noDeviceText.setVisibility(View.VISIBLE);
                } else if (deviceList.size() == 1) {
                    noDeviceText.setVisibility(View.GONE);
                } else {
                    noDeviceText.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog and consumes the key, so the activity is not closed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showExitAppDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean validateNibpInput(String sys, String dia, String ptt0) {
        if (TextUtils.isEmpty(sys)) {
            DialogHelper.showToast(this, "收缩压不能为空");
            return false;
        }
        if (TextUtils.isEmpty(dia)) {
            DialogHelper.showToast(this, "舒张压不能为空");
            return false;
        }
        if (TextUtils.isEmpty(ptt0)) {
            DialogHelper.showToast(this, "PTT0不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The switch reads the group's checked id, which matches checkedId; other ids leave mode
        // unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_auto:
                mode = 0;
                break;
            case R.id.rb_manaul:
                mode = 1;
                break;
            default:
                break;
        }
    }

    /**
     * 获取MTK版本号
     */
    private void getMtkVersion() {
        LogUtils.info(TAG, "getMTKVersion");
        if (nibpTimePlanManager != null) {
            nibpTimePlanManager.release();
            nibpTimePlanManager = null;
        }
        // Replies use the same handler as calibration and arrive as what 60000, where this manager
        // is released and the dialog is filled.
        nibpTimePlanManager = new SyncNibpTimePlanManager(deviceConnection.getReceiveHandler(), deviceConnection.getSendThread(), handler);
        nibpTimePlanManager.startMeasure();
        // The loading dialog closes in handleMessage case 60000, whether the query succeeds or
        // fails.
        DialogHelper.showLoadingDialog(this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait), false);
    }

    private void initVersionDialog() {
        versionDialog = new BigDialog(this, 0.9f, 0.5f);
        versionDialog.setContentView(R.layout.dialog_version);
        versionDialog.create();
        // versionText is looked up once here, and handleMessage case 60000 fills it in before
        // showing the dialog.
        versionText = versionDialog.findViewById(R.id.tv_version);
        TextView okText = versionDialog.findViewById(R.id.tv_sure);
        ImageView closeImage = versionDialog.findViewById(R.id.iv_close);
        // Both the OK text and the close icon only dismiss the dialog and change nothing else.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionDialog.isShowing()) {
                    versionDialog.dismiss();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionDialog.isShowing()) {
                    versionDialog.dismiss();
                }
            }
        });
    }
}
