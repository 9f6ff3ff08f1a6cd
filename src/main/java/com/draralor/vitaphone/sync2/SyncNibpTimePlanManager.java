/*
 * Sends one request at a time through the device callback and turns the Bluetooth reply, or a
 * timeout, into a completion message on the caller's Handler. Each request method records a state
 * from 1 to 7, starts a one-shot timer, then sends the device command. handleReceiveMessage acts
 * only on the reply code that matches the current state: it cancels the timer and posts the
 * matching MSG_CMDn_DONE. If the timer fires first, onFinish posts that code with arg1 and arg2 of
 * 0. Only one state is held, so starting a new request before the last one ends replaces it, and
 * the earlier request gets no message.
 */
package com.draralor.vitaphone.sync2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.bravitec.frame.util.LogUtils;

public class SyncNibpTimePlanManager implements BluetoothReceiveHandler.BluetoothListener {
    private static final String TAG = "SyncNibpTimePlanManager";

    /**
     * Completion codes posted to the caller's Handler, one per request. For requests 1, 2, 3 and 7
     * a success posts arg1 1, and every timeout posts arg1 0 and arg2 0.
     */
    public static final int MSG_CMD1_DONE = 60000;
    public static final int MSG_CMD2_DONE = 60001;
    public static final int MSG_CMD3_DONE = 60002;
    public static final int MSG_CMD4_DONE = 60003;
    public static final int MSG_CMD5_DONE = 60004;
    public static final int MSG_CMD6_DONE = 60005;
    public static final int MSG_CMD7_DONE = 60006;

    private BluetoothReceiveHandler connection;
    /**
     * The pending request: 0 before any request, 1 to 7 while one waits, and -1 once it has
     * completed or timed out.
     */
    private volatile int state;
    private Handler handler;
    private DeviceCallback nibpDevice;
    /**
     * Timeout for the pending request, or null when none is running. It is cleared on a matching
     * reply, on release and at the end of onFinish.
     */
    private CountDownTimer timer;

    /**
     * Registers as a listener at once when a connection is given. With a null connection no reply
     * is ever seen, so each request ends by timeout.
     */
    public SyncNibpTimePlanManager(BluetoothReceiveHandler connection, DeviceCallback nibpDevice, Handler handler) {
        this.connection = connection;
        this.nibpDevice = nibpDevice;
        this.handler = handler;
        this.state = 0;
        if (this.connection != null) {
            this.connection.addListener(this);
        }
        LogUtils.debug(TAG, "new SyncNibpTimePlanManager()");
    }

    /**
     * Undoes the constructor's registration and stops any pending timeout. The state is left
     * unchanged.
     */
    public void release() {
        if (this.connection != null) {
            this.connection.removeListener(this);
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Request 1 asks for version info and waits 2000 ms for reply 106. State and timer are set
     * before the command goes out, so a reply that arrives at once already matches. With a null
     * device nothing happens and no message is posted.
     */
    public void startMeasure() {
        if (this.nibpDevice != null) {
            this.state = 1;
            startTimeout(2000L);
            this.nibpDevice.queryVersionInfo();
        }
    }

    /**
     * Request 3 sends the mode as the vibrator switch and waits 2000 ms for reply 125.
     */
    public void setMode(int mode) {
        if (this.nibpDevice != null) {
            this.state = 3;
            startTimeout(2000L);
            this.nibpDevice.setVibratorSwitch(mode);
        }
    }

    /**
     * Request 4 queries the device number and waits 3000 ms for reply 126.
     */
    public void queryStatus() {
        if (this.nibpDevice != null) {
            this.state = 4;
            startTimeout(3000L);
            this.nibpDevice.queryDeviceNumber();
        }
    }

    /**
     * Request 5 writes the serial as the device number and waits 4000 ms for reply 127.
     */
    public void setSerial(String serial) {
        if (this.nibpDevice != null) {
            this.state = 5;
            startTimeout(4000L);
            this.nibpDevice.setDeviceNumber(serial);
        }
    }

    /**
     * Request 6 sets state and timer even when the device is null, so the caller still gets
     * MSG_CMD6_DONE with arg1 0 after 2000 ms.
     */
    public void setInterval(int interval) {
        this.state = 6;
        startTimeout(2000L);
        if (this.nibpDevice != null) {
            this.nibpDevice.setMeasureInterval(interval);
        }
    }

    /**
     * Request 7 waits 2000 ms for reply 130 and, like setInterval, starts the timeout even with a
     * null device.
     */
    public void setAlarmFlags(boolean start, boolean idle, boolean connect, boolean disconnect, boolean batt, boolean upload) {
        this.state = 7;
        startTimeout(2000L);
        if (this.nibpDevice != null) {
            this.nibpDevice.setWriteFileOnOff(start, idle, connect, disconnect, batt, upload);
        }
    }

    /**
     * Request 2 queries the plan and waits 2000 ms for reply 107.
     */
    public void queryPlan() {
        if (this.nibpDevice != null) {
            this.state = 2;
            startTimeout(2000L);
            this.nibpDevice.queryPlan();
        }
    }

    /**
     * The state becomes -1 and the timer is cancelled before posting, so the timeout can no longer
     * report the same request. For example, after queryStatus the state is 4. A reply 126 with
     * arg1 2 and arg2 5 then posts MSG_CMD4_DONE with 2, 5 and its obj, while a reply 125 arriving
     * at that point is only logged.
     */
    @Override
    public void handleReceiveMessage(Message msg) {
        switch (msg.what) {
            case 106: {
                LogUtils.debug(TAG, "success_cmd_2:" + this.state);
                if (this.state == 1) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        // arg1 1 marks success, and the reply's obj is passed on.
                        this.handler.obtainMessage(MSG_CMD1_DONE, 1, 0, msg.obj).sendToTarget();
                    }
                }
                break;
            }
            case 107: {
                LogUtils.debug(TAG, "success_cmd_2:" + this.state);
                if (this.state == 2) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        // The reply's arg1 moves to arg2 so that arg1 can carry the success flag.
                        this.handler.obtainMessage(MSG_CMD2_DONE, 1, msg.arg1).sendToTarget();
                    }
                }
                break;
            }
            case 125: {
                LogUtils.debug(TAG, "success_cmd_3:" + this.state);
                if (this.state == 3) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        this.handler.obtainMessage(MSG_CMD3_DONE, 1, msg.arg1).sendToTarget();
                    }
                }
                break;
            }
            case 126: {
                LogUtils.debug(TAG, "success_cmd_4:" + this.state);
                if (this.state == 4) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        // The device's arg1 and arg2 pass through unchanged here and for replies
                        // 127 and 128, so arg1 is not a fixed success flag for these requests.
                        this.handler.obtainMessage(MSG_CMD4_DONE, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                    }
                }
                break;
            }
            case 127: {
                LogUtils.debug(TAG, "success_cmd_5:" + this.state);
                if (this.state == 5) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        this.handler.obtainMessage(MSG_CMD5_DONE, msg.arg1, msg.arg2).sendToTarget();
                    }
                }
                break;
            }
            case 128: {
                LogUtils.debug(TAG, "success_cmd_6:" + this.state);
                if (this.state == 6) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        this.handler.obtainMessage(MSG_CMD6_DONE, msg.arg1, msg.arg2).sendToTarget();
                    }
                }
                break;
            }
            case 130: {
                LogUtils.debug(TAG, "success_cmd_1:" + this.state);
                if (this.state == 7) {
                    this.state = -1;
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }

                    if (this.handler != null) {
                        // Unlike replies 107 and 125, this passes on the reply's arg2, not its
                        // arg1.
                        this.handler.obtainMessage(MSG_CMD7_DONE, 1, msg.arg2).sendToTarget();
                    }
                }
                break;
            }
            default:
                // nothing
        }
    }

    /**
     * Starts the timeout for the request whose state was just set. Because the old timer is
     * replaced, only the newest request can time out.
     */
    private void startTimeout(long time) {
        // Any timer already running is cancelled and replaced. Since the interval equals the whole
        // time, it serves as a one-shot timeout.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {
                // nothing
            }

            @Override
            public void onFinish() {
                LogUtils.debug(TAG, "timeout_cmd:" + SyncNibpTimePlanManager.this.state);
                int what = 0;
                // Maps the pending state to its completion code and clears it. With no pending
                // request, what stays 0. For example, state 6 gives MSG_CMD6_DONE with arg1 0 and
                // arg2 0.
                if (SyncNibpTimePlanManager.this.state > 0) {
                    switch (SyncNibpTimePlanManager.this.state) {
                        case 1:
                            what = MSG_CMD1_DONE;
                            SyncNibpTimePlanManager.this.state = -1;
                            break;
                        case 2:
                            what = MSG_CMD2_DONE;
                            SyncNibpTimePlanManager.this.state = -1;
                            break;
                        // Besides this message, a what-0 message is still sent below.
                        case 3:
                            // mode command is reported as timed out; state is reset
                            SyncNibpTimePlanManager.this.state = -1;
                            if (SyncNibpTimePlanManager.this.handler != null) {
                                SyncNibpTimePlanManager.this.handler.obtainMessage(MSG_CMD3_DONE, 0, 0).sendToTarget();
                            }
                            // With what at 0, the general post below does not repeat
                            // MSG_CMD3_DONE.
                            what = 0;
                            break;
                        case 4:
                            what = MSG_CMD4_DONE;
                            SyncNibpTimePlanManager.this.state = -1;
                            break;
                        case 5:
                            what = MSG_CMD5_DONE;
                            SyncNibpTimePlanManager.this.state = -1;
                            break;
                        case 6:
                            what = MSG_CMD6_DONE;
                            SyncNibpTimePlanManager.this.state = -1;
                            break;
                        case 7:
                            what = MSG_CMD7_DONE;
                            SyncNibpTimePlanManager.this.state = -1;
                            break;
                        default:
                            what = 0;
                    }
                }

                if (SyncNibpTimePlanManager.this.handler != null) {
                    SyncNibpTimePlanManager.this.handler.obtainMessage(what, 0, 0).sendToTarget();
                }
                // Cleared so that release and later replies find no timer to cancel.
                SyncNibpTimePlanManager.this.timer = null;
            }
        }.start();
    }
}
