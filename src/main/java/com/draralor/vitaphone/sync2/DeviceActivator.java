/*
 * Drives a watch through connection, binding, time and measure-plan sync, and the reading of its
 * version and serial number. Bluetooth events arrive in handleReceiveMessage. Results from the
 * SyncNibpTimePlanManager tasks come back through the private handler into handleMessage. Progress
 * goes to the caller's handler as MSG_BIND_COMPLETE or MSG_START_MEASURE. A successful connection
 * stores the device MAC, id, name and account in DevicePrefs. Each start method releases its old
 * task before creating a new one, so at most one plan task and one sync task are alive. release
 * must be called to detach the Bluetooth listener and stop both tasks.
 */
package com.draralor.vitaphone.sync2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.FreeBindActivity;
import com.draralor.vitaphone.activity.setting.MyDeviceActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.device.DeviceConnection;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DevicePrefs;
import com.bravitec.frame.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备激活器，用于激活、同步时间、测量计划等业务
 *
 */
public class DeviceActivator implements Handler.Callback, BluetoothReceiveHandler.BluetoothListener {

    private static final String TAG = "DeviceActivator";
    /**
     * These codes drive the internal handler. MSG_START_MEASURE and MSG_BIND_COMPLETE are also
     * sent to the caller's handler, so the caller must read them as results of this class.
     */
    private static final int MSG_SYNC_TIME = 1000;
    private static final int MSG_BIND_COMPLETE = 1001;
    private static final int MSG_START_MEASURE = 1002;
    private static final int MSG_START_SERIAL = 1003;

    private Context context;
    private VitaPhoneApplication app;
    /**
     * The internal handler routes task results and delayed steps into handleMessage; callback
     * below is the caller's handler that receives the outcomes.
     */
    private Handler handler;
    private BluetoothReceiveHandler bluetoothManager;
    private DeviceConnection device;
    private Handler callback;
    /**
     * planTask runs the measure plan, the serial query or a custom serial. Only one of these is
     * alive at a time, because each start replaces it.
     */
    private SyncNibpTimePlanManager planTask;
    private SyncNibpTimePlanManager2 syncTask;

    private String account;
    private String userName;

    private int bindState;

    /**
     * 创建设备激活器
     *
     * @param context
     * @param handler
     */
    public DeviceActivator(Context context, Handler handler) {
        // context must have a VitaPhoneApplication as its application context, because initialize
        // casts to it.
        this.context = context;
        this.callback = handler;
        this.initialize();
    }

    private void initialize() {
        // Handler(Callback) binds to the looper of the current thread, so the activator must be
        // built on a thread that has a Looper; handleMessage then runs on that thread.
        this.handler = new Handler(this);
        app = (VitaPhoneApplication) context.getApplicationContext(); //获取应用单例
        device = app.getDevice();
        bluetoothManager = device.getReceiveHandler();
        // The listener is registered on construction, so Bluetooth events are received from here
        // on, even before start is called. Only release removes it.
        bluetoothManager.addListener(this);
        // getUserInfo must be non-null at construction, or this throws.
        account = app.getUserInfo().getAccount();
        userName = app.getUserInfo().getSurname() + app.getUserInfo().getFirstname();
    }

    /**
     * 释放资源
     */
    public void release() {
        // release detaches the listener and stops both tasks but does not disconnect the device;
        // disconnect is a separate call.
        if (bluetoothManager != null) {
            bluetoothManager.removeListener(this);
        }

        if (syncTask != null) {
            syncTask.release();
        }

        if (planTask != null) {
            planTask.release();
        }
    }

    /**
     * 开始激活绑定
     */
    public void start() {
        // start only begins the connection. Binding finishes later, when the connection event
        // reaches handleReceiveMessage.
        connectDevice();
    }

    /**
     * 连接激活指定蓝牙设备
     */
    public void connectDevice() {
        String deviceMAC = DeviceInfo.getInstance().getDeviceMAC();
        LogUtils.info(TAG, "开始连接蓝牙:" + DeviceInfo.getInstance().getDeviceMAC());
        if (device != null) {
            // This passes false as the second argument, where openDeviceOrBind passes true for the
            // same connect call.
            device.connect(deviceMAC, false);
        }
    }

    /**
     * 跳转到自由绑定页面，在未连接蓝牙的情况下使用
     */
    public static int checkFreeBind(Context context) {
        // With no stored account for the local MAC, this returns the string resource to show.
        // Otherwise it opens FreeBindActivity and returns -1, so callers treat -1 as "page
        // opened".
        if (TextUtils.isEmpty(DevicePrefs.getLocalMacAccount())) {
            return R.string.not_bind_device_not_free;
        } else {
            context.startActivity(new Intent(context, FreeBindActivity.class));
            return -1;
        }
    }

    /**
     * 检测设备是否绑定，未绑定则进行绑定
     *
     * @param context
     */
    public static void openDeviceOrBind(Context context) {
        // There are three cases. An unbound device posts "BindDevice" on the EventBus. A bound and
        // connected device opens MyDeviceActivity. A bound but disconnected device starts a
        // connection and posts "DeviceConnecting".
        if (!DeviceInfo.getInstance().isBind()) { // 如果蓝牙未绑定
            EventBus.getDefault().post("BindDevice");

        } else if (DeviceInfo.getInstance().isConnectState()) { // 如果蓝牙已经绑定已经连接
            context.startActivity(new Intent(context, MyDeviceActivity.class));
        } else { //如果蓝牙已经绑定并未连接，则连接蓝牙设备
            VitaPhoneApplication.getVitaInstance().getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
            EventBus.getDefault().post("DeviceConnecting");
        }
    }


    /**
     * 开始执行同步时间业务
     */
    public void startSyncTime() {
        LogUtils.info(TAG, "同步时间，和测量计划");
        if (syncTask != null) {
            syncTask.release();
            syncTask = null;
        }
        // The new task reports to the internal handler, so its time-sync result, code 30005,
        // returns to handleMessage.
        syncTask = new SyncNibpTimePlanManager2(context, bluetoothManager, app.getDevice().getSendThread(), handler);
        syncTask.sendEnd();
    }

    /**
     * 开始执行测量计划业务
     */
    public void startMeasurePlan() {
        if (planTask != null) {
            planTask.release();
            planTask = null;
        }
        // The task reports to the internal handler, so its results come back to handleMessage.
        planTask = new SyncNibpTimePlanManager(bluetoothManager, app.getDevice().getSendThread(), handler); //创建测量计划业务管理对象
        planTask.startMeasure();
    }

    /**
     * 开始获取序列号
     */
    public void startSerialPlan() {
        if (planTask != null) {
            planTask.release();
            planTask = null;
        }
        // This is reached through MSG_START_SERIAL, which the version branch of handleMessage
        // schedules.
        planTask = new SyncNibpTimePlanManager(bluetoothManager, app.getDevice().getSendThread(), handler); //创建测量计划业务管理对象
        planTask.queryStatus();
    }

    /**
     * 断开蓝牙
     */
    public void disconnect() {
        if (device != null) {
            LogUtils.info(TAG, "断开蓝牙");
            device.disconnect();
        }
    }

    @Override
    public void handleReceiveMessage(Message message) {

        switch (message.what) {
            case 100004:
                //扫描结果
                LogUtils.info(TAG, "扫描到蓝牙状态：" + message.arg1);
                // Only a scan state of 0 is acted on: it tells the caller MSG_START_MEASURE with
                // arg1 1. Any other scan state is only logged.
                if (message.arg1 == 0) {
                    if (callback != null) {
                        callback.obtainMessage(MSG_START_MEASURE, 1, 0).sendToTarget();
                    }

                }

                break;

            case 100003:
                //蓝牙连接状态
                LogUtils.info(TAG, "蓝牙连接状态 :" + message.arg1);
                // A connection state of 0 sends the caller the same MSG_START_MEASURE with arg1 1
                // that the failure branches in handleMessage send.
                if (message.arg1 == 0) {
                    if (callback != null) {
                        callback.obtainMessage(MSG_START_MEASURE, 1, 0).sendToTarget();
                    }
                } else {
                    // Any nonzero connection state counts as connected. The device is marked bound
                    // with bind state 2, and its MAC, id, name and account are stored, so later
                    // checks such as checkFreeBind find them.
                    DeviceInfo.getInstance().setBind(true);
                    DeviceInfo.getInstance().setBindState(2);
                    DevicePrefs.setLocalMac(DeviceInfo.getInstance().getDeviceMAC());
                    DevicePrefs.setLocalId(DeviceInfo.getInstance().getDeviceId());
                    DevicePrefs.setLocalName(DeviceInfo.getInstance().getDeviceName());
                    DevicePrefs.setLocalMacAccount(account);

                    if (callback != null) {
                        callback.sendEmptyMessage(MSG_BIND_COMPLETE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every case here is handled on the internal handler's thread. The three MSG_ codes start
        // tasks, and the numeric codes are task results.
        switch (message.what) {
            case MSG_START_MEASURE: {
                startMeasurePlan();
                break;
            }
            case MSG_START_SERIAL: {
                startSerialPlan();
                break;
            }

            case MSG_SYNC_TIME: {
                startSyncTime();
                break;
            }
            case 60000: {
                //获取到版本号
                LogUtils.info(TAG, "ACtivie Device 获取到版本号");
                // On success the version is stored as software, parameter software and hardware
                // joined by "@". For example, "S1", "P2" and "H3" give "S1@P2@H3".
                if (message.arg1 > 0) {
                    if (handler != null) {
                        WatchVersionBean versionbean = (WatchVersionBean) message.obj;
                        String softWareVersion = versionbean.getWatchSoft();
                        String paramterSoftWareVersion = versionbean.getParameterSoft();


                        String watchHardware = versionbean.getWatchHardware();
                        StringBuffer sb = new StringBuffer();
                        sb.append(softWareVersion).append("@").append(paramterSoftWareVersion).append("@");
                        sb.append(watchHardware);

                        DeviceInfo.getInstance().setVersion(sb.toString());
                        DevicePrefs.setSaveDeviceVersion(DeviceInfo.getInstance().getVersion());
                        // The device type is set only when the parameter version is non-empty: 5
                        // if it starts with "0", otherwise 3.
                        if (!TextUtils.isEmpty(paramterSoftWareVersion)) {
                            if (TextUtils.equals(paramterSoftWareVersion.substring(0, 1), "0")) {
                                DeviceInfo.getInstance().setType(5);
                                DevicePrefs.setLocalDeviceType(DeviceInfo.getInstance().getType());
                            } else {
                                DeviceInfo.getInstance().setType(3);
                                DevicePrefs.setLocalDeviceType(DeviceInfo.getInstance().getType());
                            }
                        }
                        //获取序列号
                        if (handler != null) {
                            // The 30 ms delay means the release below runs first. The serial task
                            // that startSerialPlan creates is therefore not torn down by it.
                            handler.sendEmptyMessageDelayed(MSG_START_SERIAL, 30);
                        }
                    }
                } else {
                    //版本号获取失败
                    if (callback != null) {
                        // If the version read fails, the serial number is not read; only the
                        // caller is told.
                        callback.obtainMessage(MSG_START_MEASURE, 1, 0).sendToTarget();
                    }
                }

                // Releasing here ends the version task on both paths.
                if (planTask != null) {
                    planTask.release();
                    planTask = null;
                }
                break;
            }
            case 60003: {
                //接收到序列号
                LogUtils.info(TAG, "ACtivie Device RECEIVE_SERIAL_NUMBER");
                // A successful read with a null or empty serial stores "". Both the success and
                // failure paths send MSG_BIND_COMPLETE, so the caller always gets completion.
                if (message.arg1 > 0) {

                    if (message.obj != null && !TextUtils.isEmpty(message.obj.toString())) {
                        String serialNumber = message.obj.toString();
                        LogUtils.info(TAG, "ACtivie Device  获取到序列号 " + serialNumber);
                        DeviceInfo.getInstance().setDeviceSerialNumber(serialNumber);
                        DevicePrefs.setSaveDeviceSerialNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
                    } else {
                        LogUtils.info(TAG, "ACtivie Device   获取到序列号为空");

                        DeviceInfo.getInstance().setDeviceSerialNumber("");
                        DevicePrefs.setSaveDeviceSerialNumber("");
                    }

                    if (callback != null) {
                        callback.sendEmptyMessage(MSG_BIND_COMPLETE);
                    }

                } else {
                    //获取序列号失败
                    if (callback != null) {
                        callback.sendEmptyMessage(MSG_BIND_COMPLETE);
                    }
                }
                break;
            }
            case 60004: {
                //转发给调用方
                if (callback != null) {
                    // Only the code and both int arguments are forwarded; message.obj is dropped.
                    callback.obtainMessage(60004, message.arg1, message.arg2).sendToTarget();
                }
                break;
            }
            case 30005: {
                LogUtils.info(TAG, "ACtivie Device 同步时间");
                // A successful time sync chains into the measure plan after 30 ms. A failed sync
                // only notifies the caller, and no plan is started.
                if (message.arg1 > 0) {//同步时间成功
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_START_MEASURE, 30);
                    }
                } else {
                    if (callback != null) {
                        callback.obtainMessage(MSG_START_MEASURE, 1, 0).sendToTarget();
                    }
                }
                //同步时间和测量计划结束
                if (syncTask != null) {
                    syncTask.release();
                    syncTask = null;
                }

                break;
            }
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage also see each message.
        return false;
    }

    /**
     * 上传用户激活或解绑手表信息，激活时(1)额外上报激活状态
     *
     * @param activateOrUnbind
     */
    public static void uploadUserInfo(final int activateOrUnbind) {
        // The reply receiver is empty, so the server's answer to both requests is ignored.
        ApiClient notifier = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, final Object object, final int url_id, int connectionId) {
            }
        });


        // Nothing is sent unless both the application instance and its user info exist.
        if (VitaPhoneApplication.getVitaInstance() != null && VitaPhoneApplication.getVitaInstance().getUserInfo() != null) {
            UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
            String babyName = userInfo.getAccount();

            // The display name is surname plus first name when both are set; for example, "Li" and
            // "Ming" give "LiMing". Otherwise it is whichever one is set, or the account if
            // neither is.
            if (!TextUtils.isEmpty(userInfo.getFirstname()) && !TextUtils.isEmpty(userInfo.getSurname())) {
                babyName = userInfo.getSurname().concat(userInfo.getFirstname());
            } else if (!TextUtils.isEmpty(userInfo.getFirstname())) {
                babyName = userInfo.getFirstname();
            } else if (!TextUtils.isEmpty(userInfo.getSurname())) {
                babyName = userInfo.getSurname();
            }
            // Both requests need a non-empty serial number; without one, nothing is sent.
            if (!TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceSerialNumber())) {
                notifier.updateDeviceBindStatus("" + userInfo.getPid(), babyName, activateOrUnbind, DeviceInfo.getInstance().getDeviceSerialNumber());
                // Only value 1 also sends activateDeviceStatus; any other value sends just the
                // bind-status update.
                if (1 == activateOrUnbind) {
                    notifier.activateDeviceStatus("" + userInfo.getPid(), userInfo.getAccount(), babyName, DeviceInfo.getInstance().getDeviceSerialNumber());
                }
            }
        }

    }


    /**
     * 开始执行自定义测量业务
     */
    public void startCustomPlan(String hex) {
        // A null or empty hex returns early and leaves the current planTask running.
        if (TextUtils.isEmpty(hex)) {
            return;
        }


        if (planTask != null) {
            planTask.release();
            planTask = null;
        }
        planTask = new SyncNibpTimePlanManager(bluetoothManager, app.getDevice().getSendThread(), handler); //创建测量计划业务管理对象
        planTask.setSerial(hex);
    }
}
