/*
 * Lets the user pick the night start and stop hours and the night and day intervals, then sends
 * that plan to a Bluetooth blood-pressure device and records the started session locally. The day
 * period is always shown as the complement of the night period, so only the two night hours are
 * editable. Submitting runs a chain of steps driven by handler messages, each started by the
 * previous result: connect if needed, query work status, send the time plan, push the user's name,
 * start a measure, optionally send the calibration value, then save a DynamicMeasureTable row. The
 * hour, minute and interval fields are shared by the pickers, the confirmation summary, the plan
 * send and the saved record.
 */
package com.draralor.vitaphone.activity.measure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.dialog.EmptyDialog;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.sync.MeasureTagCodes;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.wheel.WheelView;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelArrayAdapter;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.Locale;

/**
 * 动态血压设置
 */

public class DynamicSettingActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener,
        BluetoothReceiveHandler.BluetoothListener {

    /**
     * Log tag passed to LogUtils for the submit and result steps.
     */
    private final static String TAG = "DynamicSettingActivity";

    /**
     * Night start/stop labels and the interval labels; the night hour labels also open the hour
     * picker.
     */
    private TextView tv_night_start, tv_night_stop, tv_night_interval, tv_day_interval;

    /**
     * Day labels are never clicked; they mirror the night hours in reverse (day start = night
     * stop, day stop = night start).
     */
    private TextView tv_day_start, tv_day_stop;
    /**
     * Text views inside the confirmation dialog, filled by updateDialog each time it is opened.
     */
    private TextView bd_tv_day_time, bd_tv_day_interval_time, bd_tv_night_time, bd_tv_night_interval_time;
    /**
     * Default night window is 20:00 to 07:00; the minute fields are never changed in this class,
     * so every time sent or saved has minute 0.
     */
    private int nightStartH = 20; 
    private int nightStartM = 0;
    private int nightStopH = 7;
    private int nightStopM = 0;
    private ContentPopupDialog wdTime;
    private EmptyDialog dialogDynamic, baseBigDialog;
    private ContentPopupDialog timeSelect;
    /**
     * Interval values must equal one of the strings in timeScopeNight / timeScopeDay to be
     * preselected in the wheel; 60 and 20 both are.
     */
    private int nightInterval = 60;
    private int dayInterval = 20;

    /**
     * Last wheel choice as text, parsed into nightInterval or dayInterval on confirm.
     */
    private String commonInteral;
    /**
     * Options for the day interval wheel (five entries) and the night interval wheel (three
     * entries).
     */
    private String[] timeScopeDay;   
    private String[] timeScopeNight; 
    /**
     * Hour wheel labels; index i holds hour i zero-padded, so the wheel position is the hour
     * itself.
     */
    private String[] timeStr; 

    /**
     * 监听 
     */
    private Handler handler;

    private VitaPhoneApplication mApplication;
    private UserInfo patientInfoTable;
    private String account, pid;
    /**
     * 动态设置类
     */
    private SyncNibpTimePlanManager2 syncManager;
    /**
     * Created fresh for each measure start and released on the 20014 result, on a new start and in
     * onDestroy.
     */
    private MeasureController mBluetoothMeaManager;
    /**
     * Session id and start time are set when the measure starts and are later written by
     * saveMeasureData.
     */
    private String meaNumber;
    private long      startTime;
    /**
     * Set when submit has to connect first, so the next connection continues that submit.
     */
    private boolean waitingConnect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dynamic);
        // setContentView must come first so bindViews can find the views; init builds the handler
        // and sync manager the clicks depend on.
        init();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared receive handler, because the listener was added in init and
        // would otherwise outlive this activity.
        mApplication.getDevice().getReceiveHandler().removeListener(this);
        if (null != syncManager) {
            syncManager.release();
            syncManager = null;
        }
        if (null != mBluetoothMeaManager) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        // Dialogs are dismissed only when showing; a hidden dialog keeps its reference.
        if (null != baseBigDialog && baseBigDialog.isShowing()) {
            baseBigDialog.dismiss();
            baseBigDialog = null;
        }
        if (null != dialogDynamic && dialogDynamic.isShowing()) {
            dialogDynamic.dismiss();
            dialogDynamic = null;
        }
    }

    protected void init() {
        mApplication = (VitaPhoneApplication) getApplication();
        patientInfoTable = mApplication.getUserInfo();

        // String concatenation turns the account and pid into text for comparisons, logging and
        // the saved record.
        account = "" + patientInfoTable.getAccount();
        pid = "" + patientInfoTable.getPid();

        this.setSubCenterTitle(patientInfoTable.getAccount());
        // The activity is its own Handler.Callback, so every result the sync manager posts lands
        // in handleMessage on the main thread.
        handler = new Handler(this);

        mApplication = (VitaPhoneApplication) getApplication();
        mApplication.getDevice().getReceiveHandler().addListener(this);

        // The sync manager listens on the device's receive handler and reports results through
        // this handler; the send controller is attached later, just before each use.
        syncManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler());
        syncManager.setHandler(handler);

        // These arrays back the wheels; changing their contents changes which values can be chosen
        // and preselected.
        timeScopeDay = new String[]{"5","15", "20","30", "60"};
        timeScopeNight = new String[]{"15", "30", "60"}; 
        timeStr = new String[]{"00", "01", "02", "03", "04", "05","06", "07", "08", "09", "10", "11", "12", "13", "14","15", "16", "17", "18", "19", "20", "21", "22", "23"};
    }

    private void bindViews() {
        // Built first so baseBigDialog and its text views exist before any click can open it.
        initDynamicDialog();

        tv_night_start = (TextView) findViewById(R.id.tv_start_time);
        tv_night_stop = (TextView) findViewById(R.id.tv_stop_time);
        tv_night_interval = (TextView) findViewById(R.id.tv_night_interval);
        tv_day_interval = (TextView) findViewById(R.id.tv_day_interval);

        tv_day_start = (TextView) findViewById(R.id.tv_day_start);
        tv_day_stop = (TextView) findViewById(R.id.tv_day_stop);

        /** 显示界面 **/
        String st1 = "";
        // Pads single-digit hours to two digits, for example 7 becomes "07" and 20 stays "20".
        if (nightStartH > 9) {
            st1 = nightStartH + "";
        } else {
            st1 = "0" + nightStartH;
        }
        String st2 = "";
        if (nightStopH > 9) {
            st2 = nightStopH + "";
        } else {
            st2 = "0" + nightStopH;
        }
        tv_day_interval.setText(String.valueOf(dayInterval));
        tv_night_interval.setText(String.valueOf(nightInterval));
        tv_night_start.setText(st1 + ":00");
        tv_night_stop.setText(st2 + ":00");

        // Day labels swap the night hours: with the defaults the day row reads 07:00 to 20:00.
        tv_day_start.setText(st2 + ":00");
        tv_day_stop.setText(st1 + ":00");

        tv_night_start.setOnClickListener(this);
        tv_night_stop.setOnClickListener(this);
        tv_night_interval.setOnClickListener(this);
        tv_day_interval.setOnClickListener(this);

        // Both popups reuse the same wheel layout; each picker method rewires its buttons when it
        // opens.
        wdTime = new ContentPopupDialog(this);
        wdTime.setContentView(R.layout.show_height);

        timeSelect = new ContentPopupDialog(this);
        timeSelect.setContentView(R.layout.show_height);

        findViewById(R.id.btn_create).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Refreshes the summary from the current fields before showing it, so it always
            // reflects the latest picker choices.
            case R.id.btn_create:
                updateDialog();
                if (null != baseBigDialog && !baseBigDialog.isShowing()) {
                    baseBigDialog.show();
                }
                break;
            case R.id.bd_btn_cancel:
            case R.id.ll_cancel:
                if (null != baseBigDialog && baseBigDialog.isShowing()) {
                    baseBigDialog.dismiss();
                }
                break;
            case R.id.btn_submit:
                if (null != baseBigDialog && baseBigDialog.isShowing()) {
                    baseBigDialog.dismiss();
                }
                // 发送设置
                DialogHelper.showLoadingDialog(DynamicSettingActivity.this,getString(R.string.public_wait_please));
                LogUtils.info(TAG, "开始连续测量");
                // When already connected the chain starts at once with the work-status query; the
                // send thread is reattached because the device may have reconnected since the
                // manager was built.
                if (DeviceInfo.getInstance().isConnectState()) {
                    syncManager.setDeviceController(mApplication.getDevice().getSendThread());
                    syncManager.getWorkStatus();
                } else {
                    // Not connected: the flag makes the next successful connection event in
                    // handleReceiveMessage resume with the same work-status query.
                    waitingConnect = true;
                    mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
                }
                break;
            // Flag 2 selects the day interval list, flag 1 the night list.
            case R.id.tv_day_interval:
                showInteralDialog(2);
                break;
            case R.id.tv_night_interval:
                showInteralDialog(1);
                break;
            case R.id.tv_start_time:
                showTimeDialog(1);
                break;
            case R.id.tv_stop_time:
                showTimeDialog(2);
                break;
            // Both buttons belong to the success dialog; leaving it also closes this screen.
            case R.id.iv_cancel:
            case R.id.tv_finish:

                if (null != dialogDynamic && dialogDynamic.isShowing()) {
                    dialogDynamic.dismiss();
                }
                finish();
                break;
        }

    }

    @Override
    public void handleReceiveMessage(Message msg) {
        // Only event 100003 is handled; every other event from the receive handler is ignored
        // here.
        switch (msg.what) {
            case 100003:
                // arg1 0 is handled as a lost connection and closes the loading dialog shown on
                // submit. Any other value continues a pending submit with the work-status query.
                if (msg.arg1 == 0) {
                    waitingConnect = false;
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(
                            this, getString(R.string.blutetooth_disconnect_please_reconnect));
                    DeviceInfo.getInstance().setConnectState(false);
                } else {
                    DeviceInfo.getInstance().setConnectState(true);
                    if (waitingConnect) {
                        waitingConnect = false;
                        syncManager.setDeviceController(mApplication.getDevice().getSendThread());
                        syncManager.getWorkStatus();
                    }
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case is one step of the submit chain; most failure branches dismiss the loading
        // dialog, show a toast, mark the device disconnected and drop the connection, so the user
        // can resubmit from a clean state.
        switch (msg.what) {
            /**
             * 获取 设备工作状态
             */
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS:
                // A positive arg1 means the query succeeded and obj carries a DeviceWorkInfo.
                if (msg.arg1 > 0) {
                    DeviceWorkInfo workInfo = (DeviceWorkInfo) msg.obj;
                    switch (workInfo.getState()) {
                        // Only state 0 lets the plan be sent; every other state ends the chain
                        // with a message.
                        case 0:  
                            LogUtils.info(TAG, "pid：" + pid + "," + nightStartH + ":" + nightStartM + "," + nightStopH + ":" + nightStopM + "-" + nightInterval + "-" + dayInterval);
                            // Posting on a view delays the send by 50 ms and keeps it on the main
                            // thread.
                            tv_day_interval.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The count read from an integer resource is passed along with
                                    // the hours, minutes and intervals; with the defaults the plan
                                    // is 20:00 to 7:00, night interval 60, day interval 20.
                                    int count = getResources().getInteger(R.integer.dynamic_measure_propre_time);
                                    syncManager.sendTimePlan(pid, nightStartH, nightStartM, nightStopH, nightStopM, nightInterval, dayInterval, count);
                                }
                            }, 50);
                            break;
                        // In states 5 and 3 both branches show the same toast, naming the user id
                        // the device reports as currently measuring.
                        case 5:  
                            DialogHelper.dismissLoadingDialog();

                            String meaUserId2 = workInfo.getContinuousMeaId();
                            if (account.equalsIgnoreCase(meaUserId2)) {
                                DialogHelper.showToast(
                                        this, meaUserId2 + getString(R.string.user_is_continue_measure));
                            } else {
                                DialogHelper.showToast(
                                        this, meaUserId2 + getString(R.string.user_is_continue_measure));
                            }
                            break;
                        case 3:  
                            DialogHelper.dismissLoadingDialog();

                            String meaUserId3 = workInfo.getContinuousMeaId();
                            if (account.equalsIgnoreCase(meaUserId3)) {
                                DialogHelper.showToast(
                                        this, meaUserId3 + getString(R.string.getSuser_is_dynamic_measure));
                            } else {
                                DialogHelper.showToast(
                                        this, meaUserId3 + getString(R.string.getSuser_is_dynamic_measure));
                            }
                            break;
                        // Any state other than 0, 3 or 5 is reported as the device being busy.
                        default:
                            DialogHelper.dismissLoadingDialog();
                            DialogHelper.showToast(
                                    this, getString(R.string.system_is_busy_please_wait));
                            break;
                    }
                } else {
                    // Query failed: the connection is dropped so the next submit starts by
                    // reconnecting.
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, getString(R.string.set_failed_please_reset));
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                }
                break;

            /**
             * 获取模式 结果
             */
            case SyncNibpTimePlanManager2.MSG_TIME_PLAN:
                // arg1 equal to 1 means the device accepted the plan; any other value is a
                // failure.
                LogUtils.info(TAG, " 模式发送状态：" + msg.arg1);
                // Next step pushes the patient's full name (surname then first name) and account,
                // again after a 50 ms delay.
                if (msg.arg1 == 1) { 
                    tv_day_interval.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            syncManager.pushUserInfo(patientInfoTable.getSurname() + patientInfoTable.getFirstname(), "" + patientInfoTable.getAccount());
                        }
                    }, 50);

                } else { 
                    // Plan rejected: ends the chain with the standard failure handling.
                    DialogHelper.dismissLoadingDialog();
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    DialogHelper.showToast(this, getString(R.string.set_failed_please_reset));
                }
                break;

            /**
             * 动态设置 结果
             */
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE:
                // A positive result of the calibration send completes setup the same way as a
                // direct success from the measure start.
                if (msg.arg1 > 0) {
                    /**
                     * 动态设置完成
                     */
                    DialogHelper.dismissLoadingDialog(); 
                    measureSuccess();
                } else {
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, getString(R.string.set_failed_please_reset));
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                }
                break;

            // Result of the measure start. The controller is released first in every branch
            // because it is used for one start only.
            case 20014:
                if (null != mBluetoothMeaManager) {
                    mBluetoothMeaManager.release();
                    mBluetoothMeaManager = null;
                }
                // arg1 1 finishes setup at once; any other positive value sends the stored
                // calibration value, whose result arrives as MSG_CALI_VALUE.
                if (msg.arg1 > 0) {
                    if (msg.arg1 == 1) {
                        DialogHelper.dismissLoadingDialog();
                        measureSuccess(); 
                    } else { 
                        // Send thread is reattached before the calibration send, as in the other
                        // entry points.
                        syncManager.setDeviceController(mApplication.getDevice().getSendThread());
                        syncManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                    }
                } else { 
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, getString(R.string.set_failed_please_reset));
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                }
                break;
            case SyncNibpTimePlanManager2.MSG_USER_INFO:
                // arg1 equal to 1 means the user info was accepted and the measure can start.
                if (msg.arg1 == 1) {
                    LogUtils.info(TAG, "去连续测量");
                    // Releases a controller left from an earlier attempt before the delayed start
                    // creates a new one.
                    if (null != mBluetoothMeaManager) {
                        mBluetoothMeaManager.release();
                        mBluetoothMeaManager = null;
                    }

                    /**
                     * 启动成功
                     */
                    tv_night_start.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Start time and session number are taken together, so the saved
                            // record and file name share the same timestamp.
                            startTime = System.currentTimeMillis();
                            // A 13-digit millisecond value plus 7 random characters gives a
                            // 20-character session number.
                            meaNumber = startTime + AppUtils.randomString(7);
                            mBluetoothMeaManager = new MeasureController(mApplication.getDevice()
                                                                                     .getReceiveHandler(),
                                                                         mApplication.getDevice().getSendThread(), handler);
                            // Tag is the calibration bptag followed by its number padded to two
                            // digits, for example tag "A" with number 3 gives "A03".
                            StringBuffer meaUserTag = new StringBuffer(CaliValueManager.getInstance().getCaliValue().getBptag()).append(String.format("%02d", CaliValueManager.getInstance().getCaliValue().getBptagNumber()));
                            // The new controller reports its outcome on this activity's handler,
                            // which arrives as case 20014.
                            mBluetoothMeaManager.onMeasureStart( 3, meaNumber, meaUserTag.toString(), 0, CaliValueManager.getInstance().getCaliValue().getGxyyclm());
                        }
                    }, 50);
                } else {
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, getString(R.string.set_failed_please_reset));
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                }
                break;
        }
        // Returning false leaves the message available to any default handling after this
        // callback.
        return false;
    }

    
    private void showTimeDialog(final int flag) {
        // The same wheel view is reconfigured on every open, so settings from the interval picker
        // do not carry over.
        final WheelView category = (WheelView) timeSelect.getContentLayout()
                .findViewById(R.id.height);
        category.setVisibleItems(5); 
        category.setCyclic(true); 
        ScreenInfo screenInfo = new ScreenInfo(DynamicSettingActivity.this);
        // Text size follows screen height with integer division, for example a height of 1920
        // gives 3 × 19 = 57 and a selected size of 60.
        category.itemTextSize = 3 * (screenInfo.getHeight() / 100);
        category.valueTextSize = category.itemTextSize + 3;
        category.setAdapter(new WheelArrayAdapter<String>(timeStr));

        // Because timeStr index equals the hour, the current hour value is used directly as the
        // wheel position.
        category.setCurrentItem(flag == 1 ? nightStartH : nightStopH);

        timeSelect.show();
        Button btnCancel = (Button) timeSelect.getContentLayout()
                .findViewById(R.id.btn_cancel);
        // setOnClickListener replaces the previous listener, so only the flag of the latest open
        // takes effect.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeSelect.cancel();
            }

        }); 
        Button btnConfirm = (Button) timeSelect.getContentLayout()
                .findViewById(R.id.btn_submit);

        TextView tv = (TextView) timeSelect.getContentLayout()
                .findViewById(R.id.tv_title);

        if (flag == 1) {
            tv.setText(R.string.please_choose_sts);
        } else {
            tv.setText(R.string.please_choose_ets);
        }

        // Confirm writes the picked hour back to the field and updates both the night label and
        // the mirrored day label.
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                timeSelect.cancel();
                if (flag == 1) {
                    // Wheel position is the hour, for example position 22 sets the night start to
                    // 22 and shows "22:00".
                    nightStartH = category.getCurrentItem();
                    StringBuffer sb = new StringBuffer();
                    sb.append(timeStr[nightStartH]); 
                    sb.append(":00");

                    tv_night_start.setText(sb.toString());
                    tv_night_start.setTextColor(getResources()
                                                        .getColor(R.color.text_color_3));

                    // Night start is also the day stop, so both labels change together.
                    tv_day_stop.setText(sb.toString());
                } else {
                    nightStopH = category.getCurrentItem();

                    StringBuffer sb = new StringBuffer();
                    sb.append(timeStr[nightStopH]);
                    sb.append(":00");

                    tv_night_stop.setText(sb.toString());
                    tv_night_stop.setTextColor(getResources()
                                                       .getColor(R.color.text_color_3));

                    tv_day_start.setText(sb.toString());
                }
            }
        });
    } 


    private void showInteralDialog(final int flag) {
        final WheelView category2 = (WheelView) wdTime.getContentLayout().findViewById(R.id.height);
        // Visible row count matches the list size: three night options, five day options.
        if (flag == 1) {
            category2.setVisibleItems(3); 
        } else {
            category2.setVisibleItems(5); 
        }
        category2.setCyclic(true); 
        ScreenInfo screenInfo = new ScreenInfo(DynamicSettingActivity.this);
        category2.itemTextSize = 3 * (screenInfo.getHeight() / 100);
        category2.valueTextSize = category2.itemTextSize + 3;
        if (flag == 1) {
            category2.setAdapter(new WheelArrayAdapter<String>(timeScopeNight));
        } else {
            category2.setAdapter(new WheelArrayAdapter<String>(timeScopeDay));
        }

        // Finds the current interval in the list; if the value is not present, location stays 0
        // and the first option is preselected.
        int location = 0;
        if (flag == 2) {
            String time = "" + dayInterval;
            for (int i = 0; i < timeScopeDay.length; i++) {
                if (timeScopeDay[i].equals(time)) {
                    location = i;
                    break;
                }
            }
        } else {
            String time = "" + nightInterval;
            for (int i = 0; i < timeScopeNight.length; i++) {
                if (timeScopeNight[i].equals(time)) {
                    location = i;
                    break;
                }
            }
        }
        // With the default day interval 20 the search stops at index 2, so "20" is preselected.
        category2.setCurrentItem(location);

        wdTime.show();
        Button btnCancel = (Button) wdTime.getContentLayout().findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wdTime.cancel();
            }

        }); 
        Button btnConfirm = (Button) wdTime.getContentLayout().findViewById(R.id.btn_submit);

        TextView tv = (TextView) wdTime.getContentLayout().findViewById(R.id.tv_title);
        if (flag == 1) {
            tv.setText(R.string.measure_step_in_sleep);
        } else {
            tv.setText(R.string.measure_step_in_day);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                wdTime.cancel();
                if (flag == 1) {
                    // The wheel shows the same array it indexes here, so the chosen text is always
                    // a numeric string that parses cleanly.
                    commonInteral = timeScopeNight[category2.getCurrentItem()];
                    tv_night_interval.setText(String.valueOf(commonInteral));
                    nightInterval = Integer.parseInt(commonInteral);

                    tv_night_interval.setTextColor(getResources().getColor(R.color.text_color_3));
                } else {
                    commonInteral = timeScopeDay[category2.getCurrentItem()];
                    tv_day_interval.setText(String.valueOf(commonInteral));
                    // Day interval updates only its label and value; the confirmation summary
                    // picks it up on the next open.
                    dayInterval = Integer.parseInt(commonInteral);
                }
            }
        });
    }

    private void measureSuccess() {
        // startTime was set when the measure started, so it records the session start, not the
        // time of this call.
        LogUtils.info(TAG, "开始时间：" + DateUtils.formatMillis(startTime, "yyyy-MM-dd HH:mm:ss"));
        ChangeCaliValueBean caliValueTable = CaliValueManager.getInstance().getCaliValue();
        // Saves the session before switching from the confirmation dialog to the success dialog.
        saveMeasureData(pid, meaNumber, startTime, caliValueTable.getSys(), caliValueTable.getDia(), 0, caliValueTable.getBptag(), caliValueTable.getIde());
        if (null != baseBigDialog && baseBigDialog.isShowing()) {
            baseBigDialog.dismiss();
        }
        // The success dialog cannot be closed with back; leaving goes through its own buttons,
        // which finish the activity.
        if (null != dialogDynamic && !dialogDynamic.isShowing()) {
            dialogDynamic.show();
        }
    }

    private void saveMeasureData(String userId, String meaDataNumber, long startTime,
                                 int calSys, int calDia, int calPr, String calTag, String ide) {
        // Builds a new session row: not stopped, not uploaded, sync state 0, stop time 0 until the
        // measurement ends.
        DynamicMeasureTable dynamicMeasureTable = new DynamicMeasureTable();
        dynamicMeasureTable.setMeaNumber(meaDataNumber);
        dynamicMeasureTable.setMeaUserPid(userId);
        dynamicMeasureTable.setStartTime(startTime);
        dynamicMeasureTable.setStopTime(0L);

        // Calibration id, systolic, diastolic and tag are read from the current calibration value,
        // the same one used for the measure tag.
        ChangeCaliValueBean caliValueTable = CaliValueManager.getInstance().getCaliValue();
        dynamicMeasureTable.setCid(caliValueTable.getCid());
        dynamicMeasureTable.setCaliSys(caliValueTable.getSys());
        dynamicMeasureTable.setCaliDia(caliValueTable.getDia());
        dynamicMeasureTable.setCaliTag(caliValueTable.getBptag());

        dynamicMeasureTable.setMeasureStop(false);
        dynamicMeasureTable.setSyncState(0);
        dynamicMeasureTable.setUpload(false);
        dynamicMeasureTable.setSynfile(1);
        dynamicMeasureTable.setAccount(mApplication.getUserInfo().getAccount());
        dynamicMeasureTable.setAlwaysParse(false);
        dynamicMeasureTable.setGetTime("");
        String dataPrefix = "";
        // Device type 3 maps to the t12 tag code, 5 to the t10 code, anything else to 0, and the
        // result picks the file prefix for dynamic data.
        int deviceType = DeviceInfo.getInstance().getType();
        if (deviceType == 3) {
            deviceType = MeasureTagCodes.t12Device;
        } else if (deviceType == 5) {
            deviceType = MeasureTagCodes.t10Device;
        } else {
            deviceType = 0;
        }
        dataPrefix = MeasureTagCodes.getTagPrefix(deviceType,
                                                  MeasureTagCodes.dynaType);
        // Path is the configured data folder, then the account, then prefix plus start millis with
        // ".zip", so each session gets its own file.
        dynamicMeasureTable.setMeaFilePath(
                PathUtils.getFullPath(
                        getString(R.string.save_measure_data_path)) + account +
                        "/" + dataPrefix + startTime + ".zip");

        // Day period runs from night stop to night start; hours are not padded but minutes are, so
        // the defaults give "7:00-20:00".
        StringBuffer periodDay = new StringBuffer();
        periodDay.append(nightStopH).append(":").append(String.format(Locale.getDefault(),"%02d",nightStopM)).append("-")
                 .append(nightStartH).append(":").append(String.format(Locale.getDefault(),"%02d",nightStartM));
        dynamicMeasureTable.setDperiod(periodDay.toString());
        dynamicMeasureTable.setDinterval(dayInterval);
        // Night period is the reverse, "20:00-7:00" with the defaults.
        StringBuffer periodNight = new StringBuffer();
        periodNight.append(nightStartH).append(":").append(String.format(Locale.getDefault(),"%02d",nightStartM)).append("-")
                 .append(nightStopH).append(":").append(String.format(Locale.getDefault(),"%02d",nightStopM));
        dynamicMeasureTable.setNperiod(periodNight.toString());
        dynamicMeasureTable.setNinterval(nightInterval);

        // Data source is chosen from the same device type: 412 for type 3, 410 for type 5, 0
        // otherwise.
        int source = 0;
        if (DeviceInfo.getInstance().getType() == 3) {
            source = 412;
        } else if (DeviceInfo.getInstance().getType() == 5) {
            source = 410;
        }
        dynamicMeasureTable.setDataSource(source);
        // Stores the row, inserting it or updating an existing one.
        DynamicMeasureTable.insertOrUpdate(dynamicMeasureTable);
    }

    /**
     * 初始化 动态测量 对话框
     */
    private void initDynamicDialog() {
        // Builds the confirmation dialog and the success dialog once; both route their buttons
        // back to onClick.
        baseBigDialog = new EmptyDialog(this);
        baseBigDialog.setContentView(R.layout.dialog_act_measure_setting);

        bd_tv_day_time = (TextView) baseBigDialog.findViewById(R.id.tv_day_time);
        bd_tv_day_interval_time = (TextView) baseBigDialog.findViewById(R.id.tv_day_interval_time);
        bd_tv_night_time = (TextView) baseBigDialog.findViewById(R.id.tv_night_time);
        bd_tv_night_interval_time = (TextView) baseBigDialog.findViewById(R.id.tv_night_interval_time);

        baseBigDialog.findViewById(R.id.bd_btn_cancel).setOnClickListener(this);
        baseBigDialog.findViewById(R.id.btn_submit).setOnClickListener(this);
        baseBigDialog.findViewById(R.id.ll_cancel).setOnClickListener(this);

        dialogDynamic = new EmptyDialog(this);
        dialogDynamic.setContentView(R.layout.dialog_open_act_measure_success);
        // Back is locked on the success dialog so the user cannot return to the settings after the
        // device has started.
        dialogDynamic.lockBack();
        dialogDynamic.findContentView(R.id.iv_cancel).setOnClickListener(this);
        dialogDynamic.findContentView(R.id.tv_finish).setOnClickListener(this);
    }

    /**
     * 更改时间设置提示框
     */
    private void updateDialog() {
        // 更新TextView
        String nightStartTime = "";
        // Minutes are padded to two digits but hours are not, so 7:00 and 20:00 come out as "7:00"
        // and "20:00".
        if (nightStartM < 10) {
            nightStartTime = nightStartH + ":0" + nightStartM;
        } else {
            nightStartTime = nightStartH + ":" + nightStartM;
        }
        String nightStopTime = "";
        if (nightStopM < 10) {
            nightStopTime = nightStopH + ":0" + nightStopM;
        } else {
            nightStopTime = nightStopH + ":" + nightStopM;
        }
        // Day range in the summary is night stop to night start, for example "7:00-20:00".
        StringBuffer sb = new StringBuffer();
        sb.append(nightStopTime);
        sb.append("-");
        sb.append(nightStartTime);
        bd_tv_day_time.setText(sb);

        // Night range is the reverse, for example "20:00-7:00", followed by both interval values.
        StringBuffer sb1 = new StringBuffer();
        sb1.append(nightStartTime);
        sb1.append("-");
        sb1.append(nightStopTime);
        bd_tv_night_time.setText(sb1);
        bd_tv_day_interval_time.setText(String.valueOf(dayInterval));
        bd_tv_night_interval_time.setText(String.valueOf(nightInterval));
    }

}
