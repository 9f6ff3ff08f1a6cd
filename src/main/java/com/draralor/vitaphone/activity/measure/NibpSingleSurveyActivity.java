/*
 * Runs one non-invasive blood-pressure measurement screen. Creation starts a MeasureSession and a
 * report identity, then sends the stored calibration to the device through a MeasureController.
 * Device messages then arrive on a main-thread Handler: wave samples are drawn and recorded, and
 * heart rates and pressure readings are collected in lists. The run ends in measureOver after five
 * valid readings, when the progress bar finishes, on back press or on a link failure. A normal end
 * waits, then either opens the result screen with a filled MeasureResultBean or opens the failure
 * screen. onDestroy stores a record of the run using the ReportConfig start and end times.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.MeasureTagCodes;
import com.draralor.vitaphone.sync.MovingAverage;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.views.MeasureProgressBar;
import com.draralor.vitaphone.widget.wave.AbMeasureEcgAndPPgWave;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class  NibpSingleSurveyActivity extends BaseTitleActivity implements Handler.Callback, MeasureProgressBar.FinishListener {

    private final static String TAG = "NibpSingleSurveyActivity";

    /**
     * Minimum run length in milliseconds (30 s). onDestroy compares the run against it to decide
     * whether to store a run that has no valid blood pressure.
     */
    private static final int SAVE_FILE_MIN_TIME = 30 * 1000;


    /**
     * Gain index last requested from the wave view. It is sent to the device when the gain changes
     * and is applied to the view only when status message 20013 reports arg1 > 0.
     */
    private int gainIndex;

    /**
     * Delay before the report is built (3000 ms). A tenth of it (300 ms) is used before the
     * failure screen opens.
     */
    private static final int DELAY_TIME = 3 * 1000;

    /**
     * Message codes this activity posts to its own Handler; handleMessage dispatches them in the
     * same switch as the device messages.
     */
    private static final int HANDLER_BREAK_MEASURE = 300;
    private static final int HANDLER_MAKE_REPORT = 301;

    private AbMeasureEcgAndPPgWave mEcgPpgWave;
    private TextView tvHrValue;
    private TextView tvNibpSysValue;
    private TextView tvNibpDiaValue;
    private ImageView ivHrIcon;

    private UserInfo userInfo;
    private VitaPhoneApplication mApplication;
    private BluetoothReceiveHandler mReceiveHandler;
    private DeviceCallback mSendThread;
    private MeasureController mBluetoothMeaManager;
    private MeasureProgressBar progressBar;
    private AlertDialog progressDialog;
    private Handler mHandler;
    /**
     * Set on the first breakMeasure call, so the device is disconnected at most once.
     */
    private boolean isBluetoothOff = false;
    /**
     * Coefficient received in message 20011; it is copied into the result bean when the report is
     * built.
     */
    private int ptt0 = 0;
    /**
     * Flipped on every heart-rate message so the heart icon blinks.
     */
    private boolean isHrIconGone;
    /**
     * Stays true until the first stop notification, so stopMeasure(0) is sent only once.
     */
    private boolean isReStopMeasure = true;
    private ArrayList<Integer> mHrAbnormalList = new ArrayList<>();
    private int sample = 0;
    /**
     * Count of readings with positive sys and dia and sys >= dia; the fifth one ends the run
     * normally.
     */
    private volatile int nibpCount;
    /**
     * Gate for addHr; it is cleared as soon as the run ends, so late heart rates are not counted.
     */
    private boolean isAddHr;

    /**
     * Null until MSG_RESULT arrives. HANDLER_MAKE_REPORT and onDestroy both read it.
     */
    private MeasureResultBean resultBean;
    /**
     * hrSum is the running total of collected heart rates. maxHr and minHr are filled only by
     * getMinAndMax and stay 0 until it runs.
     */
    private int hrSum;
    private int maxHr;
    private int minHr;
    private EcgDataBean ecgDataBean;
    private MeasureSession mMeasureManager;
    /**
     * False while the screen is paused; samples are still recorded when it is false, only not
     * drawn.
     */
    private boolean isDrawWave;
    /**
     * Re-entry guard for measureOver, so its stop-and-route work runs only once.
     */
    private volatile boolean isAlreadyGogoResultPage;
    private List<Integer> listHr;
    private List<NibpDataBean> listNibp;
    private int caliSys;
    private int caliDia;
    /**
     * Created on a worker thread only when the device reports missing calibration.
     */
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager;
    /**
     * Previous samples, used to build the midpoint sample when the sample rate is 63.
     */
    private int lastPpg = 0;
    private int lastEcg = 0;
    private MovingAverage ppgWaveFiter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nibp_single_survey);

        // inits must run before bindViews and initWriteFile, because both use the controller and
        // user info it creates.
        initTitle();
        inits();
        bindViews();
        initWriteFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress bar and heart-rate collection before the device controller and plan
        // manager are released.
        if (progressBar != null) {
            progressBar.stopProgress();
        }
        isAddHr = false;
        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }

        if (syncNibpTimePlanManager != null){
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }

        if (mHandler != null) {
            // Drops pending messages and posted Runnables, including showDialog's delayed report
            // trigger, so none reach a destroyed screen.
            mHandler.removeCallbacksAndMessages(null);
            if (mHandler.hasMessages(HANDLER_BREAK_MEASURE)) {
                mHandler.removeMessages(HANDLER_BREAK_MEASURE);
            }
            if (mHandler.hasMessages(HANDLER_MAKE_REPORT)) {
                mHandler.removeMessages(HANDLER_MAKE_REPORT);
            }
        }

        // These stay 0 when no result arrived.
        int dia = 0, sys = 0, hr = 0;
        if (resultBean != null) {
            sys = resultBean.getSys();
            dia = resultBean.getDia();
            hr = resultBean.getHr();
        }
        long startTime = ReportConfig.getInstance().getStartTime();
        long sStopTime = ReportConfig.getInstance().getEndTime();
        // For example, a start of 1000 and an end of 41000 give 40000 ms, which is above 30000 and
        // causes a save.
        long measureTime = sStopTime - startTime;
        // A data-table row is written for a run over 30 s, or for any run with positive sys and
        // dia; a 20 s run with 120/80 is still saved.
        if (measureTime > SAVE_FILE_MIN_TIME || (sys > 0 && dia > 0)) {
            MeasureDataTable dataTable = new MeasureDataTable();
            dataTable.setMeaUserAccount(userInfo.getAccount());
            dataTable.setMeaUserId(String.valueOf(userInfo.getPid()));

            dataTable.setStartTime(startTime);
            dataTable.setStopTime(sStopTime);
            dataTable.setMeaNumber(ReportConfig.getInstance().getReportPath());
            dataTable.setSyncState(1);

            int deviceId = 0;

            // Device types 3 and 5 select a tag code; any other type keeps deviceId 0.
            if (DeviceInfo.getInstance().getType() == 3) {
                deviceId = MeasureTagCodes.t12Device;
            } else if (DeviceInfo.getInstance().getType() == 5) {
                deviceId = MeasureTagCodes.t10Device;
            }
            String tag = MeasureTagCodes.getTagPrefix(deviceId, MeasureTagCodes.enhsType);
            String pathSrc = PathUtils.getFullPath(this.getString(R.string.save_measure_data_path)) + userInfo.getAccount() + "/" + tag + startTime + ".txt.gz";
            dataTable.setFilePath(pathSrc);
            dataTable.save();

        }
        // Together with the check above, a run over 30 s without valid pressure gets both rows,
        // while a run with a valid result gets only the data-table row.
        if (measureTime > SAVE_FILE_MIN_TIME && (sys <= 0 || dia <= 0)) { //大于SAVE_FILE_MIN_TIME時間 無结 果頁数据时保存
            saveResult(userInfo);
        }

    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_watch_single_nibp);
    }

    private void inits() {
        ppgWaveFiter = new MovingAverage();
        isDrawWave = true;
        isAlreadyGogoResultPage = false;
        ecgDataBean = new EcgDataBean();
        mApplication = (VitaPhoneApplication) getApplication();

        userInfo = mApplication.getUserInfo();
        // The receive handler and send thread come from the application's device; the controller
        // and any later plan manager share them.
        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mSendThread = mApplication.getDevice().getSendThread();
        // Created on the main thread, so every message is handled by handleMessage on the UI
        // thread.
        mHandler = new Handler(this);
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);

        listHr = new ArrayList<>();
        isAddHr = true;
        listNibp = new ArrayList<>();
    }

    private void initWriteFile() {
        long startMeasureTime = System.currentTimeMillis();
        // The report path is the start time in milliseconds followed by 7 random characters; the
        // stored record and the result refer to it.
        String reportPath = startMeasureTime + AppUtils.randomString(7);
        ReportConfig.getInstance().setStartTime(startMeasureTime);
        ReportConfig.getInstance().setReportPath(reportPath);
        mMeasureManager = MeasureSession.getInstance();
        mMeasureManager.setMeasureMode(5);
        String pathSrc = PathUtils.getFullPathByRes(R.string.save_measure_data_path) + userInfo.getPid() + "/";
        mMeasureManager.startMeasure(userInfo.getPid() + "", pathSrc);
        ChangeCaliValueBean bean = CaliValueManager.getInstance().getCaliValue();
        // Without calibration the screen shows a message and closes. This is the last step of
        // onCreate, so nothing else runs after it.
        if (bean == null) {
            showMsg("请重新标定");
            finish();
            return;
        }
        ReportConfig.getInstance().setUserId(bean.getIde());
        ReportConfig.getInstance().setUserName(bean.getBptag());
        bean.setPsition(ReportConfig.getInstance().getPageCount());
        caliSys = bean.getSys();
        caliDia = bean.getDia();

        // The name is bptag followed by bptagNumber padded to two digits; tag "A" with number 7
        // gives "A07".
        StringBuffer bufferName = new StringBuffer(bean.getBptag());
        bufferName.append(String.format(Locale.getDefault(), "%02d", bean.getBptagNumber()));
        if (mBluetoothMeaManager != null) {
            // Sends the start command. The device reply is handled as message 20014 in
            // handleMessage.
            mBluetoothMeaManager.onMeasureStart(0, reportPath, bufferName.toString(), ReportConfig.getInstance().getPageCount(), ReportConfig.getInstance().getPageIndex());
        }
        LogUtils.debug(TAG, "是否服药：" + ReportConfig.getInstance().getPageIndex());
        // The loading dialog stays open until message 20014 succeeds or MSG_CALI_VALUE arrives.
        showLoading(getString(R.string.public_wait));
    }

    private void bindViews() {
        mEcgPpgWave = (AbMeasureEcgAndPPgWave) findViewById(R.id.ecg_ppg_wave);

        mEcgPpgWave.setOnChangeGainListener(new AbMeasureEcgAndPPgWave.MeasureGainListener() {
            @Override
            public void onGain(int gain) {
                if (mBluetoothMeaManager != null) {
                    // Each tap asks the view for the next gain and sends it. The view shows the
                    // new gain only after status message 20013 confirms it.
                    gainIndex = mEcgPpgWave.getNextGain();
                    LogUtils.debug(TAG, "gain:" + gainIndex);
                    mBluetoothMeaManager.sendMeasureChar(gainIndex);
                }
            }
        });
        tvHrValue = (TextView) findViewById(R.id.hr_value);
        tvNibpSysValue = (TextView) findViewById(R.id.tv_nibp_sys_value);
        tvNibpDiaValue = (TextView) findViewById(R.id.tv_nibp_dia_value);

        ivHrIcon = (ImageView) findViewById(R.id.iv_hr);
        progressBar = (MeasureProgressBar) findViewById(R.id.progress_bar);
        // When the bar finishes, onFinish ends the run as a normal completion.
        progressBar.setOnFinishListener(this);

    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {

            case MeasureController.MSG_HANDSHAKE_TIMEOUT://蓝牙状态消息
                // Any arg1 other than 1 is treated as a lost link and ends the run with a
                // disconnect.
                if (msg.arg1 != 1) {
                    breakMeasure(true);
                }
                break;
            case 20001://脉搏波形
                // At a sample rate of 63, a midpoint sample is inserted first. With a previous ECG
                // of 80 and a new one of 100, 90 is drawn and then 100; both PPG values pass
                // through the moving average.
                if (sample == 63) {
                    setEcgPpgWave((msg.arg1 + lastEcg) / 2, ppgWaveFiter.push((msg.arg2 + lastPpg) / 2));
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                } else {
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                }
                // Kept for the next midpoint calculation.
                lastEcg = msg.arg1;
                lastPpg = msg.arg2;
                break;
            case 20003: //心率数据
                int hr = msg.arg1;
                addHr(hr);
                if (tvHrValue != null) {
                    tvHrValue.setText(ValueFormatter.formatPressureValueAlt(hr));
                }
                isHrIconGone = !isHrIconGone;
                if (isHrIconGone) {
                    ivHrIcon.setVisibility(View.INVISIBLE);
                } else {
                    ivHrIcon.setVisibility(View.VISIBLE);
                }
                // The latest heart rate travels on the same bean that carries each recorded wave
                // sample.
                ecgDataBean.setHr(msg.arg1);
                break;
            case MeasureController.MSG_MEASURE_DATA: //血压数据
                // Only readings with sys >= dia are shown and stored, so 80/120 is skipped here.
                // It is still copied into ecgDataBean below.
                if (msg.arg1 >= msg.arg2) {
                    tvNibpSysValue.setText(ValueFormatter.formatSystolic(msg.arg1, msg.arg2));
                    tvNibpDiaValue.setText(ValueFormatter.formatDiastolic(msg.arg1, msg.arg2));
                    NibpDataBean bean = new NibpDataBean();
                    bean.setSys(msg.arg1);
                    bean.setDia(msg.arg2);
                    listNibp.add(bean);
                }
                ecgDataBean.setSys(msg.arg1);
                ecgDataBean.setDia(msg.arg2);
                if (msg.arg1 > 0 && msg.arg2 > 0 && msg.arg1 >= msg.arg2) {
                    nibpCount++;
                    // The fifth valid reading ends the run normally. Later readings reach
                    // measureOver, but its guard stops any repeat.
                    if (nibpCount >= 5) {
                        measureOver(2);
                    }
                }
                break;

            case 20018://设置采样率
                sample = msg.arg1;
                break;
            case 20014:  //APP請求開始測量的返回
                LogUtils.debug(TAG, "开始命令返回：" + msg.arg1);
                // A reply of 2 means missing calibration. After 50 ms on a new thread, a plan
                // manager is created and resends the calibration; its answer returns as
                // MSG_CALI_VALUE.
                if (msg.arg1 == 2) {
                    LogUtils.debug(TAG, "缺少标定参数");
                    mBluetoothMeaManager.setMeasuring(false);
                    if (syncNibpTimePlanManager != null){
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    new Thread(){
                        @Override
                        public void run() {
                            SystemClock.sleep(50);

                            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(NibpSingleSurveyActivity.this, mReceiveHandler, mSendThread, mHandler);
                            syncNibpTimePlanManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                        }
                    }.start();
                } else {
                    // Any other reply starts the progress bar and removes the loading dialog.
                    progressBar.startProgress();
                    hideLoading();
                }

                break;
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE:  //設備本身開始測量的依據
                // A positive arg1 confirms the calibration was accepted and the run starts.
                // Otherwise the screen closes.
                if (msg.arg1 > 0) {
                    mBluetoothMeaManager.setMeasuring(true);
                    hideLoading();
                    progressBar.startProgress();
                    LogUtils.debug(TAG, "参数下发成功");
                } else {
                    hideLoading();
                    finish();
                }
                break;
            case 20011: //血压系数
                ptt0 = msg.arg1;
                LogUtils.debug(TAG, "-------血压系数-----：" + ptt0);
                break;
            case MeasureController.MSG_RESULT: //收到測量結果
                LogUtils.debug(TAG, "-------收到测量结果-----：");
                // The result is only stored here; the report step reads it after the delay in
                // showDialog.
                resultBean = (MeasureResultBean) msg.obj;
                break;
            case 20013: //狀態返回

                if (msg.arg1 > 0) {
                    mEcgPpgWave.setGain(gainIndex);
                } else {
                    mEcgPpgWave.resetGainButton();
                }

                break;
            case 20015: //結束測量
                // Only the first stop notification with arg1 == 0 sends stopMeasure(0).
                if (msg.arg1 == 0 && isReStopMeasure) {
                    isReStopMeasure = false;
                    mBluetoothMeaManager.stopMeasure(0);
                }

                break;
            case MeasureController.MSG_STATUS:
                LogUtils.error("dev", "心率异常收到状态值：" + msg.arg1);
                // Status values of 255 and above are not kept.
                if (msg.arg1 < 255) {
                    mHrAbnormalList.add(msg.arg1);
                }
                break;
            case HANDLER_BREAK_MEASURE:
                Intent intent = new Intent(this, MeasureFailedActivity.class);
                startActivity(intent);
                finish();
                break;
            case HANDLER_MAKE_REPORT:
                // If there is no result, or if its dia, hr or sys is 0, the failure screen opens
                // after 300 ms instead of the report.
                if (resultBean == null || resultBean.getDia() == 0 || resultBean.getHr() == 0 || resultBean.getSys() == 0) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(HANDLER_BREAK_MEASURE, DELAY_TIME / 10);
                    }
                    break;
                }
                // Computes the heart-rate extremes and also stops heart-rate collection.
                getMinAndMax();
                resultBean.setMaxHr(maxHr);
                resultBean.setMinHr(minHr);
                // Blood oxygen is always reported as 0 from this screen.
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
                resultBean.setListHr(listHr);
                resultBean.setListHrAbnormal(mHrAbnormalList);

                intent = new Intent(this, NibpSingleResultActivity.class);
                intent.putExtra("MeasureResultBean", resultBean);
                startActivity(intent);
                finish();
                break;
        }
        return false;
    }


    /**
     * Ends the run as an interruption (type 1), which closes the screen. isBluetoothOff is set
     * even when check is false, so later calls never disconnect.
     */
    private void breakMeasure(boolean check) {
        measureOver(1);
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (check) {
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only stops drawing; setEcgPpgWave keeps recording samples.
        isDrawWave = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDrawWave = true;
    }

    @Override
    public void onBackPressed() {
        // The base call closes the screen. measureOver(0) then interrupts the device and stops the
        // session.
        super.onBackPressed();
        LogUtils.debug(TAG, "onBackPressed");
        measureOver(0);
    }


    /**
     * 测量结束
     */
    private void measureOver(int type) {
        // Runs on every call, even when the guard below returns early.
        if (progressBar != null) {
            progressBar.stopProgress();
        }
        isAddHr = false;
        if (isAlreadyGogoResultPage) {
            return;
        }
        // Back press (0) and break (1) interrupt the device and release the controller. maxHr and
        // minHr are not computed on this path, so they are passed as 0.
        if (type == 0
                || type == 1) {
            if (mBluetoothMeaManager != null) {
                mBluetoothMeaManager.interruptMeasure(0);
                mBluetoothMeaManager.release();
            }
            if (listHr != null && listHr.size() > 0) {
                // The average heart rate uses integer division; a total of 215 over 3 rates gives
                // 71.
                mMeasureManager.stopWithWaveform(false, getAveNibp(), maxHr, minHr, hrSum / listHr.size());
            } else {
                mMeasureManager.stopWithWaveform(false, getAveNibp(), maxHr, minHr, 0);
            }
        } else {
            // A normal completion computes the extremes and stops the device. The session flag is
            // true only when heart rates were collected.
            getMinAndMax();
            if (mBluetoothMeaManager != null) {
                mBluetoothMeaManager.stopMeasure(0);
            }
            if (listHr != null && listHr.size() > 0) {
                mMeasureManager.stopWithWaveform(true, getAveNibp(), maxHr, minHr, hrSum / listHr.size());
            } else {
                mMeasureManager.stopWithWaveform(false, getAveNibp(), maxHr, minHr, 0);
            }
        }

        // The end time is read by onDestroy and by the report step.
        ReportConfig.getInstance().setEndTime(System.currentTimeMillis());
        // Set after the stop work, so later calls return at the guard.
        isAlreadyGogoResultPage = true;
        LogUtils.debug(TAG, "结束类型：" + type);
        // Types 0 and 1 close the screen. Types 2 and 3 show the waiting dialog, which leads to
        // the report.
        switch (type) {
            case 1:
            case 0:
                finish();
                break;
            case 2:
                LogUtils.debug(TAG, "开始接受设备参数");
                showDialog();
                break;
            case 3:
                showDialog();
        }
    }

    /**
     * Shows the calculation message, then after 3 s hides it and posts HANDLER_MAKE_REPORT.
     * MSG_RESULT must arrive within that delay, or the report step opens the failure screen.
     */
    private void showDialog() {
        showLoading(getString(R.string.in_parameter_calculation));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                progressDialog.cancel();
                mHandler.sendEmptyMessage(HANDLER_MAKE_REPORT);
            }
        }, DELAY_TIME);
    }

    /**
     * Stores a ResultTable row with zero measured values and the calibration sys/dia. It also
     * stores the ReportConfig times and fixed values of -1000 for the environment fields, then
     * posts the row on the default EventBus.
     */
    private void saveResult(UserInfo userInfo) {
        if (userInfo == null) return;
        ResultTable table = new ResultTable();
        table.setAccount(userInfo.getAccount());
        table.setPid(userInfo.getPid());
        table.setUuid(ReportConfig.getInstance().getReportPath());
        table.setnPid1(0);
        table.setNcsys1(0);
        table.setNcdia1(0);
        table.setNpid2(0);
        table.setNcsys2(0);
        table.setNcdia2(0);
        table.setPpt0(0);
        table.setStatus(0);
        table.setLocateId(17);
        table.setSyncsys(caliSys);
        table.setSyncdia(caliDia);
        table.setBptag(ReportConfig.getInstance().getUserName());
        table.setCategory("enhs");
        long startTime = ReportConfig.getInstance().getStartTime();
        long stopTime = ReportConfig.getInstance().getEndTime();

        table.setSts(startTime);
        table.setEts(stopTime);
        table.setHumidity("-1000");
        table.setTemperature("-1000");
        table.setFingertip("-1000");
        table.setAtoms("-1000");
        table.setFirmware(DeviceInfo.getInstance().getVersion());

        table.setSys(0);
        table.setDia(0);
        table.setHr(0);
        table.setCsys(0);
        table.setCdia(0);
        table.setTea(0);
        table.setCoffee(0);
        table.setAlcohol(0);
        table.setSmoke(0);
        table.setSport(0);
        table.setNight(0);
        table.setNoon(0);
        table.setMposture(0);

        // Device type 5 stores 410; type 3 and every other type store 412.
        if (DeviceInfo.getInstance().getType() == 3) {
            table.setDevice(String.valueOf(412));
        } else if (DeviceInfo.getInstance().getType() == 5) {
            table.setDevice(String.valueOf(410));
        } else {
            table.setDevice(String.valueOf(412));
        }

        // A row with pid 0 is marked as already uploaded (1); any other pid is marked 0.
        if (table.getPid() == 0) {
            table.setIsUploadSuccess(1);
        } else {
            table.setIsUploadSuccess(0);
        }
        table.save();
        EventBus.getDefault().post(table);
    }

    /**
     * 随机血氧
     */
    private int calcSpo2(int sp02) {
        // Non-positive input gives 0. Otherwise there is one chance in three of a value from 97 to
        // 99, and -1 in the other cases.
        if (sp02 <= 0) {
            return 0;
        } else {
            Random random = new Random();
            int valueRandom = random.nextInt(3);
            if (valueRandom == 1) {
                int value = 97 + random.nextInt(3);
                if (value < 97) {
                    return 97;
                } else if (value > 99) {
                    return 99;
                }
                return value;
            } else {
                return -1;
            }

        }

    }

    private void addHr(int hr) {
        // Non-positive rates are ignored, and so are rates arriving after collection stopped.
        if (hr <= 0 || !isAddHr || listHr == null) {
            return;
        }
        hrSum += hr;
        listHr.add(hr);
    }

    /**
     * For example, rates [72, 80, 65] give maxHr 80 and minHr 65. An empty list leaves both values
     * unchanged.
     */
    private void getMinAndMax() {
        isAddHr = false;
        if (listHr == null || listHr.size() == 0) {
            return;
        }
        maxHr = listHr.get(0);
        minHr = listHr.get(0);
        for (int i : listHr) {
            if (i > maxHr) {
                maxHr = i;
            }
            if (i < minHr) {
                minHr = i;
            }
        }

    }

    @Override
    public void onFinish() {
        LogUtils.debug(TAG, "onFinish");
        measureOver(2);

    }

    /**
     * Returns {sys, dia} averaged over entries where both are positive, using integer division.
     * 120/80 and 130/90 give {125, 85}, and an empty list gives {0, 0}.
     */
    public int[] getAveNibp() {
        int size = listNibp.size();
        int[] aveVal = new int[2];
        if (size <= 0) {
            return aveVal;
        }
        int sysSum = 0, diaSum = 0;
        int count = 0;
        for (int i = 0; i < size; i++) {

            int sys = listNibp.get(i).getSys();
            int dia = listNibp.get(i).getDia();
            if (sys > 0 && dia > 0) {
                sysSum += sys;
                diaSum += dia;
                count++;

            }
        }
        if (count > 0) {
            aveVal[0] = sysSum / count;
            aveVal[1] = diaSum / count;
        }
        return aveVal;
    }

    /**
     * 初始化加载框
     *
     * @param cancelable 是否可以取消
     */
    @Override
    public void initLoadingDialog(boolean cancelable) {
        // Builds the loading dialog from the dialog_progress layout; the argument sets whether the
        // user can cancel it.
        progressDialog = new AlertDialog.Builder(this, R.style.AppCompat_ProgressDialog).setView(R.layout.dialog_progress).setCancelable(cancelable).create();
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading(String msg) {
        // Created on first use and can be cancelled.
        if (null == progressDialog) {
            initLoadingDialog(true);
        }
        // A dialog that is already showing keeps its current text; the new message is not applied.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // The message view is looked up after show(), once the dialog's layout exists.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_msg);
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {

        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }

    private void setEcgPpgWave(int ecg, int ppg) {
        // Drawing is skipped while paused or before the view is bound. Every sample is still
        // recorded, together with the latest hr, sys and dia on the same bean.
        if (isDrawWave && mEcgPpgWave != null) {
            mEcgPpgWave.addWaveData(ecg, ppg);
        }
        ecgDataBean.setEcgWave(ecg);
        ecgDataBean.setEhbWave(ppg);
        mMeasureManager.getWaveformRecorder().dispatchEcgWave(ecgDataBean);
    }
}
