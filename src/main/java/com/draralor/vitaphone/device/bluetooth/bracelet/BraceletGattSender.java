package com.draralor.vitaphone.device.bluetooth.bracelet;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙数据发送类
 *
 */
public class BraceletGattSender implements DeviceCallback {
    private static final String TAG = "BraceletGattSender";
    private static final boolean DEBUG = false;

    private FileWriter fileWriter;

    private BluetoothGatt gatt;

    ExecutorService executor = Executors.newSingleThreadExecutor();

    public BraceletGattSender(BluetoothGatt mGatt, BluetoothReceiveHandler listener) {
        this.gatt = mGatt;

        init();
    }

    private void enqueueWrite(byte[] data) {
        Runnable runnable = new ChunkedWriteTask(data);
        executor.submit(runnable);
    }

    class ChunkedWriteTask implements Runnable {

        byte[] data;

        private ChunkedWriteTask(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (data.length <= 20) {
                writeUartData(data);
            } else if (data.length >= 20) {
                // split into 20-byte packets, pausing between writes
                int num = data.length / 20;
                int lastLength = data.length % 20;
                byte[] last;
                for (int i = 0; i < num; i++) {
                    last = Arrays.copyOfRange(data, i * 20, ((i + 1) * 20));
                    writeUartData(last);
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                last = Arrays.copyOfRange(data, num * 20, (num * 20 + lastLength));
                writeUartData(last);
            }
        }
    }

    public void writeUartData(byte[] data) {
        // 防止disconnect再发送数据，导致后续的异常抛出
        if (gatt == null) {
            return;
        }
        List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
        for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
            if (bluetoothGattService.getUuid().toString().equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")) {
                List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService.getCharacteristics();
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
                    if (bluetoothGattCharacteristic.getUuid().toString().equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
                        setNotification(bluetoothGattCharacteristic, true);
                        bluetoothGattCharacteristic.setValue(data);
                        writeCharacteristic(bluetoothGattCharacteristic);
                    }

                }
            }
        }
    }

    public void setNotification(BluetoothGattCharacteristic dataProfile, boolean enabled) {
        if (gatt == null) {
            return;
        }
        gatt.setCharacteristicNotification(dataProfile, enabled);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic dataProfile) {
        gatt.writeCharacteristic(dataProfile);
    }

    private void init() {
    }

    @Override
    public void activateDevice(String deviceNo, String deviceKey) {
        byte[] sendBuffer = new byte[123];
        if (TextUtils.isEmpty(deviceNo)) {
            return;
        }

        int nDeviceNoLen = deviceNo.getBytes(Charset.forName("utf-8")).length;
        int nDeviceKeyLen = 0;
        byte[] deviceNoBytes = new byte[20];
        byte[] devicekeyBytes = new byte[24];

        if (!TextUtils.isEmpty(deviceKey)) {
            nDeviceKeyLen = deviceKey.getBytes(Charset.forName("utf-8")).length;
        }

        if (nDeviceNoLen > 20 || nDeviceKeyLen > 24) {
            return;
        }
        for (int i = 0; i < nDeviceNoLen; i++) {
            deviceNoBytes[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
        }

        for (int i = nDeviceNoLen; i < 20; i++) {
            deviceNoBytes[i] = 0;
        }
        for (int i = 0; i < nDeviceKeyLen; i++) {
            devicekeyBytes[i] = deviceKey.getBytes(Charset.forName("utf-8"))[i];
        }
        for (int i = nDeviceKeyLen; i < 24; i++) {
            devicekeyBytes[i] = 0;
        }
        if (deviceNoBytes.length != 20 || devicekeyBytes.length != 24) {
            return;
        }

        // device number in bytes 0-19, device key in bytes 20-43
        for (int i = 0; i < 20; i++) {
            sendBuffer[i] = deviceNoBytes[i];
        }
        for (int i = 20; i < (20 + 24); i++) {
            sendBuffer[i] = devicekeyBytes[i - 20];
        }

        BraceletPackageHelper.packCODEActivateDevice(sendBuffer, '\0');

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[41] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void queryVersionInfo() {
        byte[] sendBuffer = new byte[5];
        BraceletPackageHelper.packCMDGetVersionInfo(sendBuffer, '\0');

        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void setVibratorSwitch(int index) {
        byte[] sendBuffer = new byte[7];
        BraceletPackageHelper.packCODESendVibratorSwitch(sendBuffer, '\0', (char) index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[73] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void queryVoltage() {
        byte[] sendBuffer = new byte[5];

        BraceletPackageHelper.packCMDGetVolt(sendBuffer, '\0');
        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);

    }

    @Override
    public void unbindDevice(String deviceNo) {
        byte[] sendBuffer = new byte[123];
        if (TextUtils.isEmpty(deviceNo)) {
            return;
        }
        if (deviceNo.getBytes(Charset.forName("utf-8")).length > 20) {
            return;
        }

        byte[] deviceNoBytes = new byte[20];
        for (int i = 0; i < deviceNo.getBytes(Charset.forName("utf-8")).length; i++) {
            deviceNoBytes[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
        }
        for (int i = deviceNo.getBytes(Charset.forName("utf-8")).length; i < 20; i++) {
            deviceNoBytes[i] = 0;
        }

        System.arraycopy(deviceNoBytes, 0, sendBuffer, 0, deviceNoBytes.length);

        BraceletPackageHelper.packCODEUnbindDevice(sendBuffer, '\0');
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[36] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void requestSyncStatus() {
        byte[] sendBuffer = new byte[5];
        BraceletPackageHelper.packCMDSyncStatus(sendBuffer, '\0');
        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void getSyncStateWithId(String deviceNo, int index, int index2) {
        byte[] sendBuffer = new byte[28];
        byte[] temp = new byte[20];
        int length = deviceNo.getBytes(Charset.forName("utf-8")).length;
        if (length > 20) {
            for (int i = 0; i < 20; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < length; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = length; i < 20; i++) {
                temp[i] = 0;
            }
        }

        System.arraycopy(temp, 0, sendBuffer, 0, temp.length);

        BraceletPackageHelper.packCODEGetSyncStateWithID(sendBuffer, '\0', (char) index, (char) index2);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[60] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);

    }

    @Override
    public void syncData(int index) {
        byte[] sendBuffer = new byte[7];
        BraceletPackageHelper.packCODESyncData(sendBuffer, '\0', (char) index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[59] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void syncDataWithId(String deviceNo, int totalIndex, int startIndex, int endIndex) {
        byte[] sendBuffer = new byte[29];
        byte[] temp = new byte[20];
        int length = deviceNo.getBytes(Charset.forName("utf-8")).length;
        if (length > 20) {
            for (int i = 0; i < 20; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < length; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = length; i < 20; i++) {
                temp[i] = 0;
            }
        }

        System.arraycopy(temp, 0, sendBuffer, 0, temp.length);
        BraceletPackageHelper.packCODESyncDataWithID(sendBuffer, '\0', (char) totalIndex, (char) startIndex, (char) endIndex);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[65] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void queryActivationStatus() {
        byte[] sendBuffer = new byte[5];
        BraceletPackageHelper.packCMDRequestActivationStatus(sendBuffer, '\0');
        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void startMeasure(int Id, String deviceNo, String deviceKey, int measureTimeLen, int index) {
        byte[] sendBuffer = new byte[61];
        char measureID = (char) Id;

        byte[] temp = new byte[20];
        for (int i = 0; i < deviceNo.getBytes(Charset.forName("utf-8")).length && i < 20; i++) {
            temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
        }
        for (int i = deviceNo.getBytes(Charset.forName("utf-8")).length; i < 20; i++) {
            temp[i] = 0;
        }

        byte[] devicekeyBytes = new byte[32];
        int nKeyLen = deviceKey.getBytes(Charset.forName("utf-8")).length;
        if (nKeyLen > 32) {
            return;
        } else {
            for (int i = 0; i < nKeyLen; i++) {
                devicekeyBytes[i] = deviceKey.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = nKeyLen; i < 32; i++) {
                devicekeyBytes[i] = 0;
            }
        }

        System.arraycopy(temp, 0, sendBuffer, 0, temp.length);
        for (int i = 0; i < 32; i++) {
            sendBuffer[i + 20] = devicekeyBytes[i];
        }

        BraceletPackageHelper.packCODEMeasureBegin(sendBuffer, '\0', measureID, (char) measureTimeLen, (char) index);
        enqueueWrite(sendBuffer);
    }

    @Override
    public void finishMeasure(int index) {
        byte[] sendBuffer = new byte[8];
        BraceletPackageHelper.packCODEFinishMeasure(sendBuffer, '\0', '\0', (char) index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[38] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

        LogUtils.info(TAG, "停止测量 " + AppUtils.bytesToHexWithComma(results));
    }

    @Override
    public void interruptMeasure(int index) {
        byte[] sendBuffer = new byte[8];
        BraceletPackageHelper.packCODEFinishMeasure(sendBuffer, '\0', '\u0001', (char) index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[38] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
        LogUtils.info(TAG, "中断测量" + AppUtils.bytesToHexWithComma(results));
    }

    @Override
    public void demarcate(String deviceNo, String diastol, short systolic, short input, short light, short xRayDose, short xRayLevel) {
        byte[] sendBuffer = new byte[58];
        byte[] devicenoBytes = new byte[20];
        int nDeviceNoLen = deviceNo.getBytes(Charset.forName("utf-8")).length;
        byte[] nInpreasureBytes = new byte[24];
        int nNibpMeasureDataLen = diastol.getBytes(Charset.forName("utf-8")).length;

        if (nDeviceNoLen > 20) {
            for (int i = 0; i < 20; i++) {
                devicenoBytes[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < nDeviceNoLen; i++) {
                devicenoBytes[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = nDeviceNoLen; i < 20; i++) {
                devicenoBytes[i] = 0;
            }
        }

        if (nNibpMeasureDataLen > 24) {
            for (int i = 0; i < 24; i++) {
                nInpreasureBytes[i] = diastol.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < nNibpMeasureDataLen; i++) {
                nInpreasureBytes[i] = diastol.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = nNibpMeasureDataLen; i < 24; i++) {
                nInpreasureBytes[i] = 0;
            }
        }

        for (int i = 0; i < 20; i++) {
            sendBuffer[i] = devicenoBytes[i];
        }
        for (int i = 20; i < (20 + 24); i++) {
            sendBuffer[i] = nInpreasureBytes[i - 20];
        }

        BraceletPackageHelper.packCODEDemarcate(sendBuffer, '\0', systolic, input, light, (char) xRayDose, (char) xRayLevel);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[35] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void syncDateTime() {
        byte[] sendBuffer = new byte[13];

        Calendar calendar = Calendar.getInstance();
        BraceletPackageHelper.packCODESyncDate(sendBuffer, '\0', calendar.get(Calendar.YEAR), (char) (calendar.get(Calendar.MONTH) + 1), (char) calendar.get(Calendar.DAY_OF_MONTH),
                (char) calendar.get(Calendar.HOUR_OF_DAY), (char) calendar.get(Calendar.MINUTE), (char) calendar.get(Calendar.SECOND));

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[40] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);

    }

    @Override
    public void sendHandshakeResponse(int index) {
        byte[] sendBuffer = new byte[7];
        BraceletPackageHelper.packCODEHandshakeResponse1(sendBuffer, '\0', index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[49] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void syncData(char index) {
        byte[] sendBuffer = new byte[7];
        BraceletPackageHelper.packCODESyncData(sendBuffer, '\0', index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[59] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void setUserInfo(String userID, String key, char letter) {
        byte[] sendBuffer = new byte[51];
        byte[] userIDBytes = new byte[20];
        int nDeviceNoLen = key.getBytes().length;

        byte[] devicekeyBytes = new byte[24];
        int nKeyLen = userID.getBytes().length;

        if (nDeviceNoLen > 20) {
            for (int i = 0; i < 20; i++) {
                userIDBytes[i] = key.getBytes()[i];
            }
        } else {
            for (int i = 0; i < nDeviceNoLen; i++) {
                userIDBytes[i] = key.getBytes()[i];
            }
            for (int i = nDeviceNoLen; i < 20; i++) {
                userIDBytes[i] = 0;
            }
        }

        if (nKeyLen > 24) {
            for (int i = 0; i < 24; i++) {
                devicekeyBytes[i] = userID.getBytes()[i];
            }
        } else {
            for (int i = 0; i < nKeyLen; i++) {
                devicekeyBytes[i] = userID.getBytes()[i];
            }
            for (int i = nKeyLen; i < 24; i++) {
                devicekeyBytes[i] = 0;
            }
        }

        for (int i = 0; i < 20; i++) {
            sendBuffer[i] = userIDBytes[i];
        }
        for (int i = 20; i < (20 + 24); i++) {
            sendBuffer[i] = devicekeyBytes[i - 20];
        }

        BraceletPackageHelper.packCODEUserInfo(sendBuffer, '\0', letter);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[70] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void setMeasureTime(char index) {
        byte[] sendBuffer = new byte[7];
        BraceletPackageHelper.packCODEMeasureTime(sendBuffer, '\0', index);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[61] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void setEcgGain(char index) {
        byte[] sendBuffer = new byte[7];
        BraceletPackageHelper.packCODEEcgGain(sendBuffer, '\0', index);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[62] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void queryWorkState() {
        byte[] sendBuffer = new byte[5];
        BraceletPackageHelper.packCMDGetWorkState(sendBuffer, '\0');

        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void setNbpMode(String deviceNo, int normalmSys,
                           int normalmiao, int infantDiastol, int infantSystolic,
                           int infantMiao, int autoCuffInflation, int index) {
        byte[] sendBuffer = new byte[34];

        byte[] temp = new byte[20];

        int length = deviceNo.getBytes(Charset.forName("utf-8")).length;
        if (length > 20) {
            for (int i = 0; i < 20; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < length; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = length; i < 20; i++) {
                temp[i] = 0;
            }
        }

        for (int i = 0; i < 20; i++) {
            sendBuffer[i] = temp[i];
        }

        BraceletPackageHelper.packCODENBPMode(sendBuffer, '\0', (char) autoCuffInflation, (char) infantMiao, (char) normalmSys, (char) normalmiao, (char) infantDiastol,
                (char) infantSystolic, index);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[63] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void allowSync(int index) {
        byte[] sendBuffer = new byte[7];

        BraceletPackageHelper.packCODEAllowSync(sendBuffer, '\0', (char) index);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[20] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);

    }

    @Override
    public void setSyncCorrect(boolean index) {
        byte[] sendBuffer = new byte[7];

        char temp = !index ? (char) 1 : (char) 0;
        BraceletPackageHelper.packCODESyncCurrect(sendBuffer, '\0', temp);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[21] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void breakSync() {
        byte[] sendBuffer = new byte[5];
        BraceletPackageHelper.packCMDSyncBreak(sendBuffer, '\0');
        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void sendPtt(int index) {
        byte[] sendBuffer = new byte[8];
        BraceletPackageHelper.packCODEPtt(sendBuffer, '\0', index);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[13] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void getSyncStateWithId(String deviceNo, char index, char index2) {
        byte[] sendBuffer = new byte[28];
        byte[] temp = new byte[20];
        int length = deviceNo.getBytes(Charset.forName("utf-8")).length;
        if (length > 20) {
            for (int i = 0; i < 20; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < length; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = length; i < 20; i++) {
                temp[i] = 0;
            }
        }

        for (int i = 0; i < 20; i++) {
            sendBuffer[i] = temp[i];
        }

        BraceletPackageHelper.packCODEGetSyncStateWithID(sendBuffer, '\0', index, index2);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[60] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void syncDataWithId(String deviceNo, char index, char index2, char index3) {
        byte[] sendBuffer = new byte[29];
        byte[] temp = new byte[20];
        int length = deviceNo.getBytes(Charset.forName("utf-8")).length;
        if (length > 20) {
            for (int i = 0; i < 20; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
        } else {
            for (int i = 0; i < length; i++) {
                temp[i] = deviceNo.getBytes(Charset.forName("utf-8"))[i];
            }
            for (int i = length; i < 20; i++) {
                temp[i] = 0;
            }
        }

        for (int i = 0; i < 20; i++) {
            sendBuffer[i] = temp[i];
        }

        BraceletPackageHelper.packCODESyncDataWithID(sendBuffer, '\0', index, index2, index3);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[65] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void handleEvent(int event, int arg1, int arg2) {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onReceived(String message) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSync() {
    }

    @Override
    public void sendUserNumber(int index) {
        byte[] sendBuffer = new byte[8];
        BraceletPackageHelper.packCODESendUserNumber(sendBuffer, '\0', index);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[66] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void handleEvent(int event, int arg1, int arg2, int arg3, int arg4) {
    }

    @Override
    public void handleEvent(int event, byte[] data, int arg) {
    }

    @Override
    public void sendCoefBeforeMeasure(int index, int index2, byte[] data) {
        byte[] sendBuffer = new byte[255];

        for (int i = 0; i < data.length; i++) {
            sendBuffer[i] = data[i];
        }

        BraceletPackageHelper.packCODESendCoefBeforeMeasureFle(sendBuffer, '\0', index, index2);

        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[71] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void setMeasureInterval(int index) {
        byte[] sendBuffer = new byte[8];
        BraceletPackageHelper.packCODEInterval(sendBuffer, '\0', index);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[76] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void sendFirmwareStart(int index) {

    }

    @Override
    public void queryDeviceNumber() {
        byte[] sendBuffer = new byte[5];
        BraceletPackageHelper.packCODEgetDeviceNumber(sendBuffer, '\0');

        int nLength = 5;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);

        enqueueWrite(results);

    }

    @Override
    public void sendFirmwareEnd(int index) {

    }

    @Override
    public void requestFirmwareBatch() {

    }

    @Override
    public void setDeviceNumber(String serialNumber) {
        byte[] sendBuffer = new byte[255];
        for (int i = 0; i < serialNumber.getBytes().length; i++) {
            sendBuffer[i] = serialNumber.getBytes()[i];
        }
        BraceletPackageHelper.packCODEDviceNumber(sendBuffer, '\0');
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[74] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void setWriteFileOnOff(boolean temperatureOnOff, boolean nibpOnOff,
                                  boolean ecgContinuityMeasureOnOff,
                                  boolean ecgFixedTimeMeasureOnOff, boolean ecgFixedTimeStartMeasureOnOff,
                                  boolean bloodOxygenOnOff) {
        int writeFileOnoff = 0;
        byte[] sendBuffer = new byte[7];

        if (temperatureOnOff) {
            writeFileOnoff = writeFileOnoff | 0x01;
        }

        if (nibpOnOff) {
            writeFileOnoff = writeFileOnoff | 0x02;
        }

        if (ecgContinuityMeasureOnOff) {
            writeFileOnoff = writeFileOnoff | 0x04;
        }

        if (ecgFixedTimeMeasureOnOff) {
            writeFileOnoff = writeFileOnoff | 0x08;
        }

        if (ecgFixedTimeStartMeasureOnOff) {
            writeFileOnoff = writeFileOnoff | 0x10;
        }

        if (bloodOxygenOnOff) {
            writeFileOnoff = writeFileOnoff | 0x20;
        }

        LogUtils.info(TAG, "sendWriteFileOnOff:" + writeFileOnoff);
        BraceletPackageHelper.packCODEsetWriteFileOnoff(sendBuffer, '\0', writeFileOnoff);
        int nLength = BraceletPackageHelper.PAYLOAD_LENGTH[79] + 6;
        byte[] results = Arrays.copyOf(sendBuffer, nLength);
        enqueueWrite(results);
    }

    @Override
    public void onRead() {

    }
}
