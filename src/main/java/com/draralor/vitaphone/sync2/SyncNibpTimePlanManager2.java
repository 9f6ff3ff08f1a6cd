/*
 * Runs one request and reply exchange at a time with a Bluetooth device and reports each outcome
 * to a Handler. Each send method stores which request is pending in state, arms a one-shot
 * timeout, then issues the command through deviceController. Replies reach handleReceiveMessage
 * from the BluetoothReceiveHandler this object registers with. A matching reply, a failure reply
 * or the timeout cancels the other paths, sets state to -1 and posts one Message whose what names
 * the request. Because a new send overwrites state and restarts the timer, only the latest request
 * can be answered. release unregisters the listener and stops the timer.
 */
package com.draralor.vitaphone.sync2;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Results reach callers only as handler messages: arg1 is 1 for success and 0 for failure or
 * timeout, -1 for a work-status timeout, and the device value for a PPT reply.
 */
public class SyncNibpTimePlanManager2 implements BluetoothReceiveHandler.BluetoothListener {
    private static final String TAG = "SyncNibpTimePlanManager2";
    /**
     * Initial value; replies that arrive in this state are ignored.
     */
    public static final short STATE_NONE            = 0;

    /**
     * Also the base for the other request states, which are written as STATE_ACTIVE plus an
     * offset.
     */
    public static final short STATE_ACTIVE          = 1;

    public static final int MSG_CALIBRATION_STEP_1  = 30004; //发送标定

    /**
     * Reported for state 2, which sendEnd sets.
     */
    public static final int MSG_CALIBRATION_STEP_2  = 30005;

    public static final int MSG_CALIBRATION_STEP_3  = 30006;

    public static final int MSG_CALIBRATION_STEP_4  = 30007; //9组标定发送

    public static final int MSG_WORK_STATUS         = 30008; //工作状态

    public static final int MSG_USER_INFO           = 30009; //用户信息

    public static final int MSG_TIME_PLAN           = 30010;

    public static final int MSG_FINISH_MEASURE      = 30011;

    public static final int MSG_PPT_RESULT          = 30012; //Ppt
    
    public static final int MSG_USER_NUMBER         = 30013;

    public static final int MSG_CALI_VALUE          = 30014; //发送标定值信息


    /**
     * Holds the pending request: 1 calibration, 2 sendEnd, 5 work status, 6 user info, 7 time
     * plan, 8 sendValue, 9 PPT, 10 sendSize, 11 calibration values; 0 means nothing sent yet and
     * -1 means the last exchange is closed. It is volatile because the timer thread reads and
     * writes it.
     */
    private volatile int state;

    private CountDownTimer           countDownTimer;

    private Handler                  handler;

    /**
     * One-shot timer armed by startTimeout; each reply path cancels and clears it so a timeout
     * message cannot follow a reply.
     */
    private Timer                    timeoutTimer;

    /**
     * When null, the send methods still set state and arm the timeout, so the caller gets a
     * timeout message instead of a reply.
     */
    private DeviceCallback           deviceController;

    /**
     * Source of reply messages; the constructors register this object as its listener and release
     * unregisters it.
     */
    private BluetoothReceiveHandler bluetoothConnection;
    
    /**
     * Delegates to the four-argument Context overload with no controller and no handler, so
     * nothing is sent or reported until setDeviceController and setHandler are called.
     */
    public SyncNibpTimePlanManager2(Context context, BluetoothReceiveHandler connection) {
        this(context, connection, null, null);
    }

    public SyncNibpTimePlanManager2(Context context, BluetoothReceiveHandler connection, Handler handler) {
        bluetoothConnection = connection;
        deviceController = null;
        this.handler = handler;
        state = STATE_NONE;
        // Once registered, replies can reach handleReceiveMessage as soon as construction ends.
        if (bluetoothConnection != null) {
            bluetoothConnection.addListener(this);
        }
        LogUtils.info(TAG, "new SyncNibpTimePlanManager()");
    }
    
    public SyncNibpTimePlanManager2(Context context, BluetoothReceiveHandler connection, DeviceCallback deviceContoller,
                                    Handler handler) {
        bluetoothConnection = connection;
        this.deviceController = deviceContoller;
        this.handler = handler;
        state = STATE_NONE;
        if (bluetoothConnection != null) {
            bluetoothConnection.addListener(this);
        }
        LogUtils.info(TAG, "new SyncNibpTimePlanManager()");
    }
    
    /**
     * Resolves to the VitaPhoneApplication four-argument overload below.
     */
    public SyncNibpTimePlanManager2(VitaPhoneApplication context, BluetoothReceiveHandler connection) {
        this(context, connection, null, null);
    }

    /**
     * Unlike the Context overloads, this one neither sets state nor logs, so state keeps the field
     * default 0, equal to STATE_NONE.
     */
    public SyncNibpTimePlanManager2(VitaPhoneApplication context, BluetoothReceiveHandler connection,
                                    DeviceCallback deviceContoller, Handler handler) {
        bluetoothConnection = connection;
        this.deviceController = deviceContoller;
        this.handler = handler;
        if (bluetoothConnection != null) {
            bluetoothConnection.addListener(this);
        }
    }

    /**
     * Cancelling the timer here means no timeout message is posted after release; state and
     * handler are left as they are.
     */
    public void release() {
        if (bluetoothConnection != null) {
            bluetoothConnection.removeListener(this);
        }

        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public void setDeviceController(DeviceCallback deviceContoller) {
        this.deviceController = deviceContoller;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void handleReceiveMessage(Message msg) {
        switch (msg.what) {
            case 1000://success_cmd_1
                // Parsed as (state > 0 && state <= 4) || state >= 6, so state 5, the work-status
                // query answered by 111, is excluded, as are 0 and -1, which drops a late or
                // unsolicited 1000.
                if (state > STATE_NONE && state <= 4 || state >= 6) {
                    LogUtils.info(TAG, "success_cmd_1:" + state);
                    // The timeout is cancelled before reporting so one request never yields both a
                    // success and a timeout message.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    // Stays 0 when state matches none of the branches below, for example state 9
                    // from measurePpt, and that 0 is still posted.
                    int what = 0;

                    if (state == 1) {
                        what = MSG_CALIBRATION_STEP_1;

                        // Setting -1 closes the exchange, so a duplicate 1000 falls outside the
                        // check above and is ignored.
                        state = -1;
                    } else if (state == 2) {
                        what = MSG_CALIBRATION_STEP_2;

                        state = -1;
                    } else if (state == 3) {
                        what = MSG_CALIBRATION_STEP_3;

                        state = -1;
                    } else if (state == 4) {
                        LogUtils.info(TAG, "-----------------------9组标定发送成功----------------------");
                        what = MSG_CALIBRATION_STEP_4;
                        state = -1;
                    }else if(state == 6 ){

                        LogUtils.info(TAG, "-------------6-用户信息发送成功" );
                        what = MSG_USER_INFO;
                        state = -1;
                    }else if(state == 7 ){
                        what = MSG_TIME_PLAN;
                        state = -1;
                    }else if( state == 8){
                        what = MSG_FINISH_MEASURE;
                        state = -1;
                    } else if (state == 10) {
                        what = MSG_USER_NUMBER;
                        state = -1;
                    }else if (state == 11) {
                        what = MSG_CALI_VALUE;
                        state = -1;
                    }

                    if (null != handler) {
                        LogUtils.info(TAG, "发送what = " + what);
                        // arg1 = 1 marks success; the 1001 branch posts the same what with arg1 =
                        // 0.
                        handler.obtainMessage(what, 1, 0).sendToTarget();
                    }
                    
                }
                break;
            case 111://success_cmd_2 工作状态
                LogUtils.info(TAG, "SyncNibpTimePlanManager 工作状态success_cmd_2:" + state);
                // STATE_ACTIVE + 4 is 5, the value getWorkStatus sets.
                if (state == STATE_ACTIVE + 4) { // 获取工作状态
                    int what = MSG_WORK_STATUS;
                    state = -1;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    if (null != handler) {
                        // The reply's obj is passed through unchanged as the message obj.
                        handler.obtainMessage(what, 1, 0, msg.obj).sendToTarget();
                    }
                }
                break;
            case 121://success_cmd_3 PPt
                LogUtils.info(TAG, "SyncNibpTimePlanManager   success_cmd_3:" + state);
                // STATE_ACTIVE + 8 is 9, the value measurePpt sets.
                if (state == STATE_ACTIVE + 8) { // 获取Ppt
                    LogUtils.info(TAG, "Ppt：" + msg.arg1);
                    int what = MSG_PPT_RESULT;
                    state = -1;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    if (null != handler) {
                        // Here arg1 carries the reply's own arg1 value rather than a 1 or 0 flag.
                        handler.obtainMessage(what, msg.arg1, 0).sendToTarget();
                    }
                }
                break;
            case 1001://fail_cmd 失败
                // Same state window as the success branch; the pending request is closed and
                // reported with arg1 = 0.
                if (state > STATE_NONE && state <= 4 || state >= 6) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    LogUtils.info(TAG, "fail_cmd:" + state);
                    int what = 0;
                    if (state == 1) {
                        what = MSG_CALIBRATION_STEP_1;
                        state = -1;
                    } else if (state == 2) {
                        what = MSG_CALIBRATION_STEP_2;
                        state = -1;
                    } else if (state == 3) {
                        what = MSG_CALIBRATION_STEP_3;
                        state = -1;
                    } else if (state == 4) {
                        LogUtils.info(TAG, "-------------------9组标定发送失败----------------");
                        what = MSG_CALIBRATION_STEP_4;
                        state = -1;
                    }else if(state == 6 ){
                        what = MSG_USER_INFO;
                        state = -1;
                    }else if(state == 7 ){
                        what = MSG_TIME_PLAN;
                        state = -1;
                    }else if( state == 8){
                        what = MSG_FINISH_MEASURE;
                        state = -1;
                    } else if (state == 10) {
                        what = MSG_USER_NUMBER;
                        state = -1;
                    }else if (state == 11) {
                        what = MSG_CALI_VALUE;
                        state = -1;
                    }

                    if (null != handler) {
                        handler.obtainMessage(what, 0, 0).sendToTarget();
                    }
                }
                break;
		default:
			break;
        }
    }

    /**
     * 标定流程
     *
     * @param bloodsburesistence 床号
     * @param stepIndex true 时类型为 1，否则为 3
     */
    public void sendCalibration(String userid, String userinfoid, int bloodsburesistence, boolean stepIndex, int sys,
                int dia, int peak) {
        // State is set and the timeout armed before the command goes out, so a reply that comes
        // back quickly already finds state 1.
        state = STATE_ACTIVE;
        short type = 1;
        if (!stepIndex) {
            type =  3;
        }
        // If no 1000 or 1001 arrives within 3000 ms, the timer posts MSG_CALIBRATION_STEP_1 with
        // arg1 = 0.
        startTimeout(3000);
        if (null != deviceController) {
            // The ints are narrowed to short, which keeps only the low 16 bits; for example, 70000
            // becomes 4464.
            deviceController.demarcate(userid, userinfoid, (short) sys, (short) dia,
                    (short) peak, type, (short) bloodsburesistence);
            LogUtils.info(TAG,
                    "发送标定--》用户Id：" + userid + ",用户名：" + userinfoid + ",床号=" + bloodsburesistence + ",sys =" + sys + ",dia="
                            + dia + ",peak=" + peak);
        }
        
    }

    public void sendEnd() {
        // State 2; its 1000 or 1001 reply is reported as MSG_CALIBRATION_STEP_2.
        state = STATE_ACTIVE + 1;
        startTimeout(3000);
        if (null != deviceController) {
            deviceController.syncDateTime();
        }
    }

    /**
     * 获取工作状态
     */
    public void getWorkStatus() {
        // State 5 ends only with a 111 reply or the timeout, because 1000 and 1001 skip this
        // state, and its timeout reports arg1 = -1.
        state = STATE_ACTIVE + 4;
        startTimeout(3000);
        if (null != deviceController) {
            LogUtils.info(TAG,"获取工作状态");
            deviceController.queryWorkState();
        }
    }

    /**
     * 推送用户信息流程
     */
    public void pushUserInfo(String userid, String userinfoid) {
        // State 6; its reply is reported as MSG_USER_INFO.
        state = STATE_ACTIVE + 5;
        startTimeout(3000);
        if (null != deviceController) {
            LogUtils.info(TAG, "推送用户信息id:" + userinfoid);
            deviceController.setUserInfo(userid, userinfoid,(char)0);
        }
    }

    public void sendTimePlan(String userId, int spmh, int spmm, int epmh, int epmm, int sms, int ssm, int sd) {
        // State 7. Its reply is reported as MSG_TIME_PLAN.
        state = STATE_ACTIVE + 6;
        startTimeout(3000);
        if(null != deviceController){
            // Maps sms to a device code: 5 to 3, 15 to 0, 20 to 4, 30 to 1, 60 to 2; any other
            // value keeps the default 2, the same as 60.
            int sms1 = 2;
            switch (sms){
                case 5:
                    sms1 = 3;
                    break;
                case 15:
                    sms1 = 0;
                    break;
                case 20:
                    sms1 = 4;
                    break;
                case 30:
                    sms1 = 1;
                    break;
                case 60:
                    sms1 = 2;
                    break;
            }

            // Maps ssm: 1 to 0, 5 to 1, 15 to 2, 20 to 5, 30 to 3, 60 to 4; any other value keeps
            // 3, the same as 30, so ssm 20 is sent as 5.
            int ssm1 = 3;
            switch (ssm){
                case 1:
                    ssm1 = 0;
                    break;
                case 5:
                    ssm1 = 1;
                    break;
                case 15:
                    ssm1 = 2;
                    break;
                case 20:
                    ssm1 = 5;
                    break;
                case 30:
                    ssm1 = 3;
                    break;
                case 60:
                    ssm1 = 4;
                    break;
            }
            deviceController.setNbpMode(userId, spmh, spmm, epmh, epmm, sms1, ssm1, sd);
        }
    }


    /**
     * Replaces any earlier timeout with a fresh Timer, so only the latest request can time out.
     * When it fires, it reads state at that moment, maps it to its what code, sets -1 and posts
     * the message.
     */
    private void startTimeout(long time) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // Cancelling the old Timer drops its pending task, so a new request does not inherit the
        // previous request's timeout.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        // Each Timer has its own background thread, and the task below runs there rather than on
        // the caller's thread.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtils.info(TAG, "timeout_cmd:" + state);
                // With state 0, -1 or above 11, what stays 0, and a message with what 0 and arg1 0
                // is still posted.
                int what = 0;
                // 工作状态超时时 arg1 为 -1，其余为 0
                int arg0 = -1;
                if (state > 0) {
                    switch (state) {
                        case 1:
                            what = MSG_CALIBRATION_STEP_1;
                            state = -1;
                            arg0 = 0;
                            break;
                        case 2:
                            what = MSG_CALIBRATION_STEP_2;
                            state = -1;
                            arg0 = 0;
                            break;
                        case 3:
                            what = MSG_CALIBRATION_STEP_3;
                            state = -1;
                            arg0 = 0;
                            break;
                        case 4:
                            what = MSG_CALIBRATION_STEP_4;
                            state = -1;
                            arg0 = 0;
                            break;
                        case STATE_ACTIVE + 4:
                            what = MSG_WORK_STATUS;
                            state = -1;
                            break;
                        case STATE_ACTIVE + 5:
                            what = MSG_USER_INFO;
                            state = -1;
                            arg0 = 0;
                            break;
                        case STATE_ACTIVE + 6:
                            what = MSG_TIME_PLAN;
                            state = -1;
                            arg0 = 0;
                            break;
                        case STATE_ACTIVE + 7:
                            what = MSG_FINISH_MEASURE;
                            state = -1;
                            arg0 = 0;
                            break;
                        case STATE_ACTIVE + 8:
                            what = MSG_PPT_RESULT;
                            state = -1;
                            arg0 = 0;
                            break;
                        case STATE_ACTIVE + 9:
                            what = MSG_USER_NUMBER;
                            state = -1;
                            arg0 = 0;
                            break;
                        case STATE_ACTIVE + 10:
                            what = MSG_CALI_VALUE;
                            state = -1;
                            arg0 = 0;
                            break;
                        default:
                            arg0 = 0;
                            break;
                    }
                } else {
                    arg0 = 0;
                }
                if (null != handler) {
                    handler.obtainMessage(what, arg0, 0).sendToTarget();
                }
                // Marks that no timeout is pending any more.
                timeoutTimer = null;
            }
        }, time);
    }

    public void sendValue(int i) {
        // State 8, reported as MSG_FINISH_MEASURE; (char) i keeps the low 16 bits, so -1 is sent
        // as 65535.
        state = STATE_ACTIVE + 7;
        startTimeout(3000);
        if (null != deviceController) {
            deviceController.finishMeasure((char)i);
        }
    }

    public void measurePpt(int i) {
        // State 9; its result comes back as a 121 reply whose arg1 is forwarded.
        state = STATE_ACTIVE + 8;
        startTimeout(3000);
        if (null != deviceController) {
            deviceController.sendPtt(i);
        }
    }

    public void sendSize(int i ) {
        // State 10, reported as MSG_USER_NUMBER.
        state = STATE_ACTIVE + 9;
        startTimeout(3000);
        if (null != deviceController) {
            deviceController.sendUserNumber(i);
        }
    }

    /**
     * 发送标定值信息
     *
     * @param changeCaliValueBean 用户信息及标定值
     */
    public void sendCaliValue(ChangeCaliValueBean changeCaliValueBean) {
        // A null bean or array returns before state or the timer change, so no message at all is
        // posted for that call.
        if (changeCaliValueBean == null || changeCaliValueBean.getCaliArray() == null) {
            return;
        }
        state = STATE_ACTIVE + 10;
        // 12000 ms instead of 3000; the timer starts counting now, while the loop below sleeps 80
        // ms per packet on the calling thread.
        startTimeout(12000);

        // Twelve-byte header: age as one byte; sex, gxyyclm and psition each as the single bit 1
        // << value; then height, weight cast to int, sys and dia as two bytes each, high byte
        // first. For example, height 170 gives 0x00 0xAA and sex 1 gives 0x02. A shift of 8 or
        // more leaves 0 after the byte cast.
        byte[] data0 = new byte[]{(byte)changeCaliValueBean.getAge(), (byte)( 1 << changeCaliValueBean.getSex()),
                (byte)(changeCaliValueBean.getHeight() >> 8), (byte)changeCaliValueBean.getHeight(),
                (byte)((int)changeCaliValueBean.getWeight() >> 8), (byte)(int)changeCaliValueBean.getWeight(),
                (byte)(1 << changeCaliValueBean.getGxyyclm()), (byte)(1 << changeCaliValueBean.getPsition()),
                (byte)((changeCaliValueBean.getSys() >> 8)), (byte)changeCaliValueBean.getSys(),
                (byte)((changeCaliValueBean.getDia() >> 8)), (byte)changeCaliValueBean.getDia()
        };

        float caliValue = 0;
        int arrayIndex = 0;
        // 每包数据最多 244 字节，首包前 12 字节为用户信息
        int packages = ((changeCaliValueBean.getCaliArray().length * 4 + data0.length - 1) / (246 - 2)) + 1;
        for (int currentIndex = 0; currentIndex < packages; ++currentIndex) {
            int length = 246;
            byte[] sendData = new byte[246];
            byte dataLength;
            byte indexCount;
            // The first packet starts with data0 and takes as many floats as fit after it; later
            // packets carry floats only.
            if (currentIndex == 0) {
                int firstLength = (changeCaliValueBean.getCaliArray().length - arrayIndex) * 4 + 2 + data0.length;
                // With 100 floats firstLength is 414, so length stays 246 and the first packet
                // holds (244 - 12) / 4 = 58 floats.
                if (firstLength <= 246) {
                    length = firstLength;
                }
                // end is the payload byte count, at most 244; as a Java byte, 244 reads -12 but
                // keeps the bit pattern 0xF4.
                int end = length - 2;
                dataLength = (byte) end;
                // The high nibble is the packet count and the low nibble the 1-based packet
                // number, so packet 1 of 2 is 0x21; both are masked to 4 bits, so counts above 15
                // wrap.
                indexCount = (byte) ((packages << 4 & 0xf0) + (currentIndex + 1 & 0xf));
                for (int j = 0; j < data0.length; j++){
                    sendData[j] = data0[j];
                }
                // Steps 4 bytes per float from just after the header; end - 12 is always a
                // multiple of 4, so the loop stops exactly at end.
                for (int i = data0.length; i < end; i += 4) {
                    caliValue = changeCaliValueBean.getCaliArray()[arrayIndex];
                    // floatToIntBits gives the IEEE 754 bits, which are written high byte first,
                    // so 1.0f becomes 3F 80 00 00.
                    int bits = Float.floatToIntBits(caliValue);
                    sendData[i + 0] = (byte) (bits >> 24);
                    sendData[i + 1] = (byte) (bits >> 16);
                    sendData[i + 2] = (byte) (bits >> 8);
                    sendData[i + 3] = (byte) (bits);
                    arrayIndex += 1;
                }
            } else {
                // The remaining floats times 4, plus 2, capped at 246. With 100 floats and 58
                // already sent, packet 2 has length 170 and carries the last 42.
                length = (changeCaliValueBean.getCaliArray().length - arrayIndex) * 4 + 2;
                if (length > 246) {
                    length = 246;
                }
                int end = length - 2;
                dataLength = (byte) end;
                indexCount = (byte) ((packages << 4 & 0xf0) + (currentIndex + 1 & 0xf));
                for (int i = 0; i < end; i += 4) {
                    caliValue = changeCaliValueBean.getCaliArray()[arrayIndex];
                    int bits = Float.floatToIntBits(caliValue);
                    sendData[i + 0] = (byte) (bits >> 24);
                    sendData[i + 1] = (byte) (bits >> 16);
                    sendData[i + 2] = (byte) (bits >> 8);
                    sendData[i + 3] = (byte) (bits);
                    arrayIndex += 1;
                }
            }
            if (deviceController != null) {
                // sendData is always 246 bytes long, and any bytes after end stay 0.
                deviceController.sendCoefBeforeMeasure(indexCount, dataLength, sendData);
            }
            try {
                // Pauses 80 ms after every packet, including the last; an interruption is only
                // printed, the interrupt flag is left cleared and the loop goes on.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
