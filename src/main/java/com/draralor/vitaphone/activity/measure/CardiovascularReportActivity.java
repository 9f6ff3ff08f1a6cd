/*
 * Shows the cardiovascular measurement report. On create it takes a MeasureResultBean or a stored
 * ResultTable from the launching intent. When only the bean is present, it builds a ResultTable
 * from the bean, the user and device singletons, ReportConfig and the native analysis libraries,
 * then saves the table and starts its upload. initView fills the screen's text and status views
 * from that one ResultTable, hides the heart-rate and HRV blocks when their values are empty, and
 * renders the personal and reference pulse waves into bitmaps off the main thread. The two
 * 375-sample wave arrays are shared state: initData fills them and initView offsets and draws
 * them.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.draralor.jni.CardioVasAnalyAlgJni;
import com.draralor.jni.HRVJni;
import com.draralor.jni.PpgWaveJni;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.test.WaveformPdfTask;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.FileUploader;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync.ResultUploader;
import com.draralor.vitaphone.views.TempStatusView;
import com.bravitec.frame.util.LogUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 功能：心脑血管测量分析结果界面
 */

public class CardiovascularReportActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = CardiovascularReportActivity.class.getSimpleName();

    RelativeLayout rlHrvAnalysisContent;

    /**
     * Measurement data passed in for a new report. initData reads it only when no ResultTable came
     * with the intent, and it is not used after that.
     */
    private MeasureResultBean measureResultBean;
    /**
     * This table comes either from the intent for a stored report or from initData's build branch.
     * Every value shown in initView is read from it, so it must be non-null before initView runs.
     */
    private ResultTable mResultTable;   // 最终要显示的结果

    TextView tvResultNibp;
    TextView tvHrvAnalysis;
    TextView tvResult;      // 心脑血管检测结果 标题
    TextView tvResultTip;   // 结果提示

    TextView tvSys;
    TextView tvDia;

    TextView tvHr;
    TextView tvMaxHr;
    TextView tvMinHr;
    TempStatusView tsvHr;

    TextView tvHrNormal;    //心率正常
    TextView tvHrQuick;     //心率过快
    TextView tvHrSlow;      //心率过缓
    TextView tvHrOccasionalArrhythmia;  //偶发性心律不齐
    TextView tvHrContinuousArrhythmia;   //连续性心律不齐
    TextView tvHrSevereArrhythmia;      //严重心律不齐

    TextView tvQrs;     //ECG分析
    TextView tvQtQts;
    TextView tvSt;

    TextView tvHeartOutput;     // 心输出
    TextView tvHeartContraction;    // 心收缩
    TextView tvVascularElasticityCoefficient;   // 血管弹性系数
    TextView tvVascularHardeningIndex;      // 血管硬化指数
    TextView tvVascularPeripheralResistance;    // 外周血管阻力
    TextView tvVascularAge; // 血管年龄

    TextView tvBloodPerfusionIndex; // 血流灌注指数
    TempStatusView tsvVascularWholeState;   // 血管整体状态
    TempStatusView tsvVascularAbnormalityRiskIndex; // 血管异常风险指数
    TempStatusView tsvBloodPressureTolerance;   // 血压耐受度
    TempStatusView tsvVascularAge;  // 血管年龄

    TextView tvSdnn;
    TextView tvRmssd;
    TextView tvPsi;
    TextView tvApen;    // APEn均值
    TextView tvSrd;     //    SRD均值
    TextView tvTp;      //    TP
    TextView tvVlf;     //    VLF
    TextView tvLf;      //   LF
    TextView tvHf;      //   HF
    TextView tvLfHf;

    TempStatusView tsvHrvTired;
    TempStatusView tsvSpiritPress;
    TempStatusView tsvStressTolerance;
    TempStatusView tsvPressureIndex;
    TextView tvRelax;
    TextView tvSpiritPress;
    TextView tvStressTolerance;
    TextView tvPressureIndex;

    /**
     * Both bitmaps are written on an io thread inside initView and set on the image views on the
     * main thread. onDestroy recycles them.
     */
    Bitmap mySelfBitmap;
    Bitmap normalBitmap;
    /**
     * These are the personal and reference pulse waves. initData fills them in place, either from
     * native code or by parsing stored strings, and initView offsets every sample before drawing.
     */
    int[] normalWaves;
    int[] myselfWaves;

    ImageView mySelfWaveIv;
    ImageView normalWaveIv;
    /**
     * Renders a wave array into a bitmap sized from the millimetre fields below.
     */
    WaveformPdfTask printPdfManager;
    /**
     * Pixels per millimetre, taken from DensityUtils in init. The grid cell sizes and the paper
     * size below are multiples of it.
     */
    float pxOfmm;
    float smallCallsize;
    float bigCallsize;
    float height;
    float width;

    /**
     * Both wave arrays are sized before any lifecycle call, so initData can write into them in
     * place. PpgWaveJni.getWave and the string parser both fill exactly these 375 slots.
     */
    public CardiovascularReportActivity() {
        normalWaves = new int[375];
        myselfWaves = new int[375];
    }

    /**
     * The result is indexed directly by the diagnostic code in initView. Slots 0 and 1 both hold
     * tip_1, so code n picks tip_n for 1 to 24 and code 0 also picks tip_1. A code below 0 or
     * above 24 throws ArrayIndexOutOfBoundsException, which initView catches.
     */
    private String[] getResultTips() {
        return new String[]{getString(R.string.cardiovascular_result_tip_1),
                getString(R.string.cardiovascular_result_tip_1),
                getString(R.string.cardiovascular_result_tip_2),
                getString(R.string.cardiovascular_result_tip_3),
                getString(R.string.cardiovascular_result_tip_4),
                getString(R.string.cardiovascular_result_tip_5),
                getString(R.string.cardiovascular_result_tip_6),
                getString(R.string.cardiovascular_result_tip_7),
                getString(R.string.cardiovascular_result_tip_8),
                getString(R.string.cardiovascular_result_tip_9),
                getString(R.string.cardiovascular_result_tip_10),
                getString(R.string.cardiovascular_result_tip_11),
                getString(R.string.cardiovascular_result_tip_12),
                getString(R.string.cardiovascular_result_tip_13),
                getString(R.string.cardiovascular_result_tip_14),
                getString(R.string.cardiovascular_result_tip_15),
                getString(R.string.cardiovascular_result_tip_16),
                getString(R.string.cardiovascular_result_tip_17),
                getString(R.string.cardiovascular_result_tip_18),
                getString(R.string.cardiovascular_result_tip_19),
                getString(R.string.cardiovascular_result_tip_20),
                getString(R.string.cardiovascular_result_tip_21),
                getString(R.string.cardiovascular_result_tip_22),
                getString(R.string.cardiovascular_result_tip_23),
                getString(R.string.cardiovascular_result_tip_24),
        };
    }

    /**
     * True when the activity is recreated from saved state. initData then rebuilds the table from
     * the bean for display but skips saving and uploading it.
     */
    private boolean mRestored;

    /**
     * The order matters. init reads the extras, the null check stops before anything dereferences
     * them, and initData runs before initView because initView reads mResultTable and the wave
     * arrays that initData fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestored = savedInstanceState != null;
        setContentView(R.layout.activity_cardiovascular_report);
        initTitle();
        init();

        // With neither extra present there is nothing to show. The return keeps initData and
        // initView from running, since both would dereference a null field.
        if (measureResultBean == null && mResultTable == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
        initData();
        initView();
    }

    /**
     * Reads the extras under the keys "MeasureResultBean" and "ResultTable"; either one may be
     * null, and onCreate checks the pair. It also creates the wave renderer and the density-based
     * drawing sizes.
     */
    protected void init() {
        measureResultBean = (MeasureResultBean) getIntent().getSerializableExtra("MeasureResultBean");
        mResultTable = (ResultTable) getIntent().getSerializableExtra("ResultTable");

        printPdfManager = new WaveformPdfTask(this);
        pxOfmm = DensityUtils.getPxOfMm(this);
        // Worked example: at 10 px per mm, the small cell is 10 px, the big cell 50 px, and the
        // paper is 1200 by 800 px. The renderer is then given 1201 by 801.
        smallCallsize = 1 * pxOfmm;
        bigCallsize = 5 * pxOfmm;
        //波形图纸的大小   画图波形的时候使用
        height = 80 * pxOfmm;
        width = 120 * pxOfmm;
    }

    /**
     * Binds each view and fills it from mResultTable in section order: blood pressure, heart rate
     * and its analysis flags, ECG intervals, vascular status, HRV stress values, the two wave
     * images, and the overall result line. The flag block, the HRV block and the result block each
     * have their own try/catch, so an exception in one does not stop the later sections.
     */
    private void initView() {
        tvResultNibp = (TextView) findViewById(R.id.tv_cardiovascular_result_nibp);
        rlHrvAnalysisContent = (RelativeLayout) findViewById(R.id.rl_hrv_analysis_content);
        tvHrvAnalysis = (TextView) findViewById(R.id.tv_hrv_analysis_label);

        tvSys = (TextView) findViewById(R.id.tv_sys);
        tvDia = (TextView) findViewById(R.id.tv_dia);
        // Both formatters receive systolic and diastolic together, so each display string can
        // depend on the pair.
        tvSys.setText(ValueFormatter.formatSystolic(mResultTable.getSys(), mResultTable.getDia()));
        tvDia.setText(ValueFormatter.formatDiastolic(mResultTable.getSys(), mResultTable.getDia()));

        tvHr = (TextView) findViewById(R.id.hr_value);

        tvMaxHr = (TextView) findViewById(R.id.hr_max_value);
        tvMinHr = (TextView) findViewById(R.id.hr_min_value);

        tsvHr = (TempStatusView) findViewById(R.id.hr_status_view);
        tvHrNormal = (TextView) findViewById(R.id.tv_heart_rate_analysis_result_normal);
        tvHrQuick = (TextView) findViewById(R.id.tv_heart_rate_analysis_result_quick);
        tvHrSlow = (TextView) findViewById(R.id.tv_heart_rate_analysis_result_slow);
        tvHrOccasionalArrhythmia = (TextView) findViewById(R.id.tv_heart_rate_analysis_result_occasional_arrhythmia);
        tvHrContinuousArrhythmia = (TextView) findViewById(R.id.tv_heart_rate_analysis_result_continuous_arrhythmia);
        tvHrSevereArrhythmia = (TextView) findViewById(R.id.tv_heart_rate_analysis_result_severe_arrhythmia);

        tvHr.setText(ValueFormatter.formatPressureValueAlt(mResultTable.getHr()));
        // getText returns a CharSequence. The leading empty string makes the + a String
        // concatenation, and the raw max and min values are appended without a formatter.
        tvMaxHr.setText("" + (getText(R.string.public_max_vlaue_colon)) + mResultTable.getMaxHr());
        tvMinHr.setText("" + (getText(R.string.public_min_vlaue_colon)) + mResultTable.getMinHr());
        // tsvHr is left at its default when the formatter shows the heart rate as "--".
        if (!"--".equalsIgnoreCase(ValueFormatter.formatPressureValueAlt(mResultTable.getHr()))) {
            tsvHr.setTempValue(mResultTable.getHr());
        }

        // setCompoundDrawables draws each drawable within its own bounds, so both get 48 by 48
        // pixel bounds first; with the default empty bounds the icons would draw at zero size. One
        // instance of each drawable is shared by all six labels.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bg_heart_rate_checked);
        drawable.setBounds(0, 0, 48, 48);
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.bg_heart_rate_unchecked);
        drawable1.setBounds(0, 0, 48, 48);
        try {
            // All six labels start with the unchecked icon, and each flag equal to 1 then swaps in
            // the checked icon. Several labels can be checked if a stored table has several flags
            // set.
            tvHrNormal.setCompoundDrawables(drawable1, null, null, null);
            tvHrSlow.setCompoundDrawables(drawable1, null, null, null);
            tvHrQuick.setCompoundDrawables(drawable1, null, null, null);

            tvHrOccasionalArrhythmia.setCompoundDrawables(drawable1, null, null, null);
            tvHrContinuousArrhythmia.setCompoundDrawables(drawable1, null, null, null);
            tvHrSevereArrhythmia.setCompoundDrawables(drawable1, null, null, null);
            // 为1 代表有此问题
            if (1 == mResultTable.getDxxl()) {
                tvHrNormal.setCompoundDrawables(drawable, null, null, null);
            }

            if (1 == mResultTable.getXdgh()) {
                tvHrSlow.setCompoundDrawables(drawable, null, null, null);
            }
            if (1 == mResultTable.getXdgs()) {
                tvHrQuick.setCompoundDrawables(drawable, null, null, null);
            }

            if (1 == mResultTable.getIrregular_xlbq()) {
                tvHrOccasionalArrhythmia.setCompoundDrawables(drawable, null, null, null);
            }

            if (1 == mResultTable.getContinuous_xlbq()) {
                tvHrContinuousArrhythmia.setCompoundDrawables(drawable, null, null, null);
            }

            if (1 == mResultTable.getSevere_xlbq()) {
                tvHrSevereArrhythmia.setCompoundDrawables(drawable, null, null, null);
            }
            // When all six flags are 0, the six labels and the ECG wave analysis button are
            // hidden, so that detail screen cannot be opened from here. initData sets at most one
            // of these flags to 1; an hrAnalyResult outside 0 to 5 sets none, which leads here.
            if (mResultTable.getDxxl() == 0 && mResultTable.getXdgh() == 0 && mResultTable.getXdgs() == 0 && mResultTable.getIrregular_xlbq() == 0 &&
                    mResultTable.getContinuous_xlbq() == 0 && mResultTable.getSevere_xlbq() == 0) {
                tvHrNormal.setVisibility(View.GONE);
                tvHrSlow.setVisibility(View.GONE);
                tvHrQuick.setVisibility(View.GONE);
                tvHrOccasionalArrhythmia.setVisibility(View.GONE);
                tvHrContinuousArrhythmia.setVisibility(View.GONE);
                tvHrSevereArrhythmia.setVisibility(View.GONE);
                findViewById(R.id.tv_heart_ecg_wave_analysis).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvQrs = (TextView) findViewById(R.id.heart_ecg_wave_analysis_qrs);
        tvQtQts = (TextView) findViewById(R.id.heart_ecg_wave_analysis_qt_qtc);
        tvSt = (TextView) findViewById(R.id.heart_ecg_wave_analysis_st);
        // Each interval value is concatenated into a String first, so the format strings receive
        // string arguments rather than numbers.
        tvQrs.setText(String.format(getString(R.string.heart_ecg_wave_analysis_QRS), "" + mResultTable.getQrs()));
        tvQtQts.setText(String.format(getString(R.string.heart_ecg_wave_analysis_QT_QTC), "" + mResultTable.getQt(), "" + mResultTable.getQtc()));
        tvSt.setText(String.format(getString(R.string.heart_ecg_wave_analysis_ST), "" + mResultTable.getSt()));

        tvHeartOutput = (TextView) findViewById(R.id.tv_vascular_param_heart_output);
        tvHeartContraction = (TextView) findViewById(R.id.tv_vascular_param_heart_contraction);
        tvVascularElasticityCoefficient = (TextView) findViewById(R.id.tv_vascular_param_vascular_elasticity_coefficient);
        tvVascularHardeningIndex = (TextView) findViewById(R.id.tv_vascular_param_vascular_hardening_index);
        tvVascularPeripheralResistance = (TextView) findViewById(R.id.tv_vascular_param_peripheral_resistance);
        tvVascularAge = (TextView) findViewById(R.id.tv_vascular_param_vascular_age);
        tvBloodPerfusionIndex = (TextView) findViewById(R.id.tv_vascular_param_blood_perfusion_index);
        tsvVascularWholeState = (TempStatusView) findViewById(R.id.view_vascular_param_vascular_whole_state);
        tsvVascularAbnormalityRiskIndex = (TempStatusView) findViewById(R.id.view_vascular_param_vascular_abnormality_risk_index);
        tsvBloodPressureTolerance = (TempStatusView) findViewById(R.id.view_vascular_param_blood_pressure_tolerance);
        tsvVascularAge = (TempStatusView) findViewById(R.id.view_vascular_param_vascular_age);
        // The first three status views take values that initData stored as the native result times
        // 100 and truncated. Vascular age is stored as a plain int cast.
        tsvVascularWholeState.setTempValue(mResultTable.getVascular_global_state());
        tsvVascularAbnormalityRiskIndex.setTempValue(mResultTable.getVascular_abnormal_risk_index());
        tsvBloodPressureTolerance.setTempValue(mResultTable.getVascular_pressure_tolerance());
        tsvVascularAge.setTempValue(mResultTable.getVascular_age());
        tvSdnn = (TextView) findViewById(R.id.tv_hrv_analysis_sdnn);
        tvRmssd = (TextView) findViewById(R.id.tv_hrv_analysis_rmssd);
        tvPsi = (TextView) findViewById(R.id.tv_hrv_analysis_psi);
        tvApen = (TextView) findViewById(R.id.tv_hrv_analysis_apen);
        tvSrd = (TextView) findViewById(R.id.tv_hrv_analysis_srd);
        tvTp = (TextView) findViewById(R.id.tv_hrv_analysis_tp);
        tvVlf = (TextView) findViewById(R.id.tv_hrv_analysis_vlf);
        tvLf = (TextView) findViewById(R.id.tv_hrv_analysis_lf);
        tvHf = (TextView) findViewById(R.id.tv_hrv_analysis_hf);
        tvLfHf = (TextView) findViewById(R.id.tv_hrv_analysis_lf_hf);
        tsvHrvTired = (TempStatusView) findViewById(R.id.view_hrv_tired);
        tsvSpiritPress = (TempStatusView) findViewById(R.id.view_hrv_analysis_spirit_press);
        tsvStressTolerance = (TempStatusView) findViewById(R.id.view_hrv_analysis_stress_tolerance);
        tsvPressureIndex = (TempStatusView) findViewById(R.id.view_hrv_analysis_pressure_index);
        tvRelax = (TextView) findViewById(R.id.tv_hrv_analysis_relax);
        tvSpiritPress = (TextView) findViewById(R.id.tv_hrv_analysis_spirit_press);
        tvStressTolerance = (TextView) findViewById(R.id.tv_hrv_analysis_stress_tolerance);
        tvPressureIndex = (TextView) findViewById(R.id.tv_hrv_analysis_pressure_index);

        try {
            // The whole HRV block is hidden when tired is 100 and the other three values are 0.
            // initData stores tired as 100 minus relax, so a relax of 0 with zero stress values
            // gives this case.
            if (100 == mResultTable.getTired() && mResultTable.getJsyl() == 0 && mResultTable.getKynl() == 0 && mResultTable.getYlzs() == 0) {
                rlHrvAnalysisContent.setVisibility(View.GONE);
                tvHrvAnalysis.setVisibility(View.GONE);
            } else {
                // Reverses initData's conversion: a relax of 70 is stored as tired 30 and shown
                // again here as 70.
                int relax = 100 - mResultTable.getTired();
                int spiritPress = mResultTable.getJsyl();
                int stressTolerance = mResultTable.getKynl();
                int pressureIndex = mResultTable.getYlzs();

                tvRelax.setText(String.format(getString(R.string.hrv_analysis_relax), relax));
                tvSpiritPress.setText(String.format(getString(R.string.hrv_analysis_spirit_press), spiritPress));
                tvStressTolerance.setText(String.format(getString(R.string.hrv_analysis_stress_tolerance), stressTolerance));
                tvPressureIndex.setText(String.format(getString(R.string.hrv_analysis_pressure_index), pressureIndex));

                tsvHrvTired.setTempValue(relax);
                tsvSpiritPress.setTempValue(spiritPress);
                tsvStressTolerance.setTempValue(stressTolerance);
                tsvPressureIndex.setTempValue(pressureIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mySelfWaveIv = (ImageView) findViewById(R.id.iv_cardiovascular_wave_myself);
        normalWaveIv = (ImageView) findViewById(R.id.iv_cardiovascular_wave_normal);

        // The loading view stays up until the wave bitmaps arrive or rendering fails.
        showLoading(getString(R.string.public_wait), true);
        // The subscribe body runs on an io thread. delay holds the single emission for one second,
        // and observeOn moves onNext and onError to the main thread, so the image views are only
        // touched there.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Adds 1848 to every sample in place before drawing. initData has already written
                // the unshifted arrays into the table, so the stored strings and the drawn wave
                // differ by this constant.
                for (int i = 0; i < myselfWaves.length; i++) {
                    myselfWaves[i] += 1848;
                }
                // The arguments are the samples, 4.0f as given, the sample count, the 1 mm and 5
                // mm cell sizes, and the paper size truncated to int plus one pixel.
                mySelfBitmap = printPdfManager.renderWideWaveBitmap(CardiovascularReportActivity.this, myselfWaves, 4.0f, myselfWaves.length, smallCallsize,bigCallsize, (int) width + 1, (int) height + 1);

                for (int i = 0; i < normalWaves.length; i++) {
                    normalWaves[i] += 1848;
                }
                normalBitmap = printPdfManager.renderWideWaveBitmap(CardiovascularReportActivity.this, normalWaves, 4.0f, normalWaves.length, smallCallsize, bigCallsize, (int) width + 1, (int) height + 1);

                // One value signals that both bitmaps are ready; the value itself is not read.
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(Integer value) {
                hideLoading();
                // The bitmaps were assigned on the io thread before the emission, so they are set
                // here after both renders have finished.
                mySelfWaveIv.setImageBitmap(mySelfBitmap);
                normalWaveIv.setImageBitmap(normalBitmap);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });


        tvResult = (TextView) findViewById(R.id.tv_cardiovascular_result);
        tvResultTip = (TextView) findViewById(R.id.tv_cardiovascular_result_tip);
        try {
            // This code selects both the tip and the coloured summary. For an out-of-range code,
            // getResultTips throws after the title is set, and the catch leaves the tip and
            // summary empty.
            int result = mResultTable.getCardiovscularResult();

            String cardiovascularResult = getString(R.string.cardiovascular_result);
            tvResult.setText(cardiovascularResult);

            String tip = getResultTips()[result];
            tvResultTip.setText(String.format(getString(R.string.cardiovascular_tip), tip));

            // showResultView returns HTML with font tags, so the text goes through Html.fromHtml
            // for the orange parts to render.
            String tvNibpResult = showResultView(result);
            tvResultNibp.setText(Html.fromHtml(tvNibpResult));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These four views are the only ones given this listener, and onClick has a case for each.
        findViewById(R.id.tv_cardiovascular_analysis).setOnClickListener(this);
        findViewById(R.id.tv_hrv_analysis).setOnClickListener(this);
        findViewById(R.id.tv_heart_ecg_wave_analysis).setOnClickListener(this);
        findViewById(R.id.tv_ppg_wave_analysis).setOnClickListener(this);

    }

    /**
     * If mResultTable came from the intent, only the wave arrays are restored from its stored
     * strings. Otherwise a full table is built from measureResultBean, the user and device
     * singletons, ReportConfig, calibration values and the native analysis getters. That table is
     * then saved and uploaded unless the screen was recreated.
     */
    protected void initData() {
        // userInfo is only used in the build branch.
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        if (mResultTable == null) {
            mResultTable = new ResultTable();
            mResultTable.setAccount(userInfo.getAccount());
            mResultTable.setPid(userInfo.getPid());
            // The report path from ReportConfig becomes the uuid. uploadMeasureData and uploadFile
            // later use it as the key to find the saved row and its pending files.
            mResultTable.setUuid(ReportConfig.getInstance().getReportPath());
            mResultTable.setMinHr(measureResultBean.getMinHr());
            mResultTable.setMaxHr(measureResultBean.getMaxHr());
            // These fields are set to constants here; no measurement value feeds them.
            mResultTable.setnPid1(0L);
            mResultTable.setNcsys1(0);
            mResultTable.setNcdia1(0);
            mResultTable.setNpid2(0L);
            mResultTable.setNcsys2(0);
            mResultTable.setNcdia2(0);
            mResultTable.setPpt0(0);
            mResultTable.setStatus(1);
            mResultTable.setLocateId(17);
            mResultTable.setSyncsys(measureResultBean.getSyncSys());
            mResultTable.setSyncdia(measureResultBean.getSyncDia());
            mResultTable.setBptag(ReportConfig.getInstance().getUserName());
            mResultTable.setCategory("enhs");
            // The start and end times come from ReportConfig, not from the measurement bean.
            long mStartTime = ReportConfig.getInstance().getStartTime();
            long mEndTime = ReportConfig.getInstance().getEndTime();
            mResultTable.setSts(mStartTime);
            mResultTable.setEts(mEndTime);
            mResultTable.setHumidity("-1000");
            mResultTable.setTemperature("-1000");
            mResultTable.setFingertip("-1000");
            mResultTable.setAtoms("-1000");
            mResultTable.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
            // 版本，固件版本
            mResultTable.setFirmware(DeviceInfo.getInstance().getVersion());
            // 收缩压结果
            mResultTable.setSys(measureResultBean.getSys());
            mResultTable.setDia(measureResultBean.getDia());
            mResultTable.setHr(measureResultBean.getHr());

            // 补测结果，无
            mResultTable.setCsys(0);
            mResultTable.setCdia(0);
            mResultTable.setTea(0);
            mResultTable.setCoffee(0);
            mResultTable.setAlcohol(0);
            mResultTable.setSmoke(0);
            // 运动状态
            mResultTable.setSport(0);
            mResultTable.setNight(0);
            mResultTable.setNoon(0);
            mResultTable.setMposture(0);

            //  HRV微循环健康评估
            // 疲劳
            mResultTable.setTired(100 - measureResultBean.getRelax());
            // 情志压力
            mResultTable.setJsyl(measureResultBean.getSpiritPress());
            // 抗压能力
            mResultTable.setKynl(measureResultBean.getPressureEnable());
            // 压力指数
            mResultTable.setYlzs(measureResultBean.getPressureIndex());

            // Type 5 gives "410"; type 3 and any other type give "412".
            if (DeviceInfo.getInstance().getType() == 3) {
                mResultTable.setDevice(String.valueOf(412));
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mResultTable.setDevice(String.valueOf(410));
            } else {
                mResultTable.setDevice(String.valueOf(412));
            }

            mResultTable.setSpo2(measureResultBean.getSpo2());

            // A pid of 0 marks the row as uploaded from the start; any other pid leaves the flag
            // at 0.
            if (mResultTable.getPid() == 0L) {
                mResultTable.setIsUploadSuccess(1);
            } else {
                mResultTable.setIsUploadSuccess(0);
            }

            // Maps hrAnalyResult 0 to 5 onto exactly one of the six flags that initView reads. Any
            // other value sets none, which hides the heart-rate analysis labels.
            switch (measureResultBean.getHrAnalyResult()) {
                case 0:
                    mResultTable.setDxxl(1);
                    break;
                case 1:
                    mResultTable.setXdgh(1);
                    break;
                case 2:
                    mResultTable.setXdgs(1);
                    break;
                case 3:
                    mResultTable.setIrregular_xlbq(1);
                    break;
                case 4:
                    mResultTable.setContinuous_xlbq(1);
                    break;
                case 5:
                    mResultTable.setSevere_xlbq(1);
                    break;
            }

            mResultTable.setCtype(1);

            // getTotalRisk fills the three slots in place. They are stored in array order as the
            // heart, aortic and perl_cir risks.
            int[] riskValue = new int[3];
            CardioVasAnalyAlgJni.getTotalRisk(riskValue);
            mResultTable.setHeart_abnormal_risk(riskValue[0]);
            mResultTable.setAortic_abnormal_risk(riskValue[1]);
            mResultTable.setPerl_cir_abnormal_risk(riskValue[2]);


            // Both getWave calls get the same user and calibration array. The last argument is 0
            // for the personal array and 1 for the reference array.
            ChangeCaliValueBean changeCaliValueBean = CaliValueManager.getInstance().getCaliValue();
            PpgWaveJni.getWave(UserInfo.getUserInfoIntArray(userInfo, changeCaliValueBean), myselfWaves, 0);
            PpgWaveJni.getWave(UserInfo.getUserInfoIntArray(userInfo, changeCaliValueBean), normalWaves, 1);
            // Arrays.toString stores each wave as "[a, b, ...]", the form that the else branch
            // below parses back into the arrays.
            mResultTable.setSelf_wave(Arrays.toString(myselfWaves));
            mResultTable.setNormal_wave(Arrays.toString(normalWaves));

            mResultTable.setQrs(measureResultBean.getQrs());
            mResultTable.setQt(measureResultBean.getQt());
            mResultTable.setQtc(measureResultBean.getQtc());
            mResultTable.setSt(measureResultBean.getSt());

            // These getters take no arguments and return the native library's latest analysis
            // values. This method copies them into the table, and the rest of the screen reads the
            // table rather than the library.
            mResultTable.setCardiac_output(CardioVasAnalyAlgJni.getCo());
            mResultTable.setCardioconstriction(CardioVasAnalyAlgJni.getContraction());
            mResultTable.setVascular_elastic_coefficient(CardioVasAnalyAlgJni.getVasElaCoef());
            mResultTable.setVascular_hardening_coefficient(CardioVasAnalyAlgJni.getVasAgeCoef());
            mResultTable.setPeripheral_resistance(CardioVasAnalyAlgJni.getPeripheralRsstn());
            mResultTable.setVascular_age((int) CardioVasAnalyAlgJni.getVasAge());
            mResultTable.setBlood_perfusion_index(CardioVasAnalyAlgJni.getPerfusionIdx());
            // Fractional native results are scaled by 100 and truncated to int, so 0.756 is stored
            // as 75. initView passes these stored ints to its status views.
            mResultTable.setVascular_global_state((int) (CardioVasAnalyAlgJni.getVasState() * 100));
            mResultTable.setVascular_abnormal_risk_index((int) (CardioVasAnalyAlgJni.getVasRiskIdx() * 100));
            mResultTable.setVascular_pressure_tolerance((int) (CardioVasAnalyAlgJni.getBptolerance() * 100));

            // getHRVTimerPm fills the array in place. Slots 0 to 3 are stored and slot 4 is not
            // read. The body pressure index is taken from measureResultBean, not from this array.
            int[] hrvTimerPm = new int[5];
            HRVJni.getHRVTimerPm(hrvTimerPm, hrvTimerPm.length);
            mResultTable.setPulse_mean_deviation(hrvTimerPm[0]);
            mResultTable.setRmssd_mean_deviation(hrvTimerPm[1]);
            mResultTable.setBody_pressure_index(measureResultBean.getPressureIndex());
            mResultTable.setApen_mean_deviation(hrvTimerPm[2]);
            mResultTable.setSrd_mean_deviation(hrvTimerPm[3]);

            // All seven frequency slots are stored, in array order.
            float[] hrvFreqPm = new float[7];
            HRVJni.getHRVFreqPm(hrvFreqPm, hrvFreqPm.length);
            mResultTable.setTp_mean_deviation(hrvFreqPm[0]);
            mResultTable.setVlf_mean_deviation(hrvFreqPm[1]);
            mResultTable.setSympathetic_activity(hrvFreqPm[2]);
            mResultTable.setParasympathetic_activity(hrvFreqPm[3]);
            mResultTable.setLfNorm(hrvFreqPm[4]);
            mResultTable.setHfNorm(hrvFreqPm[5]);
            mResultTable.setAutonomic_nerve_equilibrium(hrvFreqPm[6]);

            // This code drives the tip and the summary in initView. getResultTips has entries for
            // 0 to 24, and showResultView composes text for 1 to 24.
            int diagnosticSug = CardioVasAnalyAlgJni.getDiagnosticSug();
            mResultTable.setCardiovscularResult(diagnosticSug);

            mResultTable.setHrvWave(measureResultBean.getHrvWave());

            mResultTable.setHb(CardioVasAnalyAlgJni.getMajorPulseAmp());
            mResultTable.setTab(CardioVasAnalyAlgJni.getTab());
            mResultTable.setHd(CardioVasAnalyAlgJni.getHd());
            mResultTable.setTbd(CardioVasAnalyAlgJni.getTbd());
            mResultTable.setHc(CardioVasAnalyAlgJni.getHc());
            mResultTable.setT(CardioVasAnalyAlgJni.getT());
            mResultTable.setSI((int) (CardioVasAnalyAlgJni.getSI() * 100));
            mResultTable.setRI(CardioVasAnalyAlgJni.getRI());
            mResultTable.setPVI(CardioVasAnalyAlgJni.getPVI());
            // Like the vascular status values, these four native results are scaled by 100 and
            // truncated before storing.
            mResultTable.setHeart_beat_volume((int) (CardioVasAnalyAlgJni.getHrCo() * 100));
            mResultTable.setVascular_compliance((int) (CardioVasAnalyAlgJni.getVasCompliance() * 100));
            mResultTable.setCirculation_volume((int) (CardioVasAnalyAlgJni.getCirbloodVol() * 100));
            mResultTable.setPwv((int) (CardioVasAnalyAlgJni.getPWV() * 100));

            LogUtils.debug(TAG,"mresultTable="+mResultTable.toString());
            // The row must be saved before uploadMeasureData runs. The upload listener looks the
            // row up again by uuid to get its mid, and that lookup finds nothing for an unsaved
            // row. A recreated screen has saved and uploaded it already.
            if (!mRestored) {
                mResultTable.save();

                // 测量结果上传至服务器
                uploadMeasureData(mResultTable);
            }
        } else {
            // Restores the two wave arrays from the stored strings. Brackets are removed, the rest
            // is split on commas, and each part is trimmed before parsing, so "[12, -3]" gives 12
            // and -3. Both loops share one try: a null string, a bad number or fewer than 375
            // parts stops parsing. The samples not yet reached keep their earlier values, which
            // are zero for a fresh array.
            try {
                String[] myselfString = mResultTable.getSelf_wave().replaceAll("\\[", "").replaceAll("\\]", "").split(",");
                for (int i = 0; i < myselfWaves.length; i++) {
                    myselfWaves[i] = Integer.parseInt(myselfString[i].trim());
                }

                String[] normalString = mResultTable.getNormal_wave().replaceAll("\\[", "").replaceAll("\\]", "").split(",");
                for (int i = 0; i < normalWaves.length; i++) {
                    normalWaves[i] = Integer.parseInt(normalString[i].trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the result upload and, without waiting for it, tries a file upload keyed by the row's
     * uuid. When the result upload reports state 0, 402 or 971, the saved row is found again by
     * uuid and files keyed by its mid are uploaded too. The loading view is hidden by whichever
     * listener reports first.
     */
    private void uploadMeasureData(ResultTable table) {
        showLoading(getString(R.string.update_ing), true);
        // A final reference that the anonymous listener can capture, used to read the uuid once
        // the upload reports back.
        final ResultTable measureDataTable = table;
        ResultUploader resultUploader = new ResultUploader(measureDataTable);
        resultUploader.addListener(new ResultUploader.UploadListener() {
            @Override
            public void onMeasureFileUploadComplete(int state) {
                hideLoading();
                LogUtils.info(CardiovascularReportActivity.class.getSimpleName(), "测量结果: state " + state);
                // Posted for every reported state, before the state is checked.
                org.greenrobot.eventbus.EventBus.getDefault().post("ReportLoadCardiovascular");
                if (state == 0 || state == 402 || state == 971) {
                    // If no saved row has this uuid, the second file upload is not tried.
                    ResultTable item = ResultTable.findItemByUuid(measureDataTable.getUuid());
                    if (item != null) {
                        uploadFile("" + item.getMid());
                    }
                }
            }
        });

        resultUploader.start();
        uploadFile(table.getUuid());
    }

    /**
     * Looks up a file record not yet uploaded, using the key given: the uuid as text or the row's
     * mid as text. When no record matches, nothing is uploaded and no listener is added.
     */
    private void uploadFile(String measureNum) {
        String uuid = measureNum;
        final UploadFileTable table = UploadFileTable.findUnUploadedTableDB(uuid);
        if (table != null) {
            FileUploader fileUploader = new FileUploader(table);
            fileUploader.addListener(new FileUploader.FileUploadListener() {
                @Override
                public void onMeasureFileUploadComplete(int state) {
                    hideLoading();
                    LogUtils.info(NibpSingleResultActivity.class.getSimpleName(), "测量文件和波形文件: state " + state);
                    org.greenrobot.eventbus.EventBus.getDefault().post("ReportLoadSingleMeasure");
                    // Only states 0 and 402 mark the record as uploaded, using its measurement
                    // number and type. Any other state leaves its upload flag unchanged.
                    if (state == 0 || state == 402) {
                        UploadFileTable.updateIsUploadState(table.getMeaNum(), 1, table.getType());
                    }
                }
            });
            fileUploader.upload();
        }
    }

    @Override
    public void onClick(View v) {
        // Each detail screen receives the whole ResultTable under the same "ResultTable" extra key
        // that init reads.
        Intent intent = new Intent();
        intent.putExtra("ResultTable", mResultTable);
        switch (v.getId()) {
            case R.id.tv_cardiovascular_analysis:
                intent.setClass(this, CardiovascularDetailActivity.class);
                break;
            case R.id.tv_hrv_analysis:
                intent.setClass(this, CardiovascularHrvDetailActivity.class);
                break;
            case R.id.tv_heart_ecg_wave_analysis:
                intent.setClass(this, CardiovascularHrDetailActivity.class);
                break;
            case R.id.tv_ppg_wave_analysis:
                intent.setClass(this, CardiovascularPPGDetailActivity.class);
                break;
        }
        startActivity(intent);
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        this.setTitle(R.string.cardiovascular_measure);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmaps' pixel memory. Either bitmap is still null if rendering failed or has
        // not yet finished.
        if (mySelfBitmap != null) {
            mySelfBitmap.recycle();
        }
        if (normalBitmap != null) {
            normalBitmap.recycle();
        }
        LogUtils.info("ResultActivity", "调用onDestroy");
    }

    /**
     * 心脑血管检测结果
     */

    private String showResultView(int result) {
        // Composes the summary as HTML from the diagnostic code. Code 1 gives one fixed string.
        // Codes 2 to 24 are built from three parts, the first two each followed by "、" and the
        // last by "。". The blood pressure part is normal for codes 2 to 8, high for 9 to 16 and
        // low for 17 to 24. The heart-rate part depends on the code's position within its block,
        // and the risk part on whether the code is even. Any other code, such as 0, gives an empty
        // string.
        StringBuffer sb = new StringBuffer();

        if (result == 1) {
            sb.append(getString(R.string.cardiovascular_result_1));
        } else {
            switch (result) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    sb.append(getString(R.string.cardiovascular_result_nibp_nomral));
                    sb.append("、");
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    // Abnormal parts are wrapped in an orange font tag, which Html.fromHtml
                    // renders as coloured text; normal parts stay plain.
                    sb.append("<font color=\"#FF833C\">");
                    sb.append(getString(R.string.cardiovascular_result_nibp_high));
                    sb.append("</font>");
                    sb.append("、");
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    sb.append("<font color=\"#FF833C\">");
                    sb.append(getString(R.string.cardiovascular_result_nibp_low));
                    sb.append("</font>");
                    sb.append("、");
                    break;
            }

            // Heart-rate part: 2, 9 and 10, and 17 and 18 are normal. In each block the next two
            // codes are fast, then slow, then irregular, so 12 is fast and 22 is slow.
            switch (result) {
                case 2:
                case 9:
                case 10:
                case 17:
                case 18:
                    sb.append(getString(R.string.cardiovascular_result_hr_normal));
                    sb.append("、");
                    break;
                case 3:
                case 4:
                case 11:
                case 12:
                case 19:
                case 20:
                    sb.append("<font color=\"#FF833C\">");
                    sb.append(getString(R.string.cardiovascular_result_hr_fast));
                    sb.append("</font>");
                    sb.append("、");
                    break;
                case 5:
                case 6:
                case 13:
                case 14:
                case 21:
                case 22:
                    sb.append("<font color=\"#FF833C\">");
                    sb.append(getString(R.string.cardiovascular_result_hr_slow));
                    sb.append("</font>");
                    sb.append("、");
                    break;
                case 7:
                case 8:
                case 15:
                case 16:
                case 23:
                case 24:
                    sb.append("<font color=\"#FF833C\">");
                    sb.append(getString(R.string.cardiovascular_result_hr_irregular));
                    sb.append("</font>");
                    sb.append("、");
                    break;
            }

            // Even codes end with the orange risk text, and odd codes from 3 to 23 end with the
            // normal text. Tracing 12 gives high pressure, fast rate and risk, each in orange,
            // joined by "、" and ended by "。".
            switch (result) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                case 20:
                case 22:
                case 24:
                    sb.append("<font color=\"#FF833C\">");
                    sb.append(getString(R.string.cardiovascular_result_cardiovascular_risk));
                    sb.append("</font>");
                    sb.append("。");
                    break;
                case 3:
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 19:
                case 21:
                case 23:
                    sb.append(getString(R.string.cardiovascular_result_cardiovascular_normal));
                    sb.append("。");
                    break;
            }
        }

        return sb.toString();
    }
}
