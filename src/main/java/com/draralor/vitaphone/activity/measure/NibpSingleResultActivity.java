/*
 * Shows the result of one blood-pressure measurement, passed in the intent as a MeasureResultBean.
 * It displays a heart-rhythm text from the native CardioVasAnalyAlgJni check, the systolic,
 * diastolic and heart-rate values, a blood-pressure class tip and the NibpSquareView chart. On
 * first creation only, the result is saved as a ResultTable row built from the bean and from the
 * start time and report path in ReportConfig, and that row is uploaded. A stored file that has not
 * been uploaded and matches the same report path is then uploaded too. The measure-again button
 * posts "SingleMeasure" on EventBus and finishes.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.draralor.jni.CardioVasAnalyAlgJni;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.evaluation.BloodPressureClassifier;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ResultUploader;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync.FileUploader;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.NibpSquareView;
import com.bravitec.frame.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class NibpSingleResultActivity extends BaseTitleActivity implements View.OnClickListener {

    private MeasureResultBean mSimpleMeasureResult;

    private TextView tvSys;
    private TextView tvDia;
    private TextView tvHr;
    private TextView tvTime;
    private TextView tvHrAbnormal;

    private NibpSquareView mNibpSquareView;

    private TextView btnMeasure;

    private TextView mNibpTipTv;

    /**
     * Captured before anything else in onCreate and read in init to decide whether to save.
     */
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestored = savedInstanceState != null;
        setContentView(R.layout.activity_nibp_single_result);
        initTitle();
        // The bean is null when the intent lacks it; init checks for that, while in initView a
        // null bean throws inside the try block and leaves the rhythm text unset.
        mSimpleMeasureResult = (MeasureResultBean) getIntent().getSerializableExtra("MeasureResultBean");
        initView();
        init();
    }

    private void initView() {
        tvTime = findViewById(R.id.tv_time);

        btnMeasure = findViewById(R.id.btn_again_measure);
        btnMeasure.setOnClickListener(this);
        mNibpSquareView = findViewById(R.id.nibp_square_view);
        tvSys = findViewById(R.id.tv_main_measure_normal_systolic_pressure_value);
        tvDia = findViewById(R.id.tv_main_measure_normal_diastolic_pressure_value);
        tvHr = findViewById(R.id.tv_main_measure_normal_hr_value);
        tvHrAbnormal = findViewById(R.id.tv_hr_abnormal_status);
        findViewById(R.id.tv_main_measure_normal_time).setVisibility(View.GONE);
        mNibpTipTv = findViewById(R.id.tv_main_measure_normal_nibp_tip);
        try {
            java.util.List<Integer> listHr = mSimpleMeasureResult.getListHr();
            java.util.List<Integer> listHrAbnormal = mSimpleMeasureResult.getListHrAbnormal();
            // The native check takes the heart-rate list and the abnormal heart-rate list and
            // returns a code; codes 0 to 7 each select a rhythm message, and any other code, or an
            // exception, leaves the text as the layout set it.
            int i = CardioVasAnalyAlgJni.evaluateEcgCheck(listHr, listHrAbnormal);
            switch (i) {
                case 0:
                    tvHrAbnormal.setText(R.string.heart_rate_analysis_result_normal);
                    break;
                case 1:
                    tvHrAbnormal.setText(R.string.heart_rate_analysis_result_slow);
                    break;
                case 2:
                    tvHrAbnormal.setText(R.string.heart_rate_analysis_result_quick);
                    break;
                case 3:
                    tvHrAbnormal.setText(R.string.heart_rate_analysis_result_occasional_arrhythmia);
                    break;
                case 4:
                    tvHrAbnormal.setText(R.string.heart_rate_analysis_result_continuous_arrhythmia);
                    break;
                case 5:
                    tvHrAbnormal.setText(R.string.heart_rate_analysis_result_severe_arrhythmia);
                    break;
                case 6:
                    // Codes 6 and 7 use literal text: the signal was too noisy to judge the
                    // rhythm, and the input data was wrong because more than 30 seconds were
                    // supplied.
                    tvHrAbnormal.setText("测量过程中信号噪声太大，无法检测心律结果");
                    break;
                case 7:
                    tvHrAbnormal.setText("输入数据有误（输入超过30秒数据）");
                    break;
            }
        } catch (Exception e) {

        }
    }

    protected void init() {
        // The time shown comes from ReportConfig's start time rather than from the bean, formatted
        // down to the minute.
        long startTime = ReportConfig.getInstance().getStartTime();
        String date = DateUtils.formatMillis(startTime, "yyyy-MM-dd HH:mm");
        tvTime.setText(date);
        if (mSimpleMeasureResult != null) {
            int dia = mSimpleMeasureResult.getDia();
            int sys = mSimpleMeasureResult.getSys();
            int hr = mSimpleMeasureResult.getHr();

            // Both formatters take the pair in systolic, diastolic order.
            tvSys.setText(ValueFormatter.formatSystolic(mSimpleMeasureResult.getSys(), mSimpleMeasureResult.getDia()));
            tvDia.setText(ValueFormatter.formatDiastolic(mSimpleMeasureResult.getSys(), mSimpleMeasureResult.getDia()));
            tvHr.setText(ValueFormatter.formatPressureValueAlt(hr));

            mNibpSquareView.setPressure(mSimpleMeasureResult.getSys(), mSimpleMeasureResult.getDia());

            VitaPhoneApplication application = (VitaPhoneApplication) getApplication();

            if (mNibpTipTv != null) {
                // The class picks the tip: low and high use the warning template in red, normal
                // uses the normal template and normal-high the warning template, both in black;
                // any other class hides the tip.
                int bpclass = BloodPressureClassifier.classify(mSimpleMeasureResult.getSys(), mSimpleMeasureResult.getDia());
                mNibpTipTv.setVisibility(View.VISIBLE);
                if (bpclass == BloodPressureClassifier.LEVEL_LOW) {
                    mNibpTipTv.setText(String.format(getString(R.string.main_measure_nibp_waring_tip), getString(R.string.nibp_low)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(this, R.color.red));
                } else if (bpclass == BloodPressureClassifier.LEVEL_NORMAL) {
                    mNibpTipTv.setText(String.format(getString(R.string.main_measure_nibp_normal_tip), getString(R.string.nibp_normal)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(this, R.color.black));
                } else if (bpclass == BloodPressureClassifier.LEVEL_NORMAL_HIGH) {
                    mNibpTipTv.setText(String.format(getString(R.string.main_measure_nibp_waring_tip), getString(R.string.nibp_normal_high)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(this, R.color.black));
                } else if (bpclass == BloodPressureClassifier.LEVEL_HIGH) {
                    mNibpTipTv.setText(String.format(getString(R.string.main_measure_nibp_waring_tip), getString(R.string.nibp_high)));
                    mNibpTipTv.setTextColor(ContextCompat.getColor(this, R.color.red));
                } else {
                    mNibpTipTv.setVisibility(View.GONE);
                }
            }

            // Saved and uploaded on the first creation only, not when the screen is recreated.
            if (!mRestored) {
                // The synced values from the bean go into syncsys and syncdia, while sys, dia and
                // hr are the values shown on screen.
                saveResult(application.getUserInfo(), mSimpleMeasureResult.getSyncSys(), mSimpleMeasureResult.getSyncDia(), sys, dia, hr);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // EventBus subscribers receive "SingleMeasure" before this screen finishes.
        if (v.getId() == R.id.btn_again_measure) {
            EventBus.getDefault().post("SingleMeasure");
            finish();
        }
    }

    private void saveResult(UserInfo userInfo, int syncSys, int syncDia, int sys, int dia, int hr) {
        // Nothing is saved or uploaded when the application has no UserInfo.
        if (userInfo == null) return;

        ResultTable measureDataTable = new ResultTable();
        measureDataTable.setAccount(userInfo.getAccount());
        measureDataTable.setPid(userInfo.getPid());
        // The report path serves as the row's uuid, which uploadMeasureData later uses to find the
        // matching unuploaded file.
        measureDataTable.setUuid(ReportConfig.getInstance().getReportPath());

        measureDataTable.setMinHr(mSimpleMeasureResult.getMinHr());
        measureDataTable.setMaxHr(mSimpleMeasureResult.getMaxHr());

        // These zeros, and the "-1000" text fields below, are fixed for every row this screen
        // saves.
        measureDataTable.setnPid1(0);
        measureDataTable.setNcsys1(0);
        measureDataTable.setNcdia1(0);
        measureDataTable.setNpid2(0);
        measureDataTable.setNcsys2(0);
        measureDataTable.setNcdia2(0);

        measureDataTable.setPpt0(0);
        measureDataTable.setStatus(1);
        // 定位ID
        measureDataTable.setLocateId(17);

        measureDataTable.setSyncsys(syncSys);
        measureDataTable.setSyncdia(syncDia);

        measureDataTable.setBptag(ReportConfig.getInstance().getUserName());
        // 体检分类
        measureDataTable.setCategory("enhs");

        long startTime = ReportConfig.getInstance().getStartTime();
        // The end time is whatever ReportConfig holds; this class never sets it.
        long endTime = ReportConfig.getInstance().getEndTime();

        measureDataTable.setSts(startTime);
        measureDataTable.setEts(endTime);

        // 湿度
        measureDataTable.setHumidity("-1000");
        // 温度
        measureDataTable.setTemperature("-1000");
        // 手指温度
        measureDataTable.setFingertip("-1000");

        measureDataTable.setAtoms("-1000");
        // 设备编号
        measureDataTable.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
        // 版本号
        measureDataTable.setFirmware(DeviceInfo.getInstance().getVersion());

        measureDataTable.setSys(sys);
        measureDataTable.setDia(dia);
        measureDataTable.setHr(hr);

        measureDataTable.setCsys(0);
        measureDataTable.setCdia(0);
        measureDataTable.setTea(0);
        // 喝咖啡类型
        measureDataTable.setCoffee(0);
        // 喝酒类型
        measureDataTable.setAlcohol(0);
        // 抽烟类型
        measureDataTable.setSmoke(0);

        measureDataTable.setSport(0);
        // 夜间
        measureDataTable.setNight(0);
        // 中午
        measureDataTable.setNoon(0);

        measureDataTable.setMposture(0);

        // Device type 3 and every type other than 5 map to 412; only type 5 maps to 410.
        if (DeviceInfo.getInstance().getType() == 3) {
            measureDataTable.setDevice(String.valueOf(412));
        } else if (DeviceInfo.getInstance().getType() == 5) {
            measureDataTable.setDevice(String.valueOf(410));
        } else {
            // 设备类型
            measureDataTable.setDevice(String.valueOf(412));
        }
        // 血氧数据
        measureDataTable.setSpo2(mSimpleMeasureResult.getSpo2());

        // A row with pid 0 is marked as uploaded from the start; other rows start at 0 until the
        // upload listener sets 1.
        if (measureDataTable.getPid() == 0) {
            measureDataTable.setIsUploadSuccess(1);
        } else {
            measureDataTable.setIsUploadSuccess(0);
        }

        // Exactly one heart-rate flag is set: below 60 sets xdgh, above 100 sets xdgs, and 60 to
        // 100 inclusive sets dxxl, e.g. hr 100 sets dxxl and hr 101 sets xdgs.
        if (hr < 60) {
            measureDataTable.setXdgh(1);
        } else if (hr > 100) {
            measureDataTable.setXdgs(1);
        } else {
            measureDataTable.setDxxl(1);
        }
        measureDataTable.setXlbq(0);

        // Saved before uploading so that getId, which the upload listener uses to update the row,
        // refers to the stored record.
        measureDataTable.save();

        uploadMeasureData(measureDataTable);
    }

    private void uploadMeasureData(ResultTable measureDataTable) {

        // The loading dialog is hidden by the file upload's listener, or at once when no file is
        // pending; the result upload's listener never hides it.
        showLoading(getString(R.string.update_ing), true);

        ResultUploader measureResultUpload = new ResultUploader(measureDataTable);
        measureResultUpload.addListener(new ResultUploader.UploadListener() {
            @Override
            public void onMeasureFileUploadComplete(int requestCode) {
                LogUtils.info(NibpSingleResultActivity.class.getSimpleName(), "测量结果: state " + requestCode);
                // Codes 0, 402 and 971 all count as success and mark the row uploaded; any other
                // code leaves the flag as saveResult set it.
                if (requestCode == 0 || requestCode == 402 || requestCode == 971) {
                    ResultTable.updateSuccessState(measureDataTable.getId(), 1);
                }
            }
        });
        measureResultUpload.start();


        // The file is looked up by the same uuid as the row, right after the result upload starts
        // and without waiting for it to finish.
        UploadFileTable fileUp = UploadFileTable.findUnUploadedTableDB(measureDataTable.getUuid());
        if (fileUp != null) {

            FileUploader ecgFileController = new FileUploader(fileUp);
            ecgFileController.addListener(new FileUploader.FileUploadListener() {
                @Override
                public void onMeasureFileUploadComplete(int requestCode) {
                    hideLoading();
                    LogUtils.info(NibpSingleResultActivity.class.getSimpleName(), "心电回放文件: state " + requestCode);
                    // "ReportLoadSingleMeasure" is posted whatever the code, but only 0 and 402
                    // mark the file as uploaded, by its measure number and type.
                    EventBus.getDefault().post("ReportLoadSingleMeasure");
                    if (requestCode == 0 || requestCode == 402) {
                        UploadFileTable.updateIsUploadState(fileUp.getMeaNum(), 1, fileUp.getType());
                    }
                }
            });
            ecgFileController.upload();
        } else {
            hideLoading();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.nibp_result));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info("ResultActivity", "调用onDestroy");
    }
}
