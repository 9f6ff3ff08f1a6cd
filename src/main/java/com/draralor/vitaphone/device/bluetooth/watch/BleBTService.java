/*
 * Connects to a watch over BLE GATT from a bound Android service and feeds every byte the watch
 * notifies into a protocol parser. connect resolves the device on a new thread and opens the GATT
 * link, and from then on the callbacks drive the flow. A connected state starts service discovery.
 * A successful discovery enables notifications on one characteristic, posts a delayed success
 * status to the receive handler and schedules handleMessage to mark the shared DeviceInfo as
 * connected two seconds later. A disconnected state clears that flag and may post a failure
 * status. Clients reach the service through LocalBinder.
 */
package com.draralor.vitaphone.device.bluetooth.watch;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.WatchProtocolParser;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.service.BluetoothConnectService;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("NewApi")
public class BleBTService extends Service implements Handler.Callback {
    private final static String logTag = BleBTService.class.getSimpleName();

    /**
     * Serves two roles: it is the delay in milliseconds before the success status and the connect
     * flag take effect, and it is the what code that handleMessage matches.
     */
    private final static int CONNECT_DELAY_MS = 2000;

    private static final boolean DEBUG = false;
    private Timer timer;
    private TimerTask timerTask;
    private DeviceCallback connection;
    private FileWriter logWriter;

    private WatchProtocolParser dataParser = null;
    private BluetoothReceiveHandler bluetoothHandler = null;
    /**
     * Uses this service as its Handler.Callback and is created on the thread running onCreate; it
     * only carries the delayed message that marks the device connected.
     */
    private Handler handler;

    public BleBTService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 判断手机是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            DialogHelper.showToast(BleBTService.this, "手机不支持BLE蓝牙");
            return;
        }

        // When the BLE feature check fails, onCreate returns before these are created, so
        // bluetoothHandler, dataParser and handler stay null and getBluetoothHandler returns null.
        bluetoothHandler = new BluetoothReceiveHandler();
        // The parser and the GATT callbacks share this one receive handler.
        dataParser = new WatchProtocolParser(bluetoothHandler);
        handler = new Handler(this);

        initialize();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Close failures are printed and swallowed so service teardown continues.
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returned from onBind; getService is package-private, so only classes in this package can get
     * the service instance from it.
     */
    public class LocalBinder extends Binder {
        BleBTService getService() {
            return BleBTService.this;
        }
    }

    /**
     * Does nothing until connect has stored a GATT; the drop of the link is reported later through
     * onConnectionStateChange with STATE_DISCONNECTED.
     */
    public void disconnectGatt() {
        if (gatt == null) {
            return;
        }
        if (gatt != null)
            gatt.disconnect();
    }

    public void closeGatt() {
        if (gatt == null) {
            return;
        }
        if (gatt != null)
            gatt.close();
    }

    /**
     * Returns at once, since the connection attempt runs on a new thread; the gatt field is set
     * asynchronously and can still be null right after this call.
     */
    public void connect(final BluetoothAdapter adapter, final BluetoothDevice device) {

        if (adapter == null || device == null) {
            LogUtils.warn(logTag, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Looks the device up again by its address on the given adapter, so the
                        // GATT connection uses that adapter's device object.
                        BluetoothDevice former_device = adapter.getRemoteDevice(device.getAddress());
                        if (former_device == null) {
                            LogUtils.error(logTag, "Device not found.  Unable to connect.");
                            return;
                        }
                        // autoConnect = false
                        gatt = former_device.connectGatt(BleBTService.this, false, gattCallback);
                    }
                }
        ).start();
        return;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the message posted with what 2000, two seconds after a successful service
        // discovery, sets the shared connect state to true.
        if (msg.what == CONNECT_DELAY_MS) {
            DeviceInfo.getInstance().setConnectState(true);
        }

        // Returning false lets the Handler also run its own handleMessage for every message.
        return false;
    }

    public DeviceCallback getConnection() {
        return connection;
    }

    public BluetoothReceiveHandler getBluetoothHandler() {
        return bluetoothHandler;
    }


    /**
     * These callbacks run on a Bluetooth stack binder thread, not on the thread that owns handler
     * or bluetoothHandler, so results are passed on through messages.
     */
    private final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    //获取到连接状态
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Discovery is started on the field stored by connect, not on the
                        // callback's gatt parameter; its outcome arrives in onServicesDiscovered.
                        boolean success = BleBTService.this.gatt.discoverServices();
                        if (success) {
                            LogUtils.info(logTag, "discoverServices已经开始了");
                        } else {
                            LogUtils.info(logTag, "discoverServices没有开始");
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { //连接状态停止
                        DeviceInfo.getInstance().setConnectState(false);
                        // While BluetoothConnectService reports it is running, no failure status
                        // is posted here; the connect flag is cleared either way.
                        if (!BluetoothConnectService.isRunning()) {
                            // connection status message: failed
                            bluetoothHandler.obtainMessage(100003, 0, 0).sendToTarget();
                        }
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // A non-success status only logs, so no status message is sent and the connect
                    // flag is left as it was.
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        BluetoothGattService service = gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));

                        // A missing service or characteristic returns silently, leaving the link
                        // open with no status message and no connect flag.
                        if (service == null) return;

                        BluetoothGattCharacteristic localBluetoothGattCharacteristic = service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
                        if (localBluetoothGattCharacteristic == null) return;

                        // Enabling notification locally does not make the peripheral send; the
                        // descriptor write below switches it on at the device, after which data
                        // arrives in onCharacteristicChanged.
                        gatt.setCharacteristicNotification(localBluetoothGattCharacteristic, true);

                        // client characteristic configuration descriptor
                        BluetoothGattDescriptor localBluetoothGattDescriptor = localBluetoothGattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

                        localBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                        gatt.writeDescriptor(localBluetoothGattDescriptor);
                        // connection status message: success
                        Message msg = new Message();
                        msg.what = 100003;
                        msg.arg1 = 1;

                        // Delivered 2000 ms later rather than at once; arg1 1 marks success and
                        // arg2 is 0.
                        bluetoothHandler.sendMessageDelayed(msg, CONNECT_DELAY_MS);

                        DeviceInfo.getInstance().setBindState(2);

                        LogUtils.info(logTag, "连接成功");
                        if (handler != null) {
                            // Uses CONNECT_DELAY_MS as both what and delay, so handleMessage sets
                            // the connect flag about 2000 ms from now, around when the success
                            // status reaches bluetoothHandler.
                            handler.sendEmptyMessageDelayed(CONNECT_DELAY_MS, CONNECT_DELAY_MS);
                        }
                    } else {
                        Log.w(logTag, "onServicesDiscovered received: " + status);
                    }
                }

                //获取从机传输过来的数据
                @Override
                public void onCharacteristicRead(
                        BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    LogUtils.error(logTag, "运行：onCharacteristicRead()->BluetoothGattCallback回调");
                }


                @Override
                public void onCharacteristicChanged(
                        BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    // Only notifications from the characteristic subscribed above are parsed; the
                    // comparison uses the lower-case text form that UUID.toString produces.
                    if (characteristic.getUuid().toString().equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                        byte[] data = characteristic.getValue();

                        // feed bytes to the parser; 1 means a complete frame is available
                        for (int i = 0; i < data.length; i++) {
                            // dispatchFrame runs for every byte at which onReceiveByte returns 1,
                            // so one notification can dispatch no frame, one frame or several.
                            if (dataParser.onReceiveByte(data[i]) == 1) {
                                dataParser.dispatchFrame();
                            }
                        }
                    }
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                    // Forwards the RSSI as arg1 and the GATT status as arg2 under what 100005.
                    bluetoothHandler.obtainMessage(100005, rssi, status).sendToTarget();
                }
            };

    /**
     * Written on the thread started by connect and read from the GATT callbacks and from
     * disconnectGatt and closeGatt.
     */
    private BluetoothGatt gatt;

    private void initialize() {
    }

    private final IBinder mBinder = new LocalBinder();
}
