/*
 * Runs a calibration capture. It starts a MeasureController session keyed by a generated account
 * and time id, plots incoming ECG/PPG samples, and gathers numbered calibration packets into a
 * ChangeCaliValueBean. Once every packet of a series is in, the bean goes to SyncNibpActivity or
 * SyncNibpBeforeActivity, chosen by the skip-auto-calibrate preference. The MeasureProgressBar
 * acts as the time limit: its finish counts as failure, as do malformed packets, and a failure
 * opens MeasureFailedActivity 300 ms later. Device disconnects and handshake failures close the
 * screen through breakMeasure instead.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.BluetoothManager;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.SyncNibpBeforeActivity;
import com.draralor.vitaphone.sync.MovingAverage;
import com.draralor.vitaphone.sync.SettingsHolder;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.MeasureProgressBar;
import com.draralor.vitaphone.widget.wave.AbCalibrateEcgAndPPgWave;
import com.bravitec.frame.util.LogUtils;

import java.util.Locale;

public class Ppt0SurveyActivity extends BaseTitleActivity implements Handler.Callback, MeasureProgressBar.FinishListener {
    private static final String TAG = Ppt0SurveyActivity.class.getSimpleName();

    private static final int HANDLER_BREAK_MEASURE = 200;

    private View flParent;
    private AbCalibrateEcgAndPPgWave ecgPpgWave; // 测量动态波形
    private VitaPhoneApplication mApplication;
    private MeasureController mBluetoothMeaManager; // 测量
    private Handler mHandler;

    private MeasureProgressBar progressBar;

    private String account;
    private boolean isBluetoothOff;

    /**
     * Last value received with message 20018; a value of 63 makes the next wave sample insert a
     * midpoint.
     */
    private int sample = 0;
    /**
     * Previous raw samples, kept so a midpoint can be interpolated.
     */
    private int lastEcg;
    private int lastPpg;
    private MovingAverage ppgWaveFiter;

    /**
     * From UserPrefs. True routes success to SyncNibpActivity and skips the BluetoothManager
     * cleanup on back.
     */
    private boolean isInputCalibrate = false; //  是否手动校准

    private int calPtt0;


    /**
     * Cleared while paused, so samples that arrive then are not drawn.
     */
    private boolean isDrawWave;// 是否绘制波形

    private ChangeCaliValueBean changeCaliValueBean;

    /**
     * Gain last sent to the device; it is applied to the wave view when message 20013 reports a
     * positive arg1.
     */
    private int gainIndex;    //增益校准值

    private volatile boolean isCaliSuccess;   //  是否校准完成:volatile

    /**
     * Bitmask of received packets: packet n sets bit n-1.
     */
    private volatile int caliIndex;   //校准索引 volatile

    /**
     * Total number of floats copied into the calibration array.
     */
    private int caliValueTotalCount;    //校准数据个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (VitaPhoneApplication) getApplication();
        initTitle();
        setContentView(R.layout.activity_ppt0_survey);
        // bindViews must run first, because inits starts progressBar.
        bindViews();
        inits();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothMeaManager != null) {
            // Skipped when measureFinish has already released and cleared the controller.
            mBluetoothMeaManager.interruptMeasure(4);
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        if (progressBar != null) {
            progressBar.stopProgress();
        }
    }


    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_watch_calibrate_nibp);
    }


    private void inits() {
        ppgWaveFiter = new MovingAverage();
        isInputCalibrate = (1 == UserPrefs.getSkipAutoCalibrate()) ? true : false;

        isDrawWave = true;

        calPtt0 = 0;
        isCaliSuccess = false;
        caliIndex = 0;
        caliValueTotalCount = 0;
        changeCaliValueBean = new ChangeCaliValueBean();

        BluetoothReceiveHandler mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        DeviceCallback mSendThread = mApplication.getDevice().getSendThread();
        mHandler = new Handler(this);
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        long currentTime = System.currentTimeMillis();
        // Session account: the current millis followed by 7 random characters, also stored as the
        // session address.
        account = currentTime + AppUtils.randomString(7);
        SettingsHolder.getInstance().setStartTime(currentTime);
        SettingsHolder.getInstance().setAddress(account);
        String generateTimeId = AppUtils.generateTimeId(30);

        SettingsHolder.getInstance().setName(generateTimeId);

        // The key is the time id followed by 1 formatted to two digits, i.e. the id plus "01".
        StringBuffer caliSecurityKey = new StringBuffer(generateTimeId).append(String.format(Locale.getDefault(), "%02d", 1));

        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.onMeasureStart(4, account, caliSecurityKey.toString(), 0, 0);
        }
        // From here the bar's finish callback marks the time limit; onFinish treats it as failure.
        progressBar.startProgress();
    }


    private void bindViews() {
        flParent = findViewById(R.id.fl_parent);
        ecgPpgWave = (AbCalibrateEcgAndPPgWave) findViewById(R.id.ecg_ppg_wave);
        ecgPpgWave.setOnChangeGainListener(new AbCalibrateEcgAndPPgWave.CalibrateGainListener() {
            @Override
            public void onGain(int index) {
                if (mBluetoothMeaManager != null) {
                    // The gain is stored before being sent, so the device's reply can apply the
                    // same value to the view.
                    int gain = ecgPpgWave.getNextGain();
                    gainIndex = gain;
                    LogUtils.info(TAG, "gain:" + gain);
                    mBluetoothMeaManager.sendMeasureChar(gain);
                }
            }
        });
        progressBar = (MeasureProgressBar) findViewById(R.id.progress_bar);
        progressBar.setOnFinishListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isDrawWave = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDrawWave = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Posted only by a failed measureFinish.
            case HANDLER_BREAK_MEASURE:
                startActivity(new Intent(this, MeasureFailedActivity.class));
                finish();
                break;
            case MeasureController.MSG_DEVICE_EVENT:
                // 连接状态，0 为断开
                if (msg.arg1 == 0) {
                    breakMeasure(true);
                }
                break;

            case 20001:
                // 采样切换时插入一个中间点
                if (sample == 63) {
                    // The midpoint of the previous and current samples is drawn before the current
                    // one. For example, ECG 100 then 120 draws 110 and then 120, with both PPG
                    // points passed through the moving average.
                    setEcgPpgWave((msg.arg1 + lastEcg) / 2, ppgWaveFiter.push((msg.arg2 + lastPpg) / 2));
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                } else {
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                }
                lastEcg = msg.arg1;
                lastPpg = msg.arg2;
                break;
            case 20013:
                if (msg.arg1 > 0) {
                    ecgPpgWave.setGain(gainIndex);
                } else {
                    ecgPpgWave.resetGainButton();
                }
                break;

            case MeasureController.MSG_HANDSHAKE_TIMEOUT:
                if (msg.arg1 == 1) {
                    DialogHelper.showToast(this, "请靠近测试手机");
                } else {
                    breakMeasure(true);
                }
                break;

            case 20017:
                if (msg.obj != null) {
                    int sys = msg.arg1;
                    int dai = msg.arg2;
                    // arg1 (sys) is the packet count and arg2 (dai) is the 1-based packet number.
                    // The count is capped at Integer.SIZE (32) so each packet has its own bit in
                    // caliIndex, and dai must lie between 1 and sys.
                    if (sys <= 0 || sys > Integer.SIZE || dai < 1 || dai > sys) {
                        measureFinish(false);
                        break;
                    }
                    if (dai == 1) {
                        // Packet 1 allocates 61 float slots per packet; for example sys = 3 gives
                        // 183 floats.
                        float[] array = new float[sys * 61];
                        changeCaliValueBean.setCaliArray(array);
                    }
                    float[] caliArray = (float[]) msg.obj;
                    if (caliArray != null && changeCaliValueBean != null && changeCaliValueBean.getCaliArray() != null
                            && (dai - 1) * 61 + caliArray.length <= changeCaliValueBean.getCaliArray().length) {
                        caliValueTotalCount += caliArray.length;
                        float[] array = changeCaliValueBean.getCaliArray();
                        System.arraycopy(caliArray, 0, array, (dai - 1) * 61, caliArray.length);
                        // For sys = 3, packets 1, 2 and 3 add 1, 2 and 4, giving 7.
                        caliIndex += (1 << (dai - 1));
                        if (sys == dai) {
                            isCaliSuccess = true;
                            // Success needs every bit below sys set: 7 passes for sys = 3, but 5
                            // (packet 2 missing) fails. The screen then keeps waiting until the
                            // progress bar runs out.
                            for (int i = 0; i < sys; i++) {
                                if (((caliIndex >> i) & 1) != 1) {
                                    isCaliSuccess = false;
                                }
                            }
                        }

                        if (isCaliSuccess) {
                            // Records how many floats were actually received before the bean is
                            // handed on.
                            changeCaliValueBean.setCaliValidCount(caliValueTotalCount);
                            measureFinish(true);
                        }
                    } else {
                        measureFinish(false);
                    }
                }
                break;

            case 20018:
                sample = msg.arg1;
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Runs at most once; when asked, it disconnects the device before finishing.
     */
    private void breakMeasure(boolean isCloseBlue) {
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (isCloseBlue) {
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
            }
            finish();

        }
    }

    /**
     * Releasing here and clearing the field keeps onDestroy from interrupting the controller a
     * second time.
     */
    private void measureFinish(boolean isMeasureSuccess) {
        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.interruptMeasure(4);
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        SettingsHolder.getInstance().setEndTime(System.currentTimeMillis());
        if (progressBar != null) {
            progressBar.stopProgress();

        }
        if (isMeasureSuccess) {
            // The collected bean travels with the intent to whichever sync screen the preference
            // selects.
            if (isInputCalibrate) {
                Intent intent = new Intent(this, SyncNibpActivity.class);
                intent.putExtra("changeCaliValueBean", changeCaliValueBean);
                startActivity(intent);
                finish();
            } else {

                Intent intent = new Intent(this, SyncNibpBeforeActivity.class);
                intent.putExtra("changeCaliValueBean", changeCaliValueBean);
                startActivity(intent);
                finish();
            }
        } else {
            long currentTime = System.currentTimeMillis();

            SettingsHolder.getInstance().setEndTime(currentTime);

            if (mHandler != null) {
                // The failure screen opens after 300 ms through HANDLER_BREAK_MEASURE.
                mHandler.sendEmptyMessageDelayed(HANDLER_BREAK_MEASURE, 300);
            }
        }
    }

    @Override
    public void onFinish() {
        boolean isMeasureSuccess = false;
        measureFinish(isMeasureSuccess);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only on the automatic-calibration path does it stop BluetoothManager work and clear its
        // measure listener.
        if (!isInputCalibrate) {
            BluetoothManager.getInstance().setContext(Ppt0SurveyActivity.this);
            BluetoothManager.getInstance().stopBTAffair();
            BluetoothManager.getInstance().setmOnBTMeasureListener(null);
        }
    }

    /**
     * Samples are dropped while the activity is paused or the wave view is missing.
     */
    private void setEcgPpgWave(int ecgSample, int ppgSample) {
        if (isDrawWave && null != ecgPpgWave) {
            ecgPpgWave.addWaveData(ecgSample, ppgSample);
        }
    }
}
