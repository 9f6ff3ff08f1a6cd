/*
 * Passes measurement messages from Bluetooth to the UI handler under MSG_* codes, and forwards
 * start, stop, interrupt and gain commands to DeviceCallback. Start, stop and gain each arm a
 * one-shot reply timer and set state to 1, 2 or 3. The matching reply (119, 120 or 113) resets
 * state and cancels the timer, while expiry posts the same MSG code with arg1 0. Separately,
 * TimerManager ticks count missed heartbeats while measuring: heartbeat 105 resets the count and
 * is answered with a battery value, and a count of five posts MSG_HANDSHAKE_TIMEOUT. The
 * constructor registers both listeners, and release removes them.
 */
package com.draralor.vitaphone.sync2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.bluetooth.BluetoothUtil;
import com.draralor.vitaphone.util.TimerManager;
import com.bravitec.frame.util.LogUtils;

/**
 * 
 * 测量指令和数据处理
 *
 */

public class MeasureController implements BluetoothReceiveHandler.BluetoothListener, TimerManager.TimerListener {

    public final static int MSG_DEVICE_EVENT = 20000;
    public final static int MSG_MEASURE_STARTED = 20001;
    public final static int MSG_MEASURE_ACK = 20003;
    public final static int MSG_MEASURE_DATA = 20004;
    public final static int MSG_STATUS = 20005;
    public final static int MSG_RESERVED_1 = 20006;
    public final static int MSG_RESERVED_2 = 20007;

    public final static int MSG_EVENT_ALT = 20008;

    public final static int MSG_HANDSHAKE_TIMEOUT = 20009;  //握手超时

    public final static int MSG_RESERVED_3 = 20010;
    public final static int MSG_ACK_108 = 20011;
    public final static int MSG_RESULT = 20012;
    public final static int MSG_MEASURE_CANCELLED = 20013;

    public final static int MSG_MEASURE_FINISH_A = 20014;
    public final static int MSG_MEASURE_FINISH_B = 20015;
    public final static int MSG_ACK_122 = 20016;
    public final static int MSG_ACK_124 = 20017;
    public final static int MSG_RESULT_105 = 20018;

    private final static String TAG = "MeasureController";
    /**
     * 0 idle, 1 awaiting the start reply, 2 the stop reply, 3 the gain reply. startTimer cancels
     * any earlier timer, so at most one reply is awaited at a time.
     */
    private int state = 0;
    /**
     * Counted in TimerManager ticks, not milliseconds.
     */
    private static final int HANDSHAKE_MAX_TICKS = 5;
    private BluetoothReceiveHandler bluetoothManager;
    private DeviceCallback measureListener;
    private Handler uiHandler;
    /**
     * Raised by onTimerTick and reset by the heartbeat case and setMeasuring.
     */
    private volatile int tickCount;
    private volatile boolean measuring;
    private CountDownTimer measureTimer;
    /**
     * Set by a start with mesId 5. It forces the heartbeat answer to 0 until stopMeasure or
     * interruptMeasure clears it.
     */
    private boolean interrupted = false;

    public MeasureController(BluetoothReceiveHandler bleManager, DeviceCallback listener, Handler handler) {
        this.bluetoothManager = bleManager;
        this.measureListener = listener;
        this.uiHandler = handler;
        measuring = false;
        tickCount = 0;
        if (bluetoothManager != null) {
            bluetoothManager.addListener(this);
        }
        // Registered under TAG, the same key release uses to unregister.
        TimerManager.getInstance().registerListener(TAG, this);
    }

    public void release() {
        if (bluetoothManager != null) {
            bluetoothManager.removeListener(this);
        }
        TimerManager.getInstance().unregisterListener(TAG);

        if (measureTimer != null) {
            measureTimer.cancel();
            measureTimer = null;
        }
    }

    public void onMeasureStart(int mesId, String name, String result, int position, int status) {
        LogUtils.info(TAG, "开始测量:" + mesId);
        state = 1;
        // The timer is armed even with no listener, so its expiry still posts
        // MSG_MEASURE_FINISH_A.
        startTimer(3000);
        if (mesId == 5) {
            interrupted = true;
        }
        if (measureListener != null) {
            // mesId 3 runs without heartbeat counting; any other id turns counting on. The flag
            // changes only when a listener is set.
            if(mesId == 3){
                measuring = false;
            } else {
                measuring = true;
            }
            measureListener.startMeasure(mesId, name, result, position, status);
        }
    }

    /**
     * Same as onMeasureStart except that interrupted is left unchanged.
     */
    public void onMeasureRestart(int mesId, String name, String result, int position, int status) {
        LogUtils.info(TAG, "开始测量:" + mesId);
        state = 1;
        startTimer(3000);
        if (measureListener != null) {
            if(mesId == 3){
                measuring = false;
            } else {
                measuring = true;
            }
            measureListener.startMeasure(mesId, name, result, position, status);
        }
    }

    public void stopMeasure(int mesId) {
        LogUtils.info(TAG, "stopMeasure:"+mesId);
        interrupted = false;
        state = 2;
        // The stop reply is awaited for 1 s, against 3 s for a start.
        startTimer(1000);
        if (measureListener != null) {
            measuring = false;
            measureListener.finishMeasure(mesId);
        }
    }

    public void interruptMeasure(int mesId) {
        LogUtils.info(TAG, "interruptMeasure:" + mesId);
        // Neither a timer nor state is touched here, so a timer already armed keeps running.
        interrupted = false;
        if (measureListener != null) {
            measuring = false;
            LogUtils.info(TAG, "中断测量");
            measureListener.interruptMeasure(mesId);
        }
    }

    public void onMeasureData(int mesId, int sn, int value) {
        if (measureListener != null) {
            measureListener.handleEvent(mesId, sn, value);
        }
    }

    public void reportMeasureValue(int mesId) {
        if (measureListener != null) {
            measureListener.handleEvent(mesId, 0, 0, 0, 0);
        }
    }

    public void sendMeasureChar(int mesId) {
        if (measureListener != null) {
            // Unlike start and stop, state and the timer are set only when a listener exists.
            // mesId is sent narrowed to a char.
            state = 3;
            startTimer(1000);
            measureListener.setEcgGain((char) mesId);
        }
    }

    @Override
    public void handleReceiveMessage(Message msg) {

        switch (msg.what) {
            case 103:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_MEASURE_DATA, msg.arg1, msg.arg2).sendToTarget(); // 上报的测量进度数据
                }
                break;
            case 101:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_MEASURE_STARTED, msg.arg1, msg.arg2).sendToTarget(); /// 测量开始的上报消息
                }
                break;
            case 102:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_MEASURE_ACK, msg.arg1, 0).sendToTarget();
                }
                break;
            case 110:
                LogUtils.info(TAG, "收到测量结果");
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_RESULT, msg.obj).sendToTarget();
                }
                break;
            case 119:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_MEASURE_FINISH_A, msg.arg1, 0).sendToTarget();
                }
                 // The timer is cancelled only while a start reply is awaited, so a late start
                 // reply cannot cancel a stop or gain timer.
                 if (state == 1) {
                      state = 0;
                      if (measureTimer != null) {
                             measureTimer.cancel();
                             measureTimer = null;
                        }
                }
                break;

            case 105:               // 接收心跳包
                tickCount = 0;
                if (uiHandler != null) {
                    // A zero arg1 is posted as 125; any other value passes through unchanged.
                    int healthState = msg.arg1 == 0 ? 125 : msg.arg1;
                    uiHandler.obtainMessage(MSG_RESULT_105, healthState, 0).sendToTarget();
                }
                if (measureListener != null) {
                    // The float arithmetic is truncated to an int. A count of 150 gives
                    // 150*1000/300/10 = 50; a count of 100 gives 33.3, which becomes 33 and is
                    // then raised to 41.
                    int battery = (int) (1.0f * BluetoothUtil.getLastByteCount() * 1000 / 300 / 10);
                    if (battery < 41) {
                        battery = 41;
                    }
                    // Checked after the floor, so an interrupted measurement always answers 0.
                    if (interrupted) {
                        battery = 0;
                    }
                    measureListener.sendHandshakeResponse(battery);
                }
                break;
            case 100003:
                int eventId = msg.arg1;
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_DEVICE_EVENT, msg.arg1, 0).sendToTarget();
                }
                break;

            case 100005:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_EVENT_ALT, msg.arg1, 0).sendToTarget();
                }
                break;

            case 113:
                // The cancellation message is posted with arg1 1 even when no gain reply was
                // awaited.
                if (state == 3) {
                    state = 0;
                    if (measureTimer != null) {
                        measureTimer.cancel();
                        measureTimer = null;
                    }
                }
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_MEASURE_CANCELLED, 1, 0).sendToTarget();
                }
                break;

            case 108:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_ACK_108, msg.arg1, 0).sendToTarget();
                }
                break;
            case 122:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_ACK_122, msg.arg1, 0).sendToTarget();
                }
                break;
            case 124:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_ACK_124, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                }
                break;
            case 129:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_STATUS, msg.arg1, 0).sendToTarget();
                }
                break;
            case 120:
                if (uiHandler != null) {
                    uiHandler.obtainMessage(MSG_MEASURE_FINISH_B, 1, 0).sendToTarget();
                }
                   // Only a pending stop timer is cancelled; the finish message is posted with
                   // arg1 1 in every case.
                   if (state == 2) {
                        state = 0;
                        if (measureTimer != null) {
                            measureTimer.cancel();
                            measureTimer = null;
                        }
                    }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimerTick(long millisUntilFinished) {
        // The check runs before the increment. Five ticks without a heartbeat raise the count to
        // 5, and the timeout is posted on the sixth; the count is then reset and counting restarts
        // at 1 on that same tick.
        if (tickCount == HANDSHAKE_MAX_TICKS) {
            if (uiHandler != null) {
                uiHandler.obtainMessage(MSG_HANDSHAKE_TIMEOUT, 2, 0).sendToTarget();
                tickCount = 0;
            }
            LogUtils.info(TAG, "握手包超时");
        }
        // While not measuring, each tick clears the count, so misses from earlier sessions never
        // carry over.
        if (measuring) {
            tickCount++;
        } else {
            tickCount = 0;
        }
    }

    private void startTimer(long timeout) {
        // Cancelling first keeps a single reply timer, since a cancelled CountDownTimer never
        // calls onFinish.
        if (measureTimer != null) {
            measureTimer.cancel();
        }
        measureTimer = new CountDownTimer(timeout, timeout) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtils.info(TAG, "timeout：" + state);
                int what = 0;
                // Uses state at expiry. If the matching reply already set state to 0, nothing is
                // posted.
                if (state == 1) {
                    what = MSG_MEASURE_FINISH_A;
                } else if (state == 2) {
                    what = MSG_MEASURE_FINISH_B;
                } else if (state == 3) {
                    what = MSG_MEASURE_CANCELLED;
                }
                if (state > 0) {
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(what, 0, 0).sendToTarget();
                    }
                    state = 0;
                }
                // Clears the field only if it still points to this timer, so a newer timer armed
                // by startTimer stays referenced.
                if (measureTimer == this) {
                    measureTimer = null;
                }
            }
        }.start();
    }

    public void setMeasuring(boolean measuring) {
        // Resetting here keeps an earlier count from carrying over when counting is turned on or
        // off.
        tickCount = 0;
        this.measuring = measuring;
    }
}
