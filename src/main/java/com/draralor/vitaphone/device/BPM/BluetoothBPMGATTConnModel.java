/*
 * Keeps one shared Bluetooth LE GATT connection to a remote device and turns its traffic into
 * handler messages. connectTo opens the connection; the callback then discovers services, picks
 * one write and one notify characteristic, turns on notifications, and posts message 7 to the
 * handler. Each notified byte is queued into the parse utility, whose listener posts every parsed
 * response as message 8. disconnect tears the link down and posts message 9. setmHandler must run
 * before a connection, because the callback uses both the handler and the parser that it sets up.
 */
package com.draralor.vitaphone.device.BPM;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;
import com.draralor.vitaphone.device.BluetoothReflect;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.BluetoothService;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.util.FrameUtil;
import com.bravitec.frame.util.LogUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/***
 * @className BluetoothBPMGATTConnModel
 * @description GATT 连接管理
 */
@SuppressLint("NewApi")
public class BluetoothBPMGATTConnModel {

    private static final String TAG = "BluetoothBPMGATTConnModel";

    /** Standard Client Characteristic Configuration descriptor. */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * Set to true once discovery has been handled, so a second onServicesDiscovered is ignored. It
     * is cleared on every disconnect path.
     */
    private static boolean isConnected;

    private BluetoothDevice mRemoteDevice;

    private BluetoothGatt bluetoothGatt;
    private UUID uuidService;
    private UUID uuidCharacteristicRead;
    private UUID uuidCharacteristicWrite;
    private BluetoothGattCharacteristic characteristicRead;
    private BluetoothGattCharacteristic characteristicWrite;
    private Context mContext;
    private Handler mHandler;

    private BPMCmdResponseDataParseUtil recvCmdParse;


    /**
     * Private, so the only instance is the one held by the nested Singleton class.
     */
    private BluetoothBPMGATTConnModel() {

    }


    /**
     * 得到实例
     *
     * @return
     */
    public static BluetoothBPMGATTConnModel getInstance() {
        // The holder class is loaded on the first call, so the instance is created then and only
        // once.
        return Singleton.singleton;
    }


    public Handler getmHandler() {
        return mHandler;
    }


    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
        // The parser is wired only on the first call. Later calls just swap the handler, and the
        // listener reads mHandler when each message arrives, so it always posts to the latest
        // handler.
        if (recvCmdParse == null) {
            recvCmdParse = BPMCmdResponseDataParseUtil.getInstance();
            recvCmdParse.cleanRecvListener();
            recvCmdParse.stopParse();
            recvCmdParse.addRecvListener(new OnRecvListener() {
                @Override
                public void onRecv(CmdResponseData data) {
                    LogUtils.debug(TAG, "接收成功捷美瑞蓝牙信息" + data.toString());
                    // Message 8 with arg1 = 1 carries the parsed response as its object.
                    BluetoothBPMGATTConnModel.this.mHandler.obtainMessage(8, 1, 0, data).sendToTarget();
                }
            });
            recvCmdParse.startParse();
        }
    }


    public Context getmContext() {
        return mContext;
    }


    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 蓝牙连接的callback
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            LogUtils.verbose(TAG, this + "   " + "status:" + status + "    newState=" + newState);

            // Despite the variable name, this holds the device name, and it is used only in the
            // log.
            String address = gatt.getDevice().getName();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery is started on the stored bluetoothGatt, not on the callback's gatt
                // argument.
                LogUtils.verbose(TAG, this + "   " + "启动发现服务:" + bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.verbose(TAG, this + "   " + "断开连接：" + address);
                isConnected = false;
                // A remote drop runs the full teardown, including closing the GATT and posting
                // message 9.
                disconnect();
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.verbose(TAG, this + "   " + "onConnectionStateChange:" + "启动服务成功");
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.verbose(TAG, this + "onServicesDiscovered:" + "启动服务成功");
                if (!isConnected) {
                    isConnected = true;
                    //打开监听服务
                    LogUtils.debug(TAG, "recvCmdParse.getIsStop().get()=" + recvCmdParse.getIsStop().get());
                    // The parser may have been stopped by an earlier disconnect, so it is
                    // restarted before data can arrive.
                    if (recvCmdParse.getIsStop().get()) {
                        recvCmdParse.startParse();
                    }

                    // 查找第一个同时具有写(8)和通知(16)特征的服务
                    qq:		for(BluetoothGattService serv : gatt.getServices()){
                        int size = serv.getCharacteristics().size();
                        if(size >= 2){
                            characteristicRead = null;
                            characteristicWrite = null;
                            for(int i = 0;i < size;i++){
                                BluetoothGattCharacteristic c = serv.getCharacteristics().get(i);
                                if (c.getDescriptors() == null||c.getDescriptors().size() == 0) {
                                    continue;
                                }
                                if(characteristicWrite == null && c.getProperties() == 8){
                                    characteristicWrite = c;
                                }else if(characteristicRead == null && c.getProperties() == 16){
                                    characteristicRead = c;
                                }
                                if (characteristicRead != null && characteristicWrite != null) {
                                    break qq;
                                }
                            }
                        }

                    }

                    // If the search ends with only one of the two found, this check fails and the
                    // connection is dropped.
                    if (characteristicRead != null && characteristicWrite != null) {
                        LogUtils.verbose(TAG, this + "BPM找到可用的characteristic  " + "连接成功  BluetoothBPMGATTConnModel.this=" + BluetoothBPMGATTConnModel.this);
                        // This enables local delivery to onCharacteristicChanged and writes the
                        // client configuration descriptor. Message 7 follows the descriptor write.
                        gatt.setCharacteristicNotification(characteristicRead, true);
                        BluetoothGattDescriptor cccd = characteristicRead.getDescriptor(CCCD_UUID);
                        // If the descriptor is missing or the write cannot be queued,
                        // onDescriptorWrite will not fire, so message 7 is posted here instead.
                        if (cccd == null || !cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                                || !gatt.writeDescriptor(cccd)) {
                            mHandler.obtainMessage(7, -1, -1, mRemoteDevice.getName()).sendToTarget();
                        }
                    } else {
                        LogUtils.verbose(TAG, this + "未找到可用的characteristic");
                        disconnect();
                    }

                } else {
                    LogUtils.verbose(TAG, "已经开启过了");
                }

            } else if (status == BluetoothGatt.GATT_FAILURE) {
                LogUtils.verbose(TAG, "启动服务失败");
                isConnected = false;
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            // Bytes go one by one into the parser's queue, to be consumed by the parsing loop
            // started with startParse. Any exception, for example a null value, is only printed.
            byte[] b = characteristic.getValue();

            try {
                LogUtils.verbose(TAG, "onCharacteristicChanged:" + FrameUtil.byte2hex(b) + ",字节个数：" + b.length);
                for (byte by : b) {
                    recvCmdParse.recvQueue.add(by);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            LogUtils.verbose(TAG, this + "onDescriptorWrite status:" + status);
            // Message 7 is posted for the CCCD write whatever its status.
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                mHandler.obtainMessage(7, -1, -1, mRemoteDevice.getName()).sendToTarget();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Write results are only logged. Failures are handled where the write is queued, in
            // writeCharacteristic.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.verbose(TAG, this + "写入成功：" + FrameUtil.byte2hex(characteristic.getValue()));
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                LogUtils.verbose(TAG, this + "写入失败：" + FrameUtil.byte2hex(characteristic.getValue()));
            }
        }

    };


    /**
     * 主动去连接蓝牙
     *
     * @param remoteDevice
     */

    public void connectTo(BluetoothDevice remoteDevice) {
        // A null device is ignored, and no handler message is sent.
        if (remoteDevice == null) {
            LogUtils.verbose(TAG, "BPM尝试去连接 connectTo  失败  null==remoteDevice");
            return;
        }


        // The same device with a connected address recorded in BluetoothService is reused. Message
        // 7 is posted at once without reconnecting.
        if (mRemoteDevice != null && mRemoteDevice.equals(remoteDevice) && BluetoothService.ConnectedBTAddress != null) {
            LogUtils.verbose(TAG, "BPM尝试去连接 connectTo  直接测量");
            mHandler.obtainMessage(7, -1, -1, mRemoteDevice.getName()).sendToTarget();
            return;
        }
        // An existing bond is removed through a reflection helper before connecting. If that
        // throws, the error is printed and the connection is still attempted.
        if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                LogUtils.verbose(TAG, "BPM尝试去连接 connectTo  BOND_BONDED");
                BluetoothReflect.removeBond(remoteDevice.getClass(), remoteDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtils.verbose(TAG, "BPM尝试去连接 connectTo ");
        // autoConnect is false, so this is a direct connection attempt. Every later callback goes
        // to mGattCallback.
        bluetoothGatt = remoteDevice.connectGatt(mContext, false, mGattCallback);
        // Stored after connectGatt. Messages 7 and 9 take their object from this device's name.
        mRemoteDevice = remoteDevice;


    }

    /**
     * 断开蓝牙连接
     */
    public void disconnect() {

        // Steps run in order: disconnect, clear the flag, stop the parser, refresh the cache,
        // close, then post 9. Any exception, such as a null bluetoothGatt before the first
        // connectTo, skips the remaining steps and is only logged.
        LogUtils.verbose(TAG, "BPM尝试断开连接disconnect  ");
        try {

            bluetoothGatt.disconnect();
            isConnected = false;
            //关闭监听服务
            recvCmdParse.stopParse();

            refreshDeviceCache();
            bluetoothGatt.close();
            mHandler.obtainMessage(9, -1, -1, mRemoteDevice.getName()).sendToTarget();
        } catch (Exception e) {
            LogUtils.verbose(TAG, "异常情况");
        }

    }

    /**
     * Clears the device cache of the current GATT connection.
     */
    public synchronized boolean refreshDeviceCache() {
        /*
         * The refresh() method in BluetoothGatt is hidden, so it is called using reflection.
         */
        try {
            // On platforms without the hidden method, getMethod throws, the exception is logged,
            // and false is returned.
            final Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (refresh != null && bluetoothGatt != null) {
                // Returns the hidden method's own boolean result. False is also returned when
                // there is no GATT object.
                final boolean success = (Boolean) refresh.invoke(bluetoothGatt);
                LogUtils.info(TAG, "Refreshing result: " + success);
                return success;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "An exception occured while refreshing device" + e);
        }
        return false;
    }


    private static class Singleton {

        private static BluetoothBPMGATTConnModel singleton = new BluetoothBPMGATTConnModel();

    }


    public void writeCharacteristic(byte[] datas) {
        // Nothing is sent until discovery has found the write characteristic, and null data is
        // ignored.
        if (characteristicWrite == null || datas == null) {
            return;
        }
        LogUtils.verbose(TAG, "写入数据：" + FrameUtil.byte2hex(datas));
        characteristicWrite.setValue(datas);
        boolean writeSuccess = bluetoothGatt.writeCharacteristic(characteristicWrite);
        LogUtils.verbose(TAG, "写入操作：" + writeSuccess);
        // A write the stack refuses to queue tears down the whole connection.
        if (!writeSuccess) {
            disconnect();
        }
    }


    /**
     * Reads the static flag, so it reflects discovery progress rather than the raw link state.
     */
    public boolean isConnected() {
        return isConnected;
    }


    public interface MyBluetoothGattCallback {

        public void onConnectionStateChange(int status, int newState);

        public void onServicesDiscovered(int status);

    }

}
