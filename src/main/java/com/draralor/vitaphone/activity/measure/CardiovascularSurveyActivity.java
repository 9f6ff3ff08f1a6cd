/*
 * Runs one timed cardiovascular measurement against the connected device. On create it builds a
 * MeasureController, writes a start time and report id into the ReportConfig singleton, starts a
 * MeasureSession recording and sends a restart command carrying the calibration tag. Device
 * messages reach handleMessage on the main thread, which draws ECG/PPG samples, collects heart
 * rates and cuff pressures, assembles a multi-packet parameter array and keeps the first result
 * bean. The progress bar finishing, the back button and a handshake timeout all end through
 * measureOver, which stops the device and then either fails or waits for the HRV calculator.
 * HANDLER_MAKE_REPORT runs the native vascular analysis and opens the report screen only once HRV
 * status is 2 or 3. onDestroy saves a MeasureDataTable row and, for long runs without a valid
 * pressure, an empty ResultTable.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.jni.CardioVasAnalyAlgJni;
import com.draralor.jni.PpgWaveJni;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.bean.MeasureDataTable;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.sync.MeasureTagCodes;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.MovingAverage;
import com.draralor.vitaphone.ecg.file.HrvRecorder;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync.HrvCalculator;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.MeasureProgressBar;
import com.draralor.vitaphone.widget.wave.AbMeasureEcgAndPPgWave;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 心血管指标测量
 */
public class CardiovascularSurveyActivity extends BaseTitleActivity implements Handler.Callback, MeasureProgressBar.FinishListener {
    private static final String TAG = CardiovascularSurveyActivity.class.getSimpleName();

    /**
     * Built in inits from the application's receive handler and send thread, and reports back
     * through mHandler; released and set to null in onDestroy.
     */
    private MeasureController mBluetoothMeaManager;
    private DeviceCallback mSendThread;
    private BluetoothReceiveHandler mReceiveHandler;


    /**
     * Lets breakMeasure disconnect the device at most once, however many times it is called.
     */
    private boolean isBluetoothOff = false;
    private VitaPhoneApplication mApplication;
    private AbMeasureEcgAndPPgWave mEcgPpgWave;
    private TextView tvHrValue;
    private TextView tvNibpSysValue;
    private TextView tvNibpDiaValue;

    /**
     * Holds the last value from message 20011 and is copied into the result bean when the report
     * is built.
     */
    private int ptt0 = 0;
    /**
     * Every PPG sample goes through push before it is drawn, recorded or fed to HRV, so all
     * downstream users see the filtered value.
     */
    private MovingAverage ppgWaveFiter;
    private MeasureSession mMeasureManager;


    private List<Integer> listPPG = new ArrayList<>();
    private MeasureResultBean resultBean;
    /**
     * Running sum of accepted heart rates; measureOver divides it by listHr.size() to get the mean
     * passed to stopWithWaveform.
     */
    private int hrSum;
    private int maxHr;
    private int minHr;
    private List<Integer> listHr;
    /**
     * addHr records only while this is true. getMinAndMax, measureOver and onDestroy clear it, so
     * min, max and average are computed over a list that no longer grows.
     */
    private boolean isAddHr;
    /**
     * showDialog waits this value times 1000 plus 2000 ms, that is 5000 ms, before checking HRV
     * status.
     */
    private static final int MAKE_REPORT_DELAY_SEC = 3;
    /**
     * 只保存测量过的Ecg数据闭值
     */
    private static final int SAVE_FILE_MIN_TIME = 30000;
    /**
     * 如果结果界面已进入,则剩余消息无效
     */
    private volatile boolean isAlreadyGogoResultPage;


    /**
     * Local message codes handled in the same switch as the codes that MeasureController and
     * SyncNibpTimePlanManager2 post to mHandler.
     */
    private static final int HANDLER_BREAK_MEASURE = 300;
    private static final int HANDLER_MAKE_REPORT = 301;
    private static final int HANDLER_RECIVER_RESULT_TIMEOUT = 302;
    /**
     * The HRV listener arms the result timeout with DELAY_TIME + 1000, so 4000 ms.
     */
    private static final int DELAY_TIME = 3000;
    /**
     * Makes sure the extra stopMeasure sent on the first stop reply (message 20015, arg1 0) goes
     * out only once.
     */
    private boolean isReStopMeasure = true;

    private ImageView ivHrIcon;
    /**
     * Flipped on every heart-rate message, so the heart icon alternates between visible and
     * invisible with each reported rate.
     */
    private boolean isHrIconGone;
    /**
     * False while paused. Samples are still filtered, recorded and fed to HRV, but they are not
     * drawn.
     */
    private boolean isDrawWave;
    private MeasureProgressBar progressBar;
    private UserInfo userInfo;

    /**
     * Read from the calibration bean in initWriteFile and copied into both the result bean and the
     * ResultTable.
     */
    private int caliSys;
    private int caliDia;

    private Handler mHandler;

    // 血压数据
    private List<NibpDataBean> listNibp;

    /**
     * One bean is reused for every sample. The wave fields are overwritten each time, and the last
     * heart rate and cuff pressure stay in it between updates.
     */
    private EcgDataBean ecgDataBean;
    /**
     * Counts only cuff readings where both values are positive and sys >= dia.
     */
    private volatile int nibpCount;

    /**
     * Set only when the last packet of message 20017 arrives and every packet bit is present.
     * measureOver fails the session without it.
     */
    boolean isMeasDataSuccess = false;
    /**
     * Only the first MSG_RESULT is kept. measureOver also sets this flag when it builds the
     * fallback bean, so a later device result cannot replace it.
     */
    boolean isMeasureResultSuccess = false;

    /**
     * Allocated as packetCount * 61 floats on packet 1. Each packet is copied to offset 61 *
     * (serial - 1).
     */
    private float[] measArray; //收到的测量参数
    /**
     * Bit (serial - 1) is added for each received packet, and the last packet is checked against
     * it.
     */
    private int measIndex; //收到测量参数的标记
    /**
     * Sum of the received packet lengths, passed to vasAnaAlg together with measArray.
     */
    int totalCount; //总共收到数据个数

    /**
     * Filled by the HRV listener. relax is stored as 100 minus the calculator's tired value.
     */
    int relax;//hrv放松度
    int pressureIndex;// hrv压力指数
    int pressureEnable;
    int spiritPress;//心里压力

    private HrvRecorder mHrvNewFileManager;
    /**
     * Both 2 and 3 allow the report. On 2 alone, the HRV fields keep their previous values, which
     * start at 0.
     */
    private int hrvResultStatus = 0;// hrv计算结果   0-未出    2-计算结束    3-计算成功
    /**
     * Set only when HRV succeeds and returns results. Otherwise it stays null in the result bean.
     */
    String hrvWave;//hrv的wave文件路径

    /**
     * Created only when the start reply (message 20014) has arg1 2. It answers with
     * MSG_CALI_VALUE.
     */
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager;
    /**
     * Gain requested from the wave view. It is applied to the view only when message 20013
     * acknowledges it.
     */
    private int gainIndex;
    HrvCalculator hrvManager;
    int fristInitFlag =1;
    /**
     * Status values below 255 from MSG_STATUS, passed with listHr to the native heart-rate check
     * and average.
     */
    private ArrayList<Integer> mHrAbnormalList = new ArrayList<>();
    ArrayList<Integer> hrList = new ArrayList<Integer>();
    /**
     * Set by message 20018. When it equals 63, message 20001 draws an extra midpoint sample before
     * each real one.
     */
    private int sample = 0;
    /**
     * Previous raw ECG and PPG values, used to build the midpoint sample.
     */
    private int lastEcg;
    private int lastPpg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inits must run before initWriteFile, which reads userInfo and mBluetoothMeaManager.
        // initWriteFile may finish the activity if no calibration exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardiovascular_survey);
        initTitle();
        inits();
        bindViews();
        initWriteFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the progress bar so it cannot fire onFinish, and measureOver, after destruction.
        if (progressBar != null) {
            progressBar.stopProgress();
        }
        isAddHr = false;
        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }

        if (syncNibpTimePlanManager != null) {
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }
        // Pending report, failure or timeout messages would otherwise open screens or call finish
        // after this activity is gone.
        if (mHandler != null) {
            if (mHandler.hasMessages(HANDLER_BREAK_MEASURE)) {
                mHandler.removeMessages(HANDLER_BREAK_MEASURE);
            }
            if (mHandler.hasMessages(HANDLER_MAKE_REPORT)) {
                mHandler.removeMessages(HANDLER_MAKE_REPORT);
            }
            if (mHandler.hasMessages(HANDLER_RECIVER_RESULT_TIMEOUT)) {
                mHandler.removeMessages(HANDLER_RECIVER_RESULT_TIMEOUT);
            }

        }
        // These stay 0 when no result bean exists, so only the duration can qualify the session
        // for saving.
        int sys = 0;
        int dia = 0;
        int hr = 0;
        if (resultBean != null) {
            sys = resultBean.getSys();
            dia = resultBean.getDia();
            hr = resultBean.getHr();
        }

        long startTime = ReportConfig.getInstance().getStartTime();
        long stopTime = ReportConfig.getInstance().getEndTime();
        long time = stopTime - startTime;
        // Saves when the run lasted more than 30000 ms or produced positive pressures. For
        // example, a 45 s run with no result is saved, and a 20 s run with 120/80 is also saved.
        if (time > SAVE_FILE_MIN_TIME || (sys > 0 && dia > 0)) {
            MeasureDataTable table = new MeasureDataTable();
            table.setMeaUserAccount(userInfo.getAccount());
            table.setMeaUserId(String.valueOf(userInfo.getPid()));
            table.setStartTime(startTime);
            table.setStopTime(stopTime);
            table.setMeaNumber(ReportConfig.getInstance().getReportPath());
            table.setSyncState(1);
            String tagPrefix = "";
            int mesType = MeasureTagCodes.enhsType;

            int deviceType = 0;
            // Device type 3 maps to t12Device and 5 to t10Device; any other type leaves 0 for the
            // tag prefix.
            if (DeviceInfo.getInstance().getType() == 3) {
                deviceType = MeasureTagCodes.t12Device;
            } else if (DeviceInfo.getInstance().getType() == 5) {
                deviceType = MeasureTagCodes.t10Device;
            }

            tagPrefix = MeasureTagCodes.getTagPrefix(deviceType, mesType);
            // Path is the save directory, then the account, "/", the tag prefix, the start millis
            // and ".txt.gz".
            table.setFilePath(PathUtils.getFullPath(getString(R.string.save_measure_data_path))
                    + userInfo.getAccount() + "/" + tagPrefix + startTime + ".txt.gz");
            table.save();
        }

        // Adds a blank ResultTable only for long runs without a valid pressure, complementing the
        // row above.
        if (time > SAVE_FILE_MIN_TIME && (sys <= 0 || dia <= 0)) {
            saveResult(userInfo);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.cardiovascular_measure);

        // The title back button takes the same stop path as the system back key, measureOver(0).
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackOrCancelPressed();
            }
        });
    }

    private void inits() {
        ppgWaveFiter = new MovingAverage();
        hrvManager = new HrvCalculator();
       // Called when HRV calculation ends. It decides whether the report can be built now or
       // whether to wait for the device result.
       hrvManager.setListener(new HrvCalculator.HrvCompleteListener() {
            @Override
            public void onHRVComplete(boolean isSuccess, int tired, int pressureIndex, int pressureEnable, int spiritPress) {
                // Status becomes 2 first and 3 only on success, so a failed calculation still
                // unblocks the report.
                hrvResultStatus = 2;
                LogUtils.debug(TAG, "HRVManager计算结束  resultBean=" + resultBean + "    isSuccess=" + isSuccess + "  tired=" + tired
                        + "  pressureIndex=" + pressureIndex + "  pressureEnable=" + pressureEnable + "  spiritPress=" + spiritPress);
                if (isSuccess) {
                    hrvResultStatus = 3;
                    // For example, tired 30 gives relax 70.
                    CardiovascularSurveyActivity.this.relax = 100 - tired;
                    CardiovascularSurveyActivity.this.pressureIndex = pressureIndex;
                    CardiovascularSurveyActivity.this.pressureEnable = pressureEnable;
                    CardiovascularSurveyActivity.this.spiritPress = spiritPress;
                    // Feeds each result value to the recorder, then names the file with type 2 and
                    // the session start time and queues it for compression.
                    if(hrvManager.getResults()!=null){
                        for (Integer id: hrvManager.getResults()) {
                            mHrvNewFileManager.onRawValue(id);
                        }
                        String dir = PathUtils.getFullPathByRes(R.string.save_measure_data_path) + userInfo.getPid() + "/";

                        int type = 2;
                        hrvWave = dir + mHrvNewFileManager.buildTimedFileName(type, ReportConfig.getInstance().getStartTime());
                        mHrvNewFileManager.compressAndQueue(hrvWave);
                    }
                }

                // The device result is already here, so the timeout is cancelled and the report is
                // built at once.
                if (resultBean != null) {
                    mHandler.removeMessages(HANDLER_RECIVER_RESULT_TIMEOUT);
                    //整理添加hrv数据
                    resultBean.setRelax(relax);
                    resultBean.setSpiritPress(CardiovascularSurveyActivity.this.spiritPress);
                    resultBean.setPressureEnable(CardiovascularSurveyActivity.this.pressureEnable);
                    resultBean.setPressureIndex(CardiovascularSurveyActivity.this.pressureIndex);
                    resultBean.setHrvWave(hrvWave);

                    mHandler.sendEmptyMessage(HANDLER_MAKE_REPORT);
                } else {
                    // Skips arming the timeout when the activity is already closing.
                    if (isFinishing()) {
                        return;
                    }
                    // Waits 4000 ms for MSG_RESULT. If the result arrives earlier, after the
                    // measurement has ended, it triggers the report and removes this timeout.
                    mHandler.sendEmptyMessageDelayed(HANDLER_RECIVER_RESULT_TIMEOUT, DELAY_TIME + 1000);
                }
            }
        });
        isDrawWave = true;
        isAlreadyGogoResultPage = false;
        ecgDataBean = new EcgDataBean();
        mApplication = (VitaPhoneApplication) getApplication();
        userInfo = mApplication.getUserInfo();

        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mSendThread = mApplication.getDevice().getSendThread();
        // Bound to this class as its Callback on the main looper, so all device messages run in
        // handleMessage on the UI thread.
        mHandler = new Handler(this);
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        listHr = new ArrayList<>();
        // Heart-rate collection is active from the start of the session.
        isAddHr = true;
        listNibp = new ArrayList<>();
    }

    private void initWriteFile() {

        // The report id is the start millis followed by 7 random characters. Both go into
        // ReportConfig, which onDestroy and the report reuse.
        long visitTime = System.currentTimeMillis();
        String mReportPath = visitTime + AppUtils.randomString(7);
        ReportConfig.getInstance().setStartTime(visitTime);
        ReportConfig.getInstance().setReportPath(mReportPath);
        //开始保存数据到文件中
        mMeasureManager = MeasureSession.getInstance();
        // The session mode is set before startMeasure opens the recording in the per-user
        // directory.
        mMeasureManager.setMeasureMode(5);
        String dir = PathUtils.getFullPathByRes(R.string.save_measure_data_path) + userInfo.getPid() + "/";
        mMeasureManager.startMeasure(userInfo.getPid() + "", dir);
        // HrvRecorder is created with type 2, the same type the HRV listener uses when naming its
        // output file.
        mHrvNewFileManager = new HrvRecorder(userInfo.getPid() + "", visitTime, dir, 2);
        ChangeCaliValueBean changeCaliValueBean = CaliValueManager.getInstance().getCaliValue();

        // Without calibration the activity ends before anything is sent to the device and before
        // the loading view is shown.
        if (changeCaliValueBean == null) {
            showMsg("请重新标定");
            finish();
            return;
        }
        ReportConfig.getInstance().setUserId(changeCaliValueBean.getIde());
        ReportConfig.getInstance().setUserName(changeCaliValueBean.getBptag());
        changeCaliValueBean.setPsition(ReportConfig.getInstance().getPageCount());
        caliSys = changeCaliValueBean.getSys();
        caliDia = changeCaliValueBean.getDia();

        // The tag is bptag followed by the number padded to two digits; for example, "AB" and 7
        // give "AB07".
        StringBuffer stringBuffer = new StringBuffer(changeCaliValueBean.getBptag()).append(String.format(Locale.getDefault(), "%02d", changeCaliValueBean.getBptagNumber()));

        if (mBluetoothMeaManager != null) {
            int isDrug = 0;
            // The drug flag is always 0 here; posture and page index come from ReportConfig.
            mBluetoothMeaManager.onMeasureRestart(isDrug, mReportPath, stringBuffer.toString(), ReportConfig.getInstance().getPageCount(), ReportConfig.getInstance().getPageIndex());
            // waveSave is called with flag 1 here, with each PPG sample and flag 0 in
            // setEcgPpgWave, and with -1, 0 when the report is built.
            PpgWaveJni.waveSave(0, 1);
        }
       LogUtils.info(TAG, "是否服药：" + ReportConfig.getInstance().getPageIndex());
        // The loading view stays until the start reply (message 20014) or the calibration reply
        // hides it.
        showLoading(getString(R.string.public_wait));
    }

    private void bindViews() {
        mEcgPpgWave = (AbMeasureEcgAndPPgWave) findViewById(R.id.ecg_ppg_wave);
        // Stores the next gain and sends it to the device. The view changes only when message
        // 20013 confirms it, and the button is reset otherwise.
        mEcgPpgWave.setOnChangeGainListener(new AbMeasureEcgAndPPgWave.MeasureGainListener() {
            @Override
            public void onGain(int gain) {
                if (mBluetoothMeaManager == null) {
                    return;
                }
                int nextGain = mEcgPpgWave.getNextGain();
                gainIndex = nextGain;
                LogUtils.info(TAG, "gain:" + gainIndex);

                mBluetoothMeaManager.sendMeasureChar(gainIndex);
            }
        });
        tvHrValue = (TextView) findViewById(R.id.hr_value);
        tvNibpSysValue = (TextView) findViewById(R.id.tv_nibp_sys_value);
        tvNibpDiaValue = (TextView) findViewById(R.id.tv_nibp_dia_value);
        ivHrIcon = (ImageView) findViewById(R.id.iv_hr);
        progressBar = (MeasureProgressBar) this.findViewById(R.id.progress_bar);
        // The limit is the configured minutes in milliseconds; for example, 5 minutes gives
        // 300000.
        int maxValue = UserPrefs.getCardiovascularMeasureTime() * 60 * 1000;
        progressBar.setmMaxValue(maxValue);
        // Reaching the limit calls onFinish, which ends through measureOver(2).
        progressBar.setOnFinishListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false, so the Handler's own handleMessage also runs after this one.
        switch (msg.what) {
            case HANDLER_BREAK_MEASURE:
                startActivity(new Intent(CardiovascularSurveyActivity.this, MeasureFailedActivity.class));
                finish();
                break;
            case HANDLER_MAKE_REPORT:

                // A report needs nonzero sys, dia and hr. Otherwise the failure page opens after
                // 300 ms.
                if (resultBean == null || resultBean.getDia() == 0 || resultBean.getHr() == 0 || resultBean.getSys() == 0) {

                    hideLoading();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(HANDLER_BREAK_MEASURE, 300);
                    }

                    return false;
                }
                //心率异常检测
                resultBean.setHrAnalyResult(CardioVasAnalyAlgJni.evaluateEcgCheck(listHr, mHrAbnormalList));
                // The heart rate is replaced by the native filtered average of listHr and the
                // abnormal statuses before min and max are computed.
                resultBean.setHr(CardioVasAnalyAlgJni.computeFilteredAverage(listHr, mHrAbnormalList));

                // Also stops heart-rate collection, so the min and max match the list used above.
                getMinAndMax();
                resultBean.setMaxHr(maxHr);
                resultBean.setMinHr(minHr);
                resultBean.setSpo2(0);
                resultBean.setPtt0(ptt0);
                resultBean.setStartTime(ReportConfig.getInstance().getStartTime());
                resultBean.setStopTime(ReportConfig.getInstance().getEndTime());
                resultBean.setBptag(ReportConfig.getInstance().getUserName());
                resultBean.setSyncSys(caliSys);
                resultBean.setSyncDia(caliDia);
                resultBean.setPid(userInfo.getPid() + "");
                resultBean.setMeaNumber(ReportConfig.getInstance().getReportPath());
                resultBean.setPosture(ReportConfig.getInstance().getPageCount());
                resultBean.setIde(ReportConfig.getInstance().getUserId());
                resultBean.setListData(listNibp);
                // QRS, QT, QTc and ST are fixed constants here, independent of the received
                // signal.
                resultBean.setQrs(80);

                resultBean.setQt(350);
                resultBean.setQtc(350);
                resultBean.setSt(0.05f);
                // Relies on the calibration bean that was non-null in initWriteFile still being
                // present.
                ChangeCaliValueBean changeCaliValueBean = CaliValueManager.getInstance().getCaliValue();
                float[] userinfo = UserInfo.getUserInfoFloatArray(userInfo, changeCaliValueBean, 0);
                int pmCount = changeCaliValueBean.getCaliPmCount1();
                float[] pmArray = changeCaliValueBean.getCaliPmArray1();
                int result = 0;
                // The native analysis takes the user array, the calibration parameters and the
                // assembled measArray with totalCount. Its return value is only logged.
                result = com.draralor.jni.CardioVasAnalyAlgJni.vasAnaAlg(userinfo, pmCount, pmArray, totalCount, measArray, resultBean.getSys(), resultBean.getDia(), resultBean.getHrAnalyResult());

                LogUtils.debug(TAG, "result=" + result);
                LogUtils.debug(TAG, "    measArray=" + Arrays.toString(measArray) + "  totalCount=" + totalCount);
                LogUtils.debug(TAG, "    bean.getCaliPmArray1()=" + Arrays.toString(changeCaliValueBean.getCaliPmArray1()) + "   bean.getCaliPmCount1(=" + changeCaliValueBean.getCaliPmCount1());
                LogUtils.debug(TAG, "    resultBean.getSys()=" + resultBean.getSys() + "   resultBean.getDia()=" + resultBean.getDia() + "    resultBean.getHr()=" + resultBean.getHr() + "    resultBean.getHrAnalyResult()=" + resultBean.getHrAnalyResult());

                PpgWaveJni.waveSave(-1, 0);

                // If HRV has not finished, nothing happens here. The HRV listener posts this
                // message again when it completes.
                if (3 == hrvResultStatus || 2 == hrvResultStatus) {//hrv数据计算完成
                    resultBean.setRelax(relax);
                    resultBean.setSpiritPress(spiritPress);
                    resultBean.setPressureEnable(pressureEnable);
                    resultBean.setPressureIndex(pressureIndex);
                    resultBean.setHrvWave(hrvWave);
                    LogUtils.debug(TAG, "resultbean=" + resultBean.toString());
                    Intent intent = new Intent(CardiovascularSurveyActivity.this, CardiovascularReportActivity.class);
                    // The report activity reads the bean back under this extra key.
                    intent.putExtra("MeasureResultBean", resultBean);
                    hideLoading();
                    startActivity(intent);
                    finish();
                }
                break;

            case HANDLER_RECIVER_RESULT_TIMEOUT: {
                showMsg(R.string.measure_failed);
                finish();
                break;
            }
            // Any handshake timeout except one with arg1 1 ends the session and disconnects the
            // device.
            case MeasureController.MSG_HANDSHAKE_TIMEOUT:
                if (msg.arg1 != 1) {
                    breakMeasure(true);
                }
                break;
            // arg1 is ECG and arg2 is PPG. At sample 63 a midpoint is drawn first; for example, a
            // last ECG of 100 and a new ECG of 120 draw 110, then 120.
            case 20001:
                if (sample == 63) {
                    setEcgPpgWave((msg.arg1 + lastEcg) / 2, ppgWaveFiter.push((msg.arg2 + lastPpg) / 2));
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                } else {
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                }
                lastEcg = msg.arg1;
                lastPpg = msg.arg2;
                break;

            // A heart-rate message: record it, show it, blink the icon and store it in the sample
            // bean.
            case 20003:
                addHr(msg.arg1);
                if (tvHrValue != null) {
                    tvHrValue.setText(ValueFormatter.formatPressureValueAlt(msg.arg1));
                }
                if (isHrIconGone) {
                    isHrIconGone = false;
                } else {
                    isHrIconGone = true;
                }
                if (isHrIconGone) {
                    ivHrIcon.setVisibility(View.INVISIBLE);
                } else {
                    ivHrIcon.setVisibility(View.VISIBLE);
                }
                ecgDataBean.setHr(msg.arg1);
                break;
            case MeasureController.MSG_MEASURE_DATA://收到血压数据

                int sys = msg.arg1;
                int dia = msg.arg2;
                // 显示cuff值
                if (sys >= dia) {
                    tvNibpSysValue.setText(ValueFormatter.formatSystolic(sys, dia));
                    tvNibpDiaValue.setText(ValueFormatter.formatDiastolic(sys, dia));
                    if (ValueFormatter.isPressurePairValid(sys, dia)) {
                        NibpDataBean nibpDataBean = new NibpDataBean();
                        nibpDataBean.setSys(sys);
                        nibpDataBean.setDia(dia);
                        listNibp.add(nibpDataBean);
                    }
                }

                // The sample bean takes every pair, including ones that were not displayed.
                ecgDataBean.setSys(sys);
                ecgDataBean.setDia(dia);
                if (sys > 0 && dia > 0 && sys >= dia) {
                    nibpCount++;
                }
                break;

            case MeasureController.MSG_DEVICE_EVENT:
                break;

            case 20015://结束命令返回
                // Only the first stop reply with arg1 0 sends one more stop command.
                if (msg.arg1 == 0) {
                    if (isReStopMeasure) {
                        isReStopMeasure = false;
                        mBluetoothMeaManager.stopMeasure(0);
                    }

                }
                break;

            case MeasureController.MSG_STATUS:
                LogUtils.debug(TAG, "心率异常收到状态值：" + msg.arg1);
                // Values of 255 and above are not collected for the abnormality analysis.
                if (msg.arg1 < 255) {
                    mHrAbnormalList.add(msg.arg1);
                }
                break;

            case 20014:
               LogUtils.info(TAG, "开始命令返回：" + msg.arg1);
                // Code 2 means calibration is missing. Measuring is paused and any old sync
                // manager is released before it is rebuilt.
                if (msg.arg1 == 2) {
                   LogUtils.info(TAG, "缺少标定参数");
                   mBluetoothMeaManager.setMeasuring(false);
                   if (syncNibpTimePlanManager != null) {
                        syncNibpTimePlanManager.release();
                       syncNibpTimePlanManager = null;
                    }
                   // 稍后重新下发标定参数
                   new Thread() {

                        @Override
                        public void run() {
                            // Built on a background thread after 50 ms. It reports through
                            // mHandler with MSG_CALI_VALUE.
                            SystemClock.sleep(50);
                            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(CardiovascularSurveyActivity.this, mReceiveHandler, mSendThread, mHandler);
                            syncNibpTimePlanManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                        }
                    }.start();


                } else {
                    // Any other start reply means measuring has begun, so the timer starts and
                    // loading is hidden.
                    progressBar.startProgress();
                    hideLoading();
                }
                break;

            case 20013:

                if (msg.arg1 > 0) {
                    mEcgPpgWave.setGain(gainIndex);

                } else {
                    mEcgPpgWave.resetGainButton();
                }

                break;
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE:
                // On success, measuring resumes and the timer starts. On failure, the activity
                // closes.
                if (msg.arg1 > 0) {
                    mBluetoothMeaManager.setMeasuring(true);
                    hideLoading();
                    progressBar.startProgress();
                   LogUtils.info(TAG, "参数下发成功");

                } else {
                    hideLoading();
                    finish();
                }

                break;

            case 20017:
                if (msg.obj != null) {
                    // arg1 is the packet count, arg2 is the 1-based serial and obj holds the
                    // floats.
                    int MSG_GVALIST_SIZE = msg.arg1;
                    int gvalistSerial = msg.arg2;
                   LogUtils.info(TAG, "接收测量参数第" + gvalistSerial + "包");
                    if (gvalistSerial == 1) {
                        // Packet 1 resets the count and allocates the buffer. A later packet
                        // arriving without it ends the session below.
                        totalCount = 0;
                        measArray = new float[MSG_GVALIST_SIZE * 61];
                    }

                    float[] measResultArray = (float[]) msg.obj;
                    if (measArray == null) {

                        breakMeasure(true);
                        return false;
                    }

                   LogUtils.info(TAG, "原始数据：" + Arrays.toString(measResultArray) + "  totalCount=" + totalCount);

                    totalCount += measResultArray.length;
                    // For example, serial 3 is copied at offset 122.
                    System.arraycopy(measResultArray, 0, measArray, 61 * (gvalistSerial - 1), measResultArray.length);
                    measIndex += (1 << (gvalistSerial - 1));


                    // Completeness is checked only on the last serial. For 3 packets, bits 0 to 2
                    // must all be 1, which is a mask value of 7.
                    if (MSG_GVALIST_SIZE == gvalistSerial) {
                        boolean isSuccess = true;

                        for (int i = 0; i < MSG_GVALIST_SIZE; i++) {
                            int mIndex = (measIndex >> i) & 1;
                            if (mIndex != 1) {
                                isSuccess = false;
                            }
                        }

                        isMeasDataSuccess = isSuccess;
                        if (isMeasDataSuccess) {
                           LogUtils.info(TAG, "接收测量参数完成");
                        }
                    }

                }
                break;
            case 20018:
                sample = msg.arg1;
                break;

            case 20011:
                ptt0 = msg.arg1;
               LogUtils.info(TAG, "-------血压系数-----：" + ptt0);
                break;

            case MeasureController.MSG_RESULT:
               LogUtils.info(TAG, "-------收到测量结果-----：");

                if (!isMeasureResultSuccess) {
                    isMeasureResultSuccess = true;

                    resultBean = (MeasureResultBean) msg.obj;
                    // The report is triggered here only if the measurement has ended and the
                    // HRV-side timeout is still pending.
                    if (mHandler.hasMessages(HANDLER_RECIVER_RESULT_TIMEOUT) && isAlreadyGogoResultPage) {
                        mHandler.sendEmptyMessage(HANDLER_MAKE_REPORT);
                    }
                    mHandler.removeMessages(HANDLER_RECIVER_RESULT_TIMEOUT);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Ends as type 1, the only path that builds a fallback result from the collected data.
     */
    private void breakMeasure(boolean isDisConnect) {

        measureOver(1);
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (isDisConnect) {
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drawing stops while in the background; recording continues.
        isDrawWave = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDrawWave = true;
    }

    @Override
    protected boolean onBackOrCancelPressed() {
        //当时间小于结束时间时,强制结束测量
        measureOver(0);
        return true;
    }

    /**
     * Type 0 is back or cancel, 1 is a break and 2 is the progress bar finishing.
     */
    private void measureOver(int type) {
        // Elapsed time is read before stopping; for example, 45500 ms becomes 45 s.
        int currentTime = progressBar.getmCurValue() / 1000;


        if (progressBar != null) {
            progressBar.stopProgress();
        }
        isAddHr = false;
        //如果结果界面已进入,则返回
        if (isAlreadyGogoResultPage) {
            return;
        }
        hrvManager.stopCalculation();
        getMinAndMax();

        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.stopMeasure(0);
        }
        if (listHr != null && listHr.size() > 0) {
            // The mean is hrSum divided by the count; for example, 70, 72 and 74 give 216 / 3 =
            // 72.
            mMeasureManager.stopWithWaveform(true, getAveNibp(), maxHr, minHr, hrSum / listHr.size());
        } else {
            mMeasureManager.stopWithWaveform(false, getAveNibp(), maxHr, minHr, 0);
        }

        // The end time is set before the checks so onDestroy can measure the duration even when
        // the session fails.
        ReportConfig.getInstance().setEndTime(System.currentTimeMillis());
        isAlreadyGogoResultPage = true;

   LogUtils.info(TAG,"结束类型："+type+"   isMeasDataSuccess="+isMeasDataSuccess+"   isMeasureResultSuccess="+isMeasureResultSuccess+"  currentTime="+currentTime);

        // Runs of 30 s or less, or an incomplete parameter set, fail without a report.
        if (progressBar == null || currentTime <= 30 || !isMeasDataSuccess) {
            showMsg(R.string.measure_failed);
            finish();
            return;
        }

        // Only a break without a device result builds a fallback from the last readings.
        if (1 == type && !isMeasureResultSuccess) {
            isMeasureResultSuccess = true;
            resultBean = new MeasureResultBean();
            //取最近5次血压与心率的平均值作为测量结果

            int size = (listNibp.size() - 5 > 0 ? 5 : listNibp.size());
            // At most the last 5 rates are used; 8 rates give 5 and 3 rates give 3.
            int hrSize = (listHr.size() - 5 > 0 ? 5 : listHr.size());

           LogUtils.info(TAG, "size：" + size + "   hrSize=" + hrSize);

            if (size > 0) {
                int sysCount = 0;
                int diaCount = 0;
                // Walks down from the last index. With 8 entries this covers indexes 7 to 3,
                // matching size 5.
                for (int i = listNibp.size() - 1; i >= (listNibp.size() - 5 > 0 ? listNibp.size() - 5 : 0); i--) {
                    sysCount += listNibp.get(i).getSys();
                    diaCount += listNibp.get(i).getDia();
                }
                resultBean.setSys(sysCount / size);
                resultBean.setDia(diaCount / size);
            }
            if (hrSize > 0) {
                int hrCount = 0;
                for (int i = listHr.size() - 1; i >= (listHr.size() - 5 > 0 ? listHr.size() - 5 : 0); i--) {
                    hrCount += listHr.get(i);
                }
                resultBean.setHr(hrCount / hrSize);
            }

           LogUtils.info(TAG, "result.getSys()：" + resultBean.getSys() + "   result.getDia()=" + resultBean.getDia() + "   result.getHr()=" + resultBean.getHr());
            // A fallback triple that fails validation ends the session as failed.
            if (!ValueFormatter.isPressureTripleValid(resultBean.getSys(),
                    resultBean.getDia(), resultBean.getHr())) {
                showMsg(R.string.measure_failed);

                finish();
                return;
            }


        }
        // Every path that reaches here waits for HRV before the report can be built.
        showDialog();
    }

    private void showDialog() {
        showLoading(getString(R.string.in_parameter_calculation));
        // Runs on the main thread after 5000 ms. If HRV is not done yet, the HRV listener posts
        // the report instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               LogUtils.debug(TAG, "倒计时结束  hrvResultStatus=" + hrvResultStatus);
                if (isFinishing()) {
                    return;
                }
                if (2 == hrvResultStatus || 3 == hrvResultStatus) {
                    mHandler.sendEmptyMessage(HANDLER_MAKE_REPORT);
                }
            }
        }, MAKE_REPORT_DELAY_SEC * 1000 + 2000);

    }

    /**
     * Writes a zero-valued result row carrying the session ids, times, calibration pair and
     * firmware, and -1000 in the environment fields.
     */
    private void saveResult(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        ResultTable resultTable = new ResultTable();
        resultTable.setAccount(userInfo.getAccount());
        resultTable.setPid(userInfo.getPid());
        resultTable.setUuid(ReportConfig.getInstance().getReportPath());
        resultTable.setnPid1(0L);
        resultTable.setNcsys1(0);
        resultTable.setNcdia1(0);
        resultTable.setNpid2(0L);
        resultTable.setNcsys2(0);
        resultTable.setNcdia2(0);
        resultTable.setPpt0(0);
        resultTable.setStatus(0);
        resultTable.setLocateId(17);
        resultTable.setSyncsys(caliSys);
        resultTable.setSyncdia(caliDia);
        resultTable.setBptag(ReportConfig.getInstance().getUserName());
        resultTable.setCategory("enhs");

        long startTime = ReportConfig.getInstance().getStartTime();
        long stopTime = ReportConfig.getInstance().getEndTime();
        resultTable.setSts(startTime);
        resultTable.setEts(stopTime);
        resultTable.setHumidity("-1000");
        resultTable.setTemperature("-1000");
        resultTable.setFingertip("-1000");
        resultTable.setAtoms("-1000");
        resultTable.setFirmware(DeviceInfo.getInstance().getVersion());

        int sys = 0;
        int dia = 0;
        int hr = 0;
        resultTable.setSys(sys);
        resultTable.setDia(dia);
        resultTable.setHr(hr);
        resultTable.setCsys(0);
        resultTable.setCdia(0);
        resultTable.setTea(0);
        resultTable.setCoffee(0);
        resultTable.setAlcohol(0);
        resultTable.setSmoke(0);
        resultTable.setSport(0);
        resultTable.setNight(0);
        resultTable.setNoon(0);
        resultTable.setMposture(0);

        // Device type 5 writes 410; every other type writes 412.
        if (DeviceInfo.getInstance().getType() == 3) {
            resultTable.setDevice(String.valueOf(412));
        } else if (DeviceInfo.getInstance().getType() == 5) {
            resultTable.setDevice(String.valueOf(410));
        } else {
            resultTable.setDevice(String.valueOf(412));
        }

        // Rows with pid 0 are marked as already uploaded (1); other rows are marked 0.
        if (resultTable.getPid() == 0) {
            resultTable.setIsUploadSuccess(1);
        } else {
            resultTable.setIsUploadSuccess(0);
        }
        resultTable.save();
        // Posts the saved row on the default EventBus for any subscribers.
        EventBus.getDefault().post(resultTable);

    }

    /**
     * Returns 0 for hr <= 0 and -1 in two of three random draws. Otherwise it returns 97 plus a
     * random 0 to 2, so always 97 to 99.
     */
    private int calcSpo2(int hr) {
        if (hr <= 0) {
            return 0;
        }
        int temp = 0;
        int spo = 0;
        Random statusRandom = new Random();
        temp = statusRandom.nextInt(3);
        if (1 != temp) {
            return -1;
        } else {
            // 97-99%
            temp = statusRandom.nextInt(3);
            spo = 97 + temp;
            if (spo < 97) {
                spo = 97;
            }
            if (spo > 99) {
                spo = 99;
            }
        }

        return spo;
    }

    private void addHr(int hr) {
        // Only positive rates are recorded, and only while collection is active.
        if (hr > 0&&isAddHr) {
            if (listHr != null) {
                hrSum += hr;
                listHr.add(hr);
            }
        }
    }

    private void getMinAndMax() {
        // Collection stops here. An empty list leaves maxHr and minHr at their previous values,
        // which start at 0.
        isAddHr = false;
        if (listHr != null && listHr.size() != 0) {
            maxHr = listHr.get(0);
            minHr = listHr.get(0);
            for (int max : listHr) {
                if (max > maxHr) {
                    maxHr = max;
                }
                if (max < minHr) {
                    minHr = max;

                }
            }
        }
    }

    @Override
    public void onFinish() {
       LogUtils.info(TAG, "onFinish");
        measureOver(2);
    }


    /**
     * Averages only entries with both values positive, and returns {0, 0} when there are none. For
     * example, 120/80 and 130/90 give {125, 85}.
     */
    public int[] getAveNibp() {
        int result[] = new int[2];
        int size = listNibp.size();
        if (size <= 0) {
            return result;
        }
        int sysCount = 0;
        int diaCount = 0;
        int count = 0;
        for (int i = 0; i < size; i++) {
            int sys = listNibp.get(i).getSys();
            int dia = listNibp.get(i).getDia();
            if (sys > 0 && dia > 0) {
                sysCount += sys;
                diaCount += dia;
                count += 1;
            }
        }

        if (count > 0) {
            result[0] = sysCount / count;
            result[1] = diaCount / count;
        }

        return result;
    }

    private void setEcgPpgWave(int ecg, int ppg) {
        if (hrvManager != null) {
            // Each filtered PPG sample is passed to HRV on channel 1.
            hrvManager.processSample(1,ppg);
        }
        PpgWaveJni.waveSave(ppg, 0);//ppg
        listPPG.add(ppg);
        if (isDrawWave) {
            if (mEcgPpgWave != null) {
                mEcgPpgWave.addWaveData(ecg, ppg);
            }
        }
        ecgDataBean.setEcgWave(ecg);
        ecgDataBean.setEhbWave(ppg);
        // The same bean is dispatched every sample, carrying the new wave values with the last
        // heart rate and cuff pair.
        mMeasureManager.getWaveformRecorder().dispatchEcgWave(ecgDataBean);
    }

}
