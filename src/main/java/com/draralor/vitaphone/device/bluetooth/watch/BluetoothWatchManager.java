/*
 * Keeps a classic Bluetooth RFCOMM link to a bonded watch behind the DeviceConnection interface.
 * The constructor takes the default adapter, creates the receive handler and registers a
 * BluetoothEventReceiver for discovery, bond and adapter state broadcasts. connectBondedDevice
 * runs on a worker thread: it turns Bluetooth on if needed, picks bonded devices by a
 * four-character name prefix and calls connectDevice for each. On success the command and read
 * objects share the socket and handler, DeviceInfo is updated, and status 100003 is posted with
 * arg1 1, or with arg1 0 on failure. getSendThread exposes the command object, and disconnect
 * closes the reader and drops both references.
 */
package com.draralor.vitaphone.device.bluetooth.watch;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.DeviceCommandThread;
import com.draralor.vitaphone.device.DeviceConnection;
import com.draralor.vitaphone.device.ReadThread;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.bluetooth.bracelet.BluetoothScanListener;
import com.draralor.vitaphone.receiver.BluetoothEventReceiver;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

import java.util.Set;
import java.util.UUID;

public class BluetoothWatchManager implements DeviceConnection {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Static, so all instances share one adapter reference and each constructor call reassigns it;
     * it is null on hardware without Bluetooth, and every use below checks for that.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private BluetoothEventReceiver stateReceiver;
    //线程
    private ReadThread connectedThread = null;

    //接口
    private DeviceCallback connection = null;
    /**
     * One handler per manager, passed to the event receiver, the command and read objects, and
     * used for connection status messages.
     */
    private BluetoothReceiveHandler handler;

    public final static String TAG = "BluetoothWatchManager";

    private Context context;
    public BluetoothWatchManager(Context context) {
        this.context = context;
        handler = new BluetoothReceiveHandler();
        //获取蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //注册广播接收者
        registerReceiver();
    }

    /**
     * 注册广播接收者
     */
    @SuppressLint("InlinedApi")
    private void registerReceiver() {
        stateReceiver = new BluetoothEventReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered during construction, so broadcast events can reach the handler before any
        // connection is attempted.
        context.registerReceiver(stateReceiver, filter);
    }
    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void setListener(BluetoothScanListener listener) {

    }

    @Override
    public void onStateChanged(String state, boolean success) {

    }

    @Override
    public void connectBondedDevice() {
        // Returns at once when the shared DeviceInfo already reports a connection, so no worker is
        // started while connected.
        if (DeviceInfo.getInstance().isConnectState()){
            //已经连接
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // If the adapter is off, it requests enable and waits a fixed 2000 ms rather than
                // waiting for the state-change broadcast; if the adapter is still not on by then,
                // the bonded set can be empty and the else branch only logs.
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    enableBluetooth();
                    try {
                        Thread.sleep(2000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                if (bluetoothAdapter != null) {
                    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        //获取绑定的设备
                        String deviceName = DeviceInfo.getInstance().getDeviceName();
                        // 遍历
                        for (BluetoothDevice device : pairedDevices) {
                            String name = device.getName();
                            // Only the first four characters of the bonded name are compared, so
                            // only a saved name of exactly four characters can match. For example,
                            // saved "ABCD" matches a bonded "ABCD-1234", while a bonded "ABC" is
                            // skipped by the length check and a null name is skipped outright.
                            if (name != null && name.length() >= 4 && name.substring(0, 4).equals(deviceName)) {
                                LogUtils.info(TAG, "--" + device.getAddress());
                                // connectDevice blocks in socket.connect, so matching devices are
                                // tried one after another on this worker thread, and each success
                                // replaces connection and connectedThread.
                                connectDevice(device);
                            }
                        }
                    } else {
                        LogUtils.info(TAG, "------没有搜索到绑定设备");
                    }
                }
            }
        });
    }

    /**
     * Any exception from closeReader is printed and swallowed, so disconnect never throws to its
     * caller.
     */
    @Override
    public void disconnect() {
        try {
            //结束线程
            if (connectedThread != null) {
                connectedThread.closeReader();
                connectedThread = null;
            }
            if (connection != null) {
                connection = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @SuppressLint({"NewApi", "MissingPermission"})
    class ConnectThread extends Thread {
        private BluetoothSocket socket;
        private BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            int sdkVersion = Build.VERSION.SDK_INT;
            try {
                if (sdkVersion >= 5 && sdkVersion < 10) {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                } else if (sdkVersion >= 10) {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }

                LogUtils.info(TAG, "--------开始连接蓝牙");
                socket.connect();
                Log.i("debug1", "--------蓝牙连接成功");

                connection = new DeviceCommandThread(socket, handler);
                connectedThread = new ReadThread(socket, handler);
                connectedThread.start();
                DeviceInfo.getInstance().setConnectState(true);

                // connection status message: success
                handler.obtainMessage(100003, 1, 0).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "--------蓝牙连接失败");
                // connection status message: failed
                handler.obtainMessage(100003, 0, 0).sendToTarget();
            }
        }
    }

    /**
     * Runs on the caller's thread and blocks until the RFCOMM connect succeeds or throws. API 10
     * and later use the insecure socket variant, which needs no authenticated link key, and API 5
     * to 9 use the secure one.
     */
    @SuppressLint("NewApi")
    private void connectDevice(BluetoothDevice device) {
        int sdkVersion = Build.VERSION.SDK_INT;
        BluetoothSocket socket=null;
        try {
            if (sdkVersion >= 5 && sdkVersion < 10) {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } else if (sdkVersion >= 10) {
                socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            }else{
                // Below API 5 it shows a toast and returns without posting any status message.
                DialogHelper.showToast(context, "手机版本过低");
                return;
            }

            LogUtils.info(TAG, "--------开始连接蓝牙");
            socket.connect();

            // The command and read objects share this socket and handler; only the reader is
            // started here, while the command object is built and exposed through getSendThread.
            connection = new DeviceCommandThread(socket, handler);
            connectedThread = new ReadThread(socket, handler);
            connectedThread.start();
            //修改状态为连接
            DeviceInfo.getInstance().setConnectState(true);
            DeviceInfo.getInstance().setBluetoothDevice(device);
            // connection status message: success
            handler.obtainMessage(100003, 1, 0).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(TAG, "--------蓝牙连接失败");
            // connection status message: failed
            handler.obtainMessage(100003, 0, 0).sendToTarget();
        }
    }

    @Override
    public void enableBluetooth() {
        //打开蓝牙
        if (bluetoothAdapter!=null){
            // enable only requests the change and returns before the adapter is on, which is why
            // connectBondedDevice sleeps after calling it.
            bluetoothAdapter.enable();
        }
    }

    @Override
    public void disableBluetooth() {
        if (bluetoothAdapter!=null){
            bluetoothAdapter.disable();
        }
    }

    @Override
    public DeviceCallback getSendThread() {
        // Null before the first successful connect and after disconnect.
        return this.connection;
    }

    @Override
    public BluetoothReceiveHandler getReceiveHandler() {
        return handler;
    }
}
