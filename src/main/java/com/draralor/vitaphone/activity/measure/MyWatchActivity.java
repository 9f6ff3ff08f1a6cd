/*
 * Runs the watch screen: it shows the owner's name and a ticking clock, and offers buttons to sync
 * the watch time, unbind the watch or start an experience measurement. Each resume posts delayed
 * bind and connection checks to the activity's own Handler. When the device is unbound or not
 * connected, these checks show a rotating popup below the title bar. Bluetooth connection reports
 * from the device's receive handler create a fresh SyncNibpTimePlanManager2 on each connect. That
 * manager is given the same Handler, so its calibration step results come back through
 * handleMessage. The time-sync dialog drives a TimerManager listener while it is visible, so its
 * time text keeps refreshing.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.DeviceConnection;
import com.draralor.vitaphone.dialog.LoadingDialog;
import com.draralor.vitaphone.dialog.RotatePopup;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.TimerManager;
import com.draralor.vitaphone.views.ClockView;
import com.bravitec.frame.util.LogUtils;

/**
 * The activity is the callback for a single Handler that carries both its own delayed checks and
 * the messages posted by the sync manager, so handleMessage mixes constants from both sources.
 * Because they share one switch, the ids must not collide.
 */
public class MyWatchActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener,
        View.OnTouchListener, BluetoothReceiveHandler.BluetoothListener, LoadingDialog.OnDialogShowListener,
        TimerManager.TimerListener {

    /**
     * Used as the log tag and also as the key under which this screen registers and unregisters
     * with TimerManager.
     */
    private static final String TAG = MyWatchActivity.class.getSimpleName();
    /** handler 设备绑定状态 */
    private static final int HANDLER_DEVICE_BIND_STATE = 10000;

    /** handler 设备连接状态 */
    private static final int HANDLER_DEVICE_CONNECT_STATE = 10001;

    /** handler 同步时间 */
    private static final int HANDLER_DEVICE_SYNC_TIME = 10002;

    private ClockView clockView;

    private TextView tvName, tvPaceNum, tvPaceDistance, tvPaceKcal;

    private Button btnSyncTime, btnFreeBind, btnExperience, btnMeasure, btnSport;

    private LoadingDialog dialogClockLoading;

    /**
     * Stays null until the first connected report or check. It is released and replaced on every
     * later connect, and released in onDestroy.
     */
    private SyncNibpTimePlanManager2 mSyncDataManger; // 同步数据管理
    private BluetoothReceiveHandler mReceiveHandler; // 通知监听对象

    private VitaPhoneApplication mApplication;
    private DeviceInfo mDeviceInfo;
    private DeviceConnection mDevice;

    /**
     * Created in init with this activity as its callback, so every message it carries, including
     * those from the sync manager, is handled in handleMessage.
     */
    private Handler mHandler;

    private String account;
    private RotatePopup mPwBindDevice;
    private RotatePopup mPwBTConnect;
    private TextView tvSyncTimeHour;
    private TextView tvSyncTimeDate;
    private TextView tvSyncTimeResult1;
    private TextView tvSyncTimeResult2;
    private Button btnSyncTimeComple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_watch);
        // init must run before bindViews, because bindViews looks up views inside
        // dialogClockLoading's content layout. It must also come before initPopupWindow and
        // updateViews, which rely on mApplication and mDeviceInfo.
        init();
        initRightBtn();
        initTitle();
        initPopupWindow();
        bindViews();
        updateViews();

    }

    protected void init() {
        mApplication = (VitaPhoneApplication) getApplication();
        account = mApplication.getUserInfo().getAccount();
        mDeviceInfo = DeviceInfo.getInstance();
        mHandler = new Handler(this);

        mDevice = mApplication.getDevice();
        mReceiveHandler = mDevice.getReceiveHandler();
        // Registered here and removed in onDestroy, so connection reports reach
        // handleReceiveMessage for the whole life of the activity.
        mReceiveHandler.addListener(this);

        dialogClockLoading = new LoadingDialog(this);
        dialogClockLoading.setContentView(R.layout.dialog_sync_bluetooth_time);
        dialogClockLoading.showCancelButton();
        // The show listener is what starts and stops the clock updates in the dialog, through
        // isDialogShow.
        dialogClockLoading.setShowListener(this);

    }

    private void initRightBtn() {
        setTitleRightBackgroundId(R.drawable.ic_add_device);
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        String title = getResources().getString(R.string.my_watch);
        setTitle(title);
    }

    @Override
    protected void onRightBtnClick() {
        // An unbound device goes to the QR scan tip screen; an already bound device only gets a
        // toast asking the user to unbind first.
        if (!DeviceInfo.getInstance().isBind()) {
            Intent intent = new Intent(this, ScanQRCodeTipActivity.class);
            startActivity(intent);
        } else {
            DialogHelper.showToast(this, getResources().getString(R.string.measure_always_bind_divice_please_free));
        }
    }

    @SuppressLint("NewApi")
    private void bindViews() {
        clockView = (ClockView) findViewById(R.id.clock_view);

        tvName = (TextView) findViewById(R.id.tv_name);

        tvPaceNum = (TextView) findViewById(R.id.tv_pace_number);
        tvPaceDistance = (TextView) findViewById(R.id.tv_pace_distance);
        tvPaceKcal = (TextView) findViewById(R.id.tv_pace_kcal);

        btnSyncTime = (Button) findViewById(R.id.btn_sync_time);
        btnFreeBind = (Button) findViewById(R.id.btn_free_device);
        btnExperience = (Button) findViewById(R.id.btn_experience);
        btnMeasure = (Button) findViewById(R.id.btn_measure);
        btnSport = (Button) findViewById(R.id.btn_sport);

        btnSyncTime.setOnTouchListener(this);
        btnFreeBind.setOnTouchListener(this);
        btnExperience.setOnTouchListener(this);
        btnMeasure.setOnTouchListener(this);
        btnSport.setOnTouchListener(this);

        // These views belong to the sync dialog's layout, not the activity's, so they are looked
        // up through the dialog's content layout.
        tvSyncTimeHour = (TextView) dialogClockLoading.getContentLayout().findViewById(R.id.tv_hour_time);
        tvSyncTimeDate = (TextView) dialogClockLoading.getContentLayout().findViewById(R.id.tv_date_time);
        tvSyncTimeResult1 = (TextView) dialogClockLoading.getContentLayout().findViewById(R.id.tv_sync_result_1);
        tvSyncTimeResult2 = (TextView) dialogClockLoading.getContentLayout().findViewById(R.id.tv_sync_result_2);

        btnSyncTimeComple = (Button) dialogClockLoading.getContentLayout().findViewById(R.id.btn_comple);
        btnSyncTimeComple.setOnClickListener(this);

        tvSyncTimeResult1.setText(getString(R.string.sync_time_ing));
        tvSyncTimeResult2.setVisibility(View.INVISIBLE);

        // The Complete button starts dimmed and disabled and is only enabled once a step 2 result
        // arrives in handleMessage.
        btnSyncTimeComple.setAlpha(0.3f);
        btnSyncTimeComple.setEnabled(false);

    }

    /******
     * 初始化自定义弹出窗
     *
     ******/
    private void initPopupWindow() {

		/*
		 * 初始化绑定的弹出窗
		 */
        mPwBindDevice = new RotatePopup(this);
        mPwBindDevice.setMessageResource(R.string.my_watch_not_find_watch);
        mPwBindDevice.setListener(new RotatePopup.ClickCallback() {
            @Override
            public void onclick(View v) {
                // Only bind states 0, 1 and 7 open a screen; any other state makes the popup click
                // do nothing.
                int state = DeviceInfo.getInstance().getBindState();
                if (state == 0) { // 扫码绑定
                    Intent intent = new Intent(MyWatchActivity.this, ScanQRCodeTipActivity.class);
                    startActivity(intent);
                } else if (state == 1) {
                    Intent intent = new Intent(MyWatchActivity.this, AddBindActivity.class);
                    startActivity(intent);
                } else if (state == 7) {
                    Intent intent = new Intent(MyWatchActivity.this, FreeBindActivity.class);
                    startActivity(intent);
                }

            }
        });

		/*
		 * 初始化蓝牙连接的弹出窗
		 */
        mPwBTConnect = new RotatePopup(this);
        mPwBTConnect.setMessageResource(R.string.my_watch_not_connect_bluetooth);
        mPwBTConnect.setListener(new RotatePopup.ClickCallback() {
            @Override
            public void onclick(View v) {
                DialogHelper.showBluetoothConnectFailDialog(MyWatchActivity.this);
            }
        });
    }

    private void updateViews() {
        // Surname and first name are joined with no separator. Placeholder dots are shown instead
        // while no device is bound.
        String userName = mApplication.getUserInfo().getSurname() + mApplication.getUserInfo().getFirstname();
        if (mDeviceInfo.isBind()) {
            tvName.setText(userName);
        } else {
            tvName.setText("...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
        if (clockView != null) {
            clockView.startTicking();
        }
        // Both checks are posted instead of run directly. When they run, the handler falls back to
        // a fixed 50 dp if the title bar still reports zero height.
        mHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_BIND_STATE, 120);
        mHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_CONNECT_STATE, 120);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (clockView != null) {
            clockView.stopTicking();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message stops a delayed check or sync end from running against a
        // destroyed activity. Removing the listener stops further connection reports.
        mHandler.removeCallbacksAndMessages(null);
        mReceiveHandler.removeListener(this);
        if (mSyncDataManger != null) {
            mSyncDataManger.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comple : {
                dialogClockLoading.dismiss();
            }
                break;

        }
    }

    @SuppressLint("NewApi") @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Dims the touched button on press and restores it on release, giving press feedback
            // without a selector drawable.
            findViewById(view.getId()).setAlpha(0.3f);
        }
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            findViewById(view.getId()).setAlpha(1f);
            // Actions run only when the device is bound and connected; otherwise the matching
            // popup is shown again and the release is ignored.
            if (!isContinueClickEvent()) {
                // Returning false here and at the end leaves the event to the view's own handling.
                return false;
            }
            switch (view.getId()) {
                case R.id.btn_sync_time : {

                    // Each tap resets the dialog to its in-progress state, since a previous result
                    // may still be on screen.
                    dialogClockLoading.setLoadingResult(false);
                    tvSyncTimeResult1.setText(getString(R.string.sync_time_ing));
                    tvSyncTimeResult2.setVisibility(View.INVISIBLE);

                    btnSyncTimeComple.setAlpha(0.3f);
                    btnSyncTimeComple.setEnabled(false);
                    dialogClockLoading.show();

                    // Three seconds later HANDLER_DEVICE_SYNC_TIME calls sendEnd on the manager,
                    // but only if a manager exists. The result then comes back as
                    // MSG_CALIBRATION_STEP_2.
                    mHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_SYNC_TIME, 3000);

                }
                    break;
                case R.id.btn_free_device : {
                    Intent intent = new Intent(MyWatchActivity.this, FreeBindActivity.class);
                    startActivity(intent);
                }
                    break;
                case R.id.btn_experience : {
                    // Mode 1 is stored in the shared MeasureSession before SyncNibpActivity
                    // starts.
                    MeasureSession.getInstance().setMeasureMode(1);
                    Intent intent = new Intent(MyWatchActivity.this, SyncNibpActivity.class);
                    startActivity(intent);
                }
                    break;
            }
        }
        return false;
    }

    /**
     * 处理handler消息
     */
    @SuppressLint("NewApi") @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case SyncNibpTimePlanManager2.MSG_CALIBRATION_STEP_3 : {
                // Step 3 results are only logged; the screen does not change.
                int planState = msg.arg1;
                LogUtils.info(TAG, "planState:" + planState);

            }
                break;
            case SyncNibpTimePlanManager2.MSG_CALIBRATION_STEP_2 : {

                // arg1 of 1 shows the success texts and any other value shows the failure texts.
                // Either way the Complete button becomes usable, so the dialog can always be
                // closed.
                if (msg.arg1 == 1) {
                    dialogClockLoading.setLoadingResult(true);
                    tvSyncTimeResult1.setText(getString(R.string.sync_time_result_ok_1));
                    tvSyncTimeResult2.setText(getString(R.string.sync_time_result_ok_2));
                    tvSyncTimeResult2.setVisibility(View.VISIBLE);

                    btnSyncTimeComple.setAlpha(1f);
                    btnSyncTimeComple.setEnabled(true);
                } else {

                    dialogClockLoading.setLoadingResult(false);
                    tvSyncTimeResult1.setText(getString(R.string.sync_time_result_fail_1));
                    tvSyncTimeResult2.setText(getString(R.string.sync_time_result_fail_2));
                    tvSyncTimeResult2.setVisibility(View.VISIBLE);

                    btnSyncTimeComple.setAlpha(1f);
                    btnSyncTimeComple.setEnabled(true);
                }
            }
                break;
            case SyncNibpTimePlanManager2.MSG_CALIBRATION_STEP_1 : {
                if (msg.arg1 == 1) {
                    LogUtils.info(TAG, "MyWatchActivity:标定血压成功 ：WearActivity ");
                    Intent intent = new Intent(this, WearActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showToast(this, getString(R.string.bluetooth_sync_nibp_error));
                }
                // The measure button is re-enabled whether calibration passed or failed.
                btnMeasure.setEnabled(true);
            }
                break;
            case HANDLER_DEVICE_SYNC_TIME : {
                if (mSyncDataManger != null) {
                    mSyncDataManger.sendEnd();
                }
            }
                break;
            case HANDLER_DEVICE_BIND_STATE : {
                if (!mDeviceInfo.isBind()) {

                    // States 0 and 1 share one message and state 7 gets another. Any other state
                    // keeps whatever message the popup last had.
                    int bindState = DeviceInfo.getInstance().getBindState();
                    if (bindState == 0 || bindState == 1) {
                        mPwBindDevice.setMessageResource(R.string.my_watch_not_find_watch);
                    } else if (bindState == 7) {
                        mPwBindDevice.setMessageResource(R.string.my_watch_not_free_watch);
                    }

                    if (!mPwBindDevice.isShowing()) {

                        LogUtils.info(TAG, "显示bindPW");
                        // The popup's y offset is the status bar height plus the title bar height.
                        // For example, a 24 px status bar and a title bar not yet laid out, on a
                        // screen where 50 dp is 150 px, place it at 174 px.
                        int wStataBarHeight = DensityUtils.getStatusBarHeight(this);
                        int wTitleBarHeight = 0;
                        if (llTitleBar.getHeight() == 0) {
                            wTitleBarHeight = DensityUtils.dpToPx(this, 50);
                        } else {
                            wTitleBarHeight = llTitleBar.getHeight();
                        }
                        mPwBindDevice.showAtLocation(llTitleBar, Gravity.TOP | Gravity.LEFT, 0,
                                wStataBarHeight + wTitleBarHeight);
                    }
                } else {

                    // Once bound, a bind popup left over from an earlier check is closed.
                    if (mPwBindDevice.isShowing())
                        mPwBindDevice.dismiss();
                }
            }
                break;
            case HANDLER_DEVICE_CONNECT_STATE : {
                // The connection popup is only considered for a bound device; an unbound one is
                // handled by the bind check.
                if (mDeviceInfo.isBind()) {
                    // This runs on every connect check, so with a connected device each resume
                    // releases the current sync manager and builds a new one.
                    bluetoothConnectState(mDeviceInfo.isConnectState());

                    if (!mDeviceInfo.isConnectState()) {
                        if (!mPwBTConnect.isShowing()) {
                            int wStataBarHeight = DensityUtils.getStatusBarHeight(this);
                            int wTitleBarHeight = 0;
                            if (llTitleBar.getHeight() == 0) {
                                wTitleBarHeight = DensityUtils.dpToPx(this, 50);
                            } else {
                                wTitleBarHeight = llTitleBar.getHeight();
                            }
                            mPwBTConnect.showAtLocation(llTitleBar, Gravity.TOP | Gravity.LEFT, 0,
                                    wStataBarHeight + wTitleBarHeight);
                        }
                    } else {
                        if (mPwBTConnect.isShowing()) {
                            mPwBTConnect.dismiss();
                        }
                    }
                }

            }
                break;
        }

        return false;

    }

    @Override
    public void handleReceiveMessage(Message msg) {
        switch (msg.what) {
            case 100003 : {
                // arg1 of 0 is treated as disconnected and any other value as connected.
                if (msg.arg1 == 0) {

                    bluetoothConnectState(false);
                } else {
                    bluetoothConnectState(true);
                }
            }
                break;
        }
    }

    /*****
     * 蓝牙连接状态改变方法
     *******/

    private void bluetoothConnectState(boolean state) {
        // Only a change to connected has an effect: the popup is closed and any earlier sync
        // manager is released and replaced. A change to disconnected does nothing here.
        if (state) {
            // Only a change to connected does anything here. The popup closes, and the old manager
            // is released before the new one replaces it, so two managers never share
            // mReceiveHandler.
            if (mPwBTConnect.isShowing()) {
                mPwBTConnect.dismiss();
            }
            if (mSyncDataManger != null) {
                mSyncDataManger.release();
            }
            mSyncDataManger = new SyncNibpTimePlanManager2(this, mReceiveHandler, mDevice.getSendThread(), mHandler);
        }
    }

    /*****
     * 触发事件判断方法
     *******/
    private boolean isContinueClickEvent() {
        // An unbound device blocks the action. The bind popup is dismissed and the bind check is
        // reposted after 300 ms, so the popup shows again with its message refreshed. A null popup
        // lets the action through.
        if (!mDeviceInfo.isBind()) {
            if (mPwBindDevice != null) {
                if (mPwBindDevice.isShowing()) {
                    mPwBindDevice.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_BIND_STATE, 300);
                return false;
            }
        } else {
            // A bound but disconnected device blocks the action in the same way, through the
            // connection check.
            if (!mDeviceInfo.isConnectState()) {
                if (mPwBTConnect.isShowing()) {
                    mPwBTConnect.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_CONNECT_STATE, 300);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onTimerTick(long nowMillis) {
        // The tick time passed in is ignored; the current time is read directly, then formatted as
        // hour:minute and as a date with the weekday name.
        long date = System.currentTimeMillis();
        String hourTime = DateUtils.formatMillis(date, "HH:mm");
        String dateTime = DateUtils.formatMillis(date, "yyyy年MM月dd日  E");

        tvSyncTimeHour.setText(hourTime);
        tvSyncTimeDate.setText(dateTime);
    }

    @Override
    public void isDialogShow(boolean isShow) {
        if (isShow) {
            // Registration lasts only while the sync dialog is visible, so the dialog's time texts
            // update only then.
            TimerManager.getInstance().registerListener(TAG, this);
        } else {
            TimerManager.getInstance().unregisterListener(TAG);
        }
    }
}
