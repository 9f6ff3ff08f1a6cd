/*
 * Sends device command frames over a BLE GATT connection. Each send method gets a frame from
 * DeviceCommands and passes it to sendChunked, which splits it into writes of up to 20 bytes and
 * hands each piece to sendBytes. On every call, sendBytes searches the connection's services for
 * the fixed service and characteristic UUIDs, turns on notification for that characteristic,
 * stores the bytes as its value and writes it. A null frame, a null connection or a missing
 * characteristic ends without a write and without an error to the caller.
 */
package com.draralor.vitaphone.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class GattWriter {
    private static final String TAG = GattWriter.class.getSimpleName();
    private BluetoothGatt mGatt;

    public GattWriter(BluetoothGatt gatt, BluetoothReceiveHandler observer) {
        mGatt = gatt;
    }

    // Splits the command into 20-byte writes with a short pause between them
    private void sendChunked(byte[] data) {
        // Builders return null on rejected input, so this check is where an invalid command is
        // dropped.
        if (data == null) {
            return;
        }

        int maxLen = 20;

        if (data.length <= maxLen) {
            sendBytes(data);
        } else if (data.length >= maxLen) {
            // A 50-byte frame gives count 2 and last 10: bytes 0-19 and 20-39 go out with an 80 ms
            // sleep after each, then bytes 40-49. The sleeps block the calling thread, 80 ms per
            // full chunk.
            int count = data.length / maxLen;
            int last = data.length % maxLen;
            for (int i = 0; i < count; i++) {
                byte[] buffer = Arrays.copyOfRange(data, i * maxLen, (i + 1) * maxLen);
                sendBytes(buffer);
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            byte[] buffer = Arrays.copyOfRange(data, count * maxLen, count * maxLen + last);
            sendBytes(buffer);
        }
    }

    public void noOp() {
    }

    public void sendBytes(byte[] data) {
        if (mGatt == null) {
            LogUtils.error(TAG, "mGatt为空");
            return;
        }
        String serviceUUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
        String characterUUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
        // getServices lists only services already discovered on this connection; until discovery
        // has run, no UUID matches and the loop writes nothing.
        List<BluetoothGattService> gattServices = mGatt.getServices();


        for (BluetoothGattService gattService : gattServices) {
            UUID uuid = gattService.getUuid();
            String str1 = uuid.toString();
            if (str1.equals(serviceUUID)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    uuid = gattCharacteristic.getUuid();
                    String str2 = uuid.toString();
                    if (str2.equals(characterUUID)) {

                        setNotify(gattCharacteristic, true);
                        // setValue must come before writeCharacteristic, because the write sends
                        // whatever value the characteristic holds at that moment.
                        gattCharacteristic.setValue(data);
                        byte[] value = gattCharacteristic.getValue();
                        writeCharacteristic(gattCharacteristic);
                    }

                }

            }
        }


    }


    // 设置蓝牙通知，BLE的数据传输使用的是异步的消息机制
    public void setNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mGatt == null) {

            return;
        }
        mGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // There is no null check here, unlike setNotify; within this class it is reached only
        // through sendBytes, which has already checked mGatt.
        mGatt.writeCharacteristic(characteristic);
    }


    public void sendQuery() {
        byte[] buffer = DeviceCommands.buildQueryCommand();
        sendChunked(buffer);
    }

    public void sendReset() {
        byte[] buffer = DeviceCommands.buildResetCommand();
        sendChunked(buffer);
    }

    public void sendStop() {
        byte[] buffer = DeviceCommands.buildStopCommand();
        sendChunked(buffer);
    }

    public void sendSync() {
        byte[] buffer = DeviceCommands.buildSyncCommand();
        sendChunked(buffer);
    }

    public void sendEnd() {
        byte[] buffer = DeviceCommands.buildEndCommand();
        LogUtils.info(TAG, "结束命令");
        // Logs each frame byte as a signed decimal, so 0xAA appears as -86.
        for (int i = 0; i < buffer.length; i++) {
            LogUtils.info(TAG, buffer[i] + "");
        }
        sendChunked(buffer);
    }

    public void sendWifi(String ssid, String pass) {
        byte[] buffer = DeviceCommands.buildWifiCommand(ssid, pass);
        sendChunked(buffer);
    }

    public void sendTime(short y, short mon, short day, short h) {
        byte[] buffer = DeviceCommands.buildTimeCommand(y, mon, day, h);
        sendChunked(buffer);
    }

    public void sendName(String name) {
        byte[] buffer = DeviceCommands.buildNameCommand(name);
        sendChunked(buffer);
    }

    public void sendClock() {
        byte[] buffer = DeviceCommands.buildClockCommand();
        sendChunked(buffer);
    }

    public void sendRead() {
        byte[] buffer = DeviceCommands.buildReadCommand();
        sendChunked(buffer);
    }

    public void sendPower() {
        byte[] buffer = DeviceCommands.buildPowerCommand();
        sendChunked(buffer);
    }

    public void sendInfo() {
        byte[] buffer = DeviceCommands.buildVersionCommand();
        sendChunked(buffer);
    }

    public void sendLicense(String licen) {
        if (TextUtils.isEmpty(licen)) {
            return;
        }
        int len = licen.length();
        byte[] licenArr = new byte[16];
        // licen is read as hex, two characters per byte: "0aff" fills bytes 0 and 1 with 0x0A and
        // 0xFF and leaves the rest zero. An odd length or more than 32 characters makes substring
        // or the array index throw.
        for (int i = 0; i < len; i = i + 2) {
            String str = licen.substring(i, i + 2);
            byte charByte = (byte) Integer.parseInt(str, 16);
            licenArr[i / 2] = (byte) (licenArr[i / 2] | (charByte & 0xFF));
            Log.e("licenArr", licenArr[i / 2] + "");
        }
        byte[] buffer = DeviceCommands.buildLicenseCommand(licenArr);
        sendChunked(buffer);
    }

    public void sendUser(int id) {
        // sendUser and sendVersion both build the 0x1A command; only the second payload byte
        // differs, 0 here and 1 in sendVersion.
        byte[] buffer = DeviceCommands.buildLevelCommand(id);
        sendChunked(buffer);
    }

    public void sendVersion(int key) {
        byte[] buffer = DeviceCommands.buildLevelFlagCommand(key);
        sendChunked(buffer);
    }

    public void sendAltName(String altNarne) {
        byte[] buffer = DeviceCommands.buildAltNameCommand(altNarne);
        sendChunked(buffer);
    }

    public void sendData(int id, byte[] data, int type) {

        // type is cast to a byte, so only its low 8 bits reach the frame.
        byte[] buffer = DeviceCommands.buildDataCommand(id, data, (byte) type);
        sendChunked(buffer);
    }

    public void sendSingle(int id) {
        byte[] buffer = DeviceCommands.buildSingleCommand(id);
        sendChunked(buffer);
    }

    public void sendDeviceName(String calledName) {

        byte[] buffer = DeviceCommands.buildDeviceNameCommand(calledName);
        sendChunked(buffer);
    }

    public void sendFlag(int flag) {
        byte[] buffer = DeviceCommands.buildFlagCommand(flag);
        sendChunked(buffer);
    }

    public void sendTriple(int status, int age, int blood) {

        byte[] buffer = DeviceCommands.buildTripleCommand(status, age, blood);
        sendChunked(buffer);
    }

    public void sendFive(int isRegist, int isSnSuccess, int errorCode, int chronic, int isRemoteSuccess) {
        byte[] buffer = DeviceCommands.buildFiveCommand(isRegist, isSnSuccess, errorCode, chronic, isRemoteSuccess);
        sendChunked(buffer);
    }

    public void sendDefault() {
        // Sends the 0x2F user command with id 0, that is bytes 0x00 0x00 after the command byte.
        byte[] buffer = DeviceCommands.buildUserCommand(0);
        sendChunked(buffer);
    }


}
