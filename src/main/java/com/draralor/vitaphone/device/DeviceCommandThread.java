/*
 * Writes command frames to a connected Bluetooth socket's output stream. Each command method
 * builds a frame with DeviceCommands.buildFrame and passes it to sendBytes, which writes and
 * flushes on the calling thread. run() is empty, so starting this thread sends nothing. A failed
 * write posts message 3 to the receive handler and marks the shared DeviceInfo as disconnected.
 * Many DeviceCallback methods have empty bodies here.
 */
package com.draralor.vitaphone.device;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.HealthPlan;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 蓝牙数据发送线程
 * 将输出数据写到远程设备
 */

public class DeviceCommandThread extends Thread implements DeviceCallback {

    private static final String TAG = "";

    /**
     * May be null; then a write failure only updates DeviceInfo.
     */
    private BluetoothReceiveHandler handler;
    private OutputStream outputStream = null;
    public BluetoothSocket socket = null;


    private boolean connected = false;

    private byte cmdCode = (byte) 0xFF;

    /**
     * The output stream is fetched once here. If the socket is null or getOutputStream throws, the
     * field stays null.
     */
    public DeviceCommandThread(BluetoothSocket socket, BluetoothReceiveHandler handler) {
        this.socket = socket;
        this.handler = handler;

        try {
            if (socket != null) {
                outputStream = socket.getOutputStream();
                connected = true;
            } else {
                connected = false;
            }
        } catch (IOException e) {
            e.printStackTrace();

            Log.e("*********", "输出流获取失败！");
        }
    }

    public void setCmdCode(byte cmdCode) {
        this.cmdCode = cmdCode;
    }

    /**
     * Writes one byte as a one-element array and flushes. The log shows its signed value, so 0xDD
     * prints as -35. Failures are only logged.
     */
    public void sendByte(byte msg) {
        try {
            Log.e("debug1", "程序发出的指令" + (int) msg);
            outputStream.write(new byte[]{msg});
            outputStream.flush();
        } catch (IOException e) {
            Log.e("debug1", "程序发出的指令错误");
            e.printStackTrace();
        }
    }

    /**
     * The whole frame goes out in a single write followed by flush. On IOException the handler, if
     * present, gets message 3 and DeviceInfo is marked disconnected; the exception is not rethrown
     * to the caller.
     */
    public void sendBytes(byte[] msg) {
        try {
            outputStream.write(msg);//一次性将所有的字节数据都编入输出流缓存中
            outputStream.flush();//清空等待输出的缓存数据
            LogUtils.info(TAG, "---指令发送成功");
        } catch (IOException e) {
            Log.e("debug1", "---发送数据失败");
            if (handler != null) {
                handler.obtainMessage(3).sendToTarget();
            }
            DeviceInfo.getInstance().setConnectState(false);
            e.printStackTrace();
        }
    }

    /**
     * Clears connected, closes the output stream and drops the reference; any exception while
     * closing is printed and swallowed.
     */
    public void close() {
        try {
            Log.e("*****", "发送线程关闭");
            connected = false;

            outputStream.close();
            outputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSyncStatus() {
        // These no-payload requests use the one-argument buildFrame, while activateDevice,
        // requestSettings and syncDateTime pass an empty array to the two-argument form.
        byte[] data = DeviceCommands.buildFrame((byte) 81);
        sendBytes(data);
    }

    @Override
    public void onStop() {
        byte[] data = DeviceCommands.buildFrame((byte) 104);
        sendBytes(data);
    }

    @Override
    public void queryActivationStatus() {
        byte[] data = DeviceCommands.buildFrame((byte) 83);
        sendBytes(data);
    }

    @Override
    public void onSync() {
        byte[] data = DeviceCommands.buildFrame((byte) 84);
        sendBytes(data);
    }

    public void requestData() {
        byte[] data = DeviceCommands.buildFrame((byte) 85);
        Log.e("debug1", "" + data.toString());
        sendBytes(data);
    }

    @Override
    public void activateDevice(String username, String password) {
        LogUtils.info(TAG, "-------开始激活设备");
        // username and password are not sent; the frame carries an empty payload.
        byte[] data = DeviceCommands.buildFrame((byte) 77, new byte[]{});
        sendBytes(data);
    }

    /**
     * The plan argument is not read, so every call sends the same 27 bytes.
     */
    public void sendHealthPlan(HealthPlan plan) {
        // 计划参数为固定取值
        byte[] byteAry = new byte[27];
        byteAry[0] = 34;
        byteAry[1] = 7;
        // The byte cast keeps only the low 8 bits, so 2012 (0x7DC) becomes 0xDC (-36); likewise
        // (byte) 300 at index 8 becomes 0x2C (44).
        byteAry[2] = (byte) 2012;
        byteAry[3] = 12;
        byteAry[4] = 30;
        byteAry[5] = 0;
        byteAry[6] = 100;
        byteAry[7] = 1;
        byteAry[8] = (byte) 300;
        byteAry[9] = 1;
        byteAry[10] = 1;
        byteAry[11] = 21;
        byteAry[12] = 30;
        byteAry[13] = 0;
        byteAry[14] = 30;
        byteAry[15] = 0;
        byteAry[16] = 30;
        byteAry[17] = 30;
        byteAry[18] = 1;
        byteAry[19] = 1;
        byteAry[20] = 21;
        byteAry[21] = 30;
        byteAry[22] = 0;
        byteAry[23] = 30;
        byteAry[24] = 0;
        byteAry[25] = 30;
        byteAry[26] = 30;
        byte[] data = DeviceCommands.buildFrame((byte) 27, byteAry);
        sendBytes(data);
    }

    public void sendTimeSettings(short spo2_interval, short activitylevel_interval, short bp_interval, short enable_breath) {
        // Payload layout: a fixed first byte 35, then three intervals each as high byte then low
        // byte, then the low byte of enable_breath. Example: spo2_interval 600 (0x0258) gives 0x02
        // then 0x58.
        byte[] byteAry = new byte[8];
        byteAry[0] = (byte) 35;
        byteAry[1] = (byte) (spo2_interval >> 8);
        byteAry[2] = (byte) (spo2_interval);
        byteAry[3] = (byte) (activitylevel_interval >> 8);
        byteAry[4] = (byte) (activitylevel_interval);
        byteAry[5] = (byte) (bp_interval >> 8);
        byteAry[6] = (byte) (bp_interval);
        byteAry[7] = (byte) enable_breath;

        byte[] data = DeviceCommands.buildFrame((byte) 8, byteAry);
        sendBytes(data);
    }

    @Override
    public void requestSettings(String device) {
        byte[] data = DeviceCommands.buildFrame((byte) 13, new byte[]{});
        sendBytes(data);
    }

    @Override
    public void syncDateTime() {
        byte[] data = DeviceCommands.buildFrame((byte) 4, new byte[]{});
        sendBytes(data);
    }

    /**
     * Most methods from here to the end have empty bodies, so calling them sends nothing; refresh
     * is the exception.
     */
    @Override
    public void queryVoltage() {

    }

    @Override
    public void breakSync() {

    }

    @Override
    public void queryWorkState() {

    }

    @Override
    public void finishMeasure(int value) {

    }

    @Override
    public void setMeasureInterval(int value) {

    }

    @Override
    public void interruptMeasure(int value) {

    }

    @Override
    public void queryDeviceNumber() {

    }

    @Override
    public void setVibratorSwitch(int value) {

    }

    @Override
    public void queryVersionInfo() {

    }

    @Override
    public void sendFirmwareStart(int value) {

    }

    @Override
    public void onRead() {

    }

    @Override
    public void requestFirmwareBatch() {

    }

    @Override
    public void sendUserNumber(int value) {

    }

    @Override
    public void sendHandshakeResponse(int value) {

    }

    @Override
    public void sendFirmwareEnd(int value) {

    }

    @Override
    public void allowSync(int value) {

    }

    @Override
    public void sendPtt(int value) {

    }

    @Override
    public void onIntTriple(int a, int b, int c) {

    }

    /**
     * Sends the data request frame again through requestData.
     */
    public void refresh() {
        this.requestData();
    }

    @Override
    public void onSixBools(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {

    }

    @Override
    public void onFiveInts(int a, int b, int c, int d, int e) {

    }

    @Override
    public void onBoolEvent(boolean flag) {

    }

    @Override
    public void onStringTwoInts(String str, int arg1, int arg2) {

    }

    @Override
    public void onStringThreeInts(String str, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onCharEventC(char argc) {

    }

    @Override
    public void onStringEventC(String str) {

    }

    @Override
    public void onStringChars(String str, char arg1, char arg2) {

    }

    @Override
    public void onStringThreeChars(String str, char c1, char c2, char c3) {

    }

    @Override
    public void onStringStringChar(String str1, String str2, char c) {

    }

    @Override
    public void onStringEventB(String str) {

    }

    @Override
    public void onStringSevenInts(String str, int a, int b, int c, int d, int e, int f, int g) {

    }

    @Override
    public void onStringEventD(String str) {

    }

    @Override
    public void onStringEventE(String str) {

    }

    @Override
    public void onStringShorts(String str, String id, short a, short b, short c, short d, short e) {

    }

    @Override
    public void syncData(int index) {

    }

    @Override
    public void onIntBytes(int a, int b, byte[] bytes) {

    }

    @Override
    public void onCharEvent(char arg) {

    }

    @Override
    public void onBytesResult(int a, byte[] bytes, int b) {

    }

    @Override
    public void onMixedFields(int a, String b, String c, int d, int e) {

    }

    @Override
    public void onCharEventB(char arg) {

    }

    public void onEventL(int id)
    {

    }

    public void reset(){

    }

    /**
     * All sending happens on the caller's thread through the methods above, so start() on this
     * thread writes nothing.
     */
    @Override
    public void run() {

    }
}
