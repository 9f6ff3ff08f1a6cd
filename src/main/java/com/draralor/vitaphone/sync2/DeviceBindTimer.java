/*
 * Puts a time limit on a watch activation or unbind command. Each command records a mode, starts a
 * single ten-second countdown, then sends the command to the device. A result with message code 18
 * from the Bluetooth listener cancels the countdown and is forwarded. If time runs out first, a
 * timeout state is forwarded instead. In both cases the caller's handler receives
 * MSG_ACTIVATION_RESULT.
 */
package com.draralor.vitaphone.sync2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

/**
 * 设备激活和解绑业务计时器，用于限制激活和解绑的执行时长
 *
 */
public class DeviceBindTimer implements BluetoothReceiveHandler.BluetoothListener {

    private static final String TAG = "DeviceBindTimer";

    public static final int MSG_ACTIVATION_RESULT = 10001;
    private CountDownTimer timer;

    private long timeoutMillis = 10000; //超时时长，10秒
    /**
     * A mode of 0 or above means a command is waiting for its result. The mode is reset to -1 when
     * a result arrives or the countdown ends.
     */
    private int mode = -1; //激活模式为 1, 解绑模式为2, 未活动模式为-1
    private BluetoothReceiveHandler bluetoothManager;
    private DeviceCallback deviceController;
    private Handler handler;

    public DeviceBindTimer(BluetoothReceiveHandler bluetoothManager, DeviceCallback commander, Handler handler) {
        this.bluetoothManager = bluetoothManager;
        this.deviceController = commander;
        this.handler = handler;
        if (bluetoothManager != null){
            bluetoothManager.addListener(this); //设置接收管理器的监听
        }
    }

    /**
     * 释放资源
     */
    public void release(){
        if (bluetoothManager != null){
            bluetoothManager.removeListener(this);
        }
    }
    
    public void disconnect(){
        if (deviceController != null){
            deviceController.disconnect();
        }
    }

    /**
     * 激活蓝牙
     */
    public void activate(String account,String userName) {
    	if(deviceController != null){
	        mode = 1; //激活模式
	        // The timer starts before the command is sent, so a fast reply can still cancel it.
	        startTimer(timeoutMillis);
	        deviceController.activateDevice(account,userName);
    	}
    }

    /**
     * 解绑蓝牙
     */
    public void unbind(String account) {
        LogUtils.info(TAG,"开始解绑蓝牙");
        if(deviceController != null){
	        mode = 2; //解绑模式
	        LogUtils.info(TAG,"开始启动解绑倒计时");
	        startTimer(timeoutMillis);
	        deviceController.unbindDevice(account);
        }
    }

    @Override
    public void handleReceiveMessage(Message message) {
        // Code 18 is forwarded even when no countdown is running. Only a pending mode causes the
        // timer to be cancelled.
        if (message.what == 18){

            if(mode >=0){//时间内接收到激活或解绑结果，取消倒计时
                mode = -1;
                if (timer != null){
                    timer.cancel();
                    timer = null;
                }
            }

            LogUtils.info(TAG, "激活状态：" + message.arg1);
            if (handler != null){
                handler.obtainMessage(MSG_ACTIVATION_RESULT, message.arg1, 0, message.obj).sendToTarget();
            }
        }
    }

    /**
     * 开启倒计时
     *
     * @param timeoutInMillis 倒计时时长
     */
    private void startTimer(long timeoutInMillis) {
        // Cancelling the previous timer keeps only one countdown alive. A second command replaces
        // the first command's mode and deadline.
        if (timer != null) {
            timer.cancel();
        }
        //创建一个倒计时
        timer = new CountDownTimer(timeoutInMillis, timeoutInMillis) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                int state = 0;
                // Mode 1 reports state 3. Any other mode reports state 7. No message.obj is
                // attached on timeout.
                if (mode == 1) {
                    LogUtils.info(TAG, "激活倒计时结束");
                    state = 3; //激活超时
                } else {
                    LogUtils.info(TAG, "解绑倒计时结束");
                    state = 7; //解绑超时
                }
                mode = -1;
                timer = null;
                if (handler != null){
                    handler.obtainMessage(MSG_ACTIVATION_RESULT, state, 0).sendToTarget();
                }
            }

        };

        //启动倒计时
        timer.start();
    }

}
