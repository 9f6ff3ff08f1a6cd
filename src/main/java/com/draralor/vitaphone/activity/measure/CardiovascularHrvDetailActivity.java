/*
 * Shows the heart rate variability values of one measurement result, passed in the intent as a
 * ResultTable, then loads and draws its HRV waveform. The waveform comes from a local file named
 * by the result if that file exists; otherwise a gzipped file is downloaded into a per-account
 * folder. When the download completes, the file goes to HrvWaveReader, whose callback copies the
 * samples into hrvWaves for drawWave. drawWave renders a bitmap off the main thread and shows it
 * on the main thread, and onDestroy recycles it.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.test.WaveformPdfTask;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.ecg.file.HrvWaveReader;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CardiovascularHrvDetailActivity extends BaseTitleActivity implements View.OnClickListener , HrvWaveReader.WaveReadCallback, FileDownloader.DownloadListener{

    private ResultTable mResultTable;
    TextView tvSdnn;
    TextView tvRmssd;
    TextView tvPsi;
    TextView tvApen;
    TextView tvSrd;
    TextView tvTp;
    TextView tvVlf;
    TextView tvLf;
    TextView tvHf;
    TextView tvLfNorm;
    TextView tvHfNorm;
    TextView tvLfHf;
    /**
     * Folder and name of the downloaded waveform, both set in init; onDownloadComplete rebuilds
     * the file from them rather than from its own filePath argument.
     */
    private String fileSavePath = null;
    private String fileName = null;

    HrvWaveReader hrvWaveParseManager;
    View errorView;
    TextView tvInfo;
    ImageButton ibRetryDownload;

    /**
     * Filled by onReadWaveOver and then shifted in place by drawWave on a background thread.
     */
    int[] hrvWaves;
    ImageView ivHrvWave;
    Bitmap hrWaveBitmap;
    /**
     * Set to 50 mm in init, but drawWave replaces it with a width that grows with the sample
     * count.
     */
    float width;
    float height;
    /**
     * Pixels per millimetre from DensityUtils; every size below is a millimetre count multiplied
     * by this.
     */
    float pxOfmm;
    float smallCallsize;
    float bigCallsize;

    WaveformPdfTask printPdfManager;


    // download attempts left before giving up
    private int num = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardiovascular_hrv_detail);
        initTitle();
        init();
        if (mResultTable == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
        // initView must run before initReplayFile, because the offline path in downloadFile writes
        // to errorView and tvInfo.
        initView();
        initReplayFile();
    }


    protected void init() {
        mResultTable = (ResultTable) getIntent().getSerializableExtra("ResultTable");

        printPdfManager = new WaveformPdfTask(this);
        pxOfmm = DensityUtils.getDotsPerMm(this);
        // Sets grid cells of 1 mm and 5 mm and a 50 mm high canvas, all converted to pixels.
        smallCallsize = pxOfmm * 1;
        bigCallsize = pxOfmm * 5;
        height = pxOfmm * 50;
        width = pxOfmm * 50;

        hrvWaveParseManager = new HrvWaveReader();
        hrvWaveParseManager.setListener(this);

        // Without a result there is no id or account to name the file, and onCreate then finishes
        // the screen.
        if (mResultTable == null) {
            return;
        }
        // For example, hrvwave id 42 gives "42.txt.gz", saved under the download data path
        // followed by the account and a slash.
        fileName = mResultTable.getHrvwave_id() + ".txt.gz";
        fileSavePath = PathUtils.getFullPath(getResources().getString(R.string.download_measure_data_path)) + mResultTable.getAccount() + "/";
    }

    private void initView() {
        tvSdnn = (TextView) findViewById(R.id.tv_hrv_analysis_sdnn);
        tvRmssd = (TextView) findViewById(R.id.tv_hrv_analysis_rmssd);
        tvPsi = (TextView) findViewById(R.id.tv_hrv_analysis_psi);
        tvApen = (TextView) findViewById(R.id.tv_hrv_analysis_apen);
        tvSrd = (TextView) findViewById(R.id.tv_hrv_analysis_srd);
        tvTp = (TextView) findViewById(R.id.tv_hrv_analysis_tp);
        tvVlf = (TextView) findViewById(R.id.tv_hrv_analysis_vlf);
        tvLf = (TextView) findViewById(R.id.tv_hrv_analysis_lf);
        tvHf = (TextView) findViewById(R.id.tv_hrv_analysis_hf);
        tvLfNorm = (TextView) findViewById(R.id.tv_hrv_analysis_lf_norm);
        tvHfNorm = (TextView) findViewById(R.id.tv_hrv_analysis_hf_norm);
        tvLfHf = (TextView) findViewById(R.id.tv_hrv_analysis_lf_hf);

        tvSdnn.setText(mResultTable.getPulse_mean_deviation() + " ms");
        tvRmssd.setText(mResultTable.getRmssd_mean_deviation() + " ms");
        tvPsi.setText(mResultTable.getBody_pressure_index() + "");
        tvApen.setText(mResultTable.getApen_mean_deviation() + "" + " %");
        tvSrd.setText( "" + String.format("%.2f", mResultTable.getSrd_mean_deviation() / 100f));
        tvTp.setText( String.format("%.2f", mResultTable.getTp_mean_deviation()) + " ms²");
        tvVlf.setText(String.format("%.2f", mResultTable.getVlf_mean_deviation()) + " ms²");
        tvLf.setText(String.format("%.2f", mResultTable.getSympathetic_activity()) + " ms²");
        tvLfNorm.setText("" + String.format("%.2f", mResultTable.getLfNorm()));
        tvHfNorm.setText("" + String.format("%.2f", mResultTable.getHfNorm()));
        tvHf.setText(String.format("%.2f", mResultTable.getParasympathetic_activity()) + " ms²");
        tvLfHf.setText("" + String.format("%.2f", mResultTable.getAutonomic_nerve_equilibrium() / 100f));

        ivHrvWave = (ImageView) findViewById(R.id.iv_hrv_wave);
        errorView = findViewById(R.id.rl_error_view);
        tvInfo = (TextView) findViewById(R.id.tv_error_info);
        ibRetryDownload = (ImageButton) findViewById(R.id.ib_retry_download);
        ibRetryDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_retry_download || v.getId() == R.id.rl_error_view) {

            String url = HttpUtils.getBaseUrl() + getString(R.string.cardiovascular_hrv_wave_file, mResultTable.getPid() + "", mResultTable.getHrvwave_id() + "");

            String localPath = fileSavePath + fileName;
            File file = new File(localPath);
            // An existing copy is deleted before the retry writes to the same path.
            if (file.exists()) {
                file.delete();
            }
            downloadFile(url, localPath);
        }
    }


    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.hrv_analysis_detail);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap built by drawWave; it is null if no waveform was ever drawn.
        if(hrWaveBitmap != null)
        {
            hrWaveBitmap.recycle();
        }
        LogUtils.info("ResultActivity", "调用onDestroy");
    }

    private void initReplayFile()
    {
        // A local path stored in the result takes precedence when that file exists. Otherwise,
        // including when the path is empty, the file is downloaded.
        if (!TextUtils.isEmpty(mResultTable.getHrvWave()))
        {
            File file = new File(mResultTable.getHrvWave());
            if (file.exists()) {
                // The loading dialog shown here is hidden by drawWave's observer once the bitmap
                // is ready or its rendering fails.
                showLoading(getString(R.string.public_wait),true);
                hrvWaveParseManager.readWave(file);
                return;
            }
        }
        String url = HttpUtils.getBaseUrl() + getString(R.string.cardiovascular_hrv_wave_file, mResultTable.getPid() + "", mResultTable.getHrvwave_id() + "");
        downloadFile(url, fileSavePath + fileName);
    }

    private void downloadFile(String url, String filePath)
    {
        // When offline, no download starts and the attempt counter is left untouched; the error
        // view offers the retry button instead.
        if(AppUtils.isNetworkConnected(this))
        {
            showLoading(getString(R.string.public_wait),true);
            BravitecApplication.getInstance().getAppComponent().getDownloadManager().download(url, filePath, this);
        }else
        {
            errorView.setVisibility(View.VISIBLE);
            errorView.bringToFront();
            tvInfo.setText(getString(R.string.net_error));
        }
    }

    /**
     * The filePath argument is ignored. The file is looked up at fileSavePath plus fileName, which
     * is where both callers ask the downloader to write.
     */
    @Override
    public void onDownloadComplete(boolean result, String url, String filePath) {
        if (result) {
            File file = new File(fileSavePath, fileName);
            if (file.exists()) {
                errorView.setVisibility(View.GONE);
                hrvWaveParseManager.readWave(file);
            } else {
                // A reported success with no file on disk ends the screen.
                showMsg(getString(R.string.data_exception));
                finish();
            }
        } else {
            // num starts at 2. The first failure leaves 1 and shows the retry view; the second
            // leaves 0, hides the error view and shows a file-not-found message, so no retry
            // button remains.
            num--;
            if (num > 0) {
                hideLoading();
                errorView.setVisibility(View.VISIBLE);
                errorView.bringToFront();
                tvInfo.setText(R.string.data_exception_please_download_again);
            } else {
                hideLoading();
                errorView.setVisibility(View.GONE);
                showMsg(getString(R.string.file_not_exist));
            }
        }
    }

    @Override
    public void onReadWaveOver(boolean result, List<Integer> waves) {
        // Copies the boxed samples into a primitive array for the renderer; a failed read or a
        // null list ends the screen.
        if(result && waves != null )
        {
            hrvWaves = new int[waves.size()];
            for (int i = 0; i < waves.size(); i++)
            {
                hrvWaves[i] = waves.get(i);
            }
            drawWave();
        }else
        {
            showMsg(getString(R.string.data_exception));
            finish();
        }
    }

    private void drawWave()
    {
        showLoading(getString(R.string.public_wait),true);
        // The bitmap is built on the io scheduler, its completion signal is held back one second,
        // and it is then delivered on the main thread, where the image is set.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // max is taken over the raw samples; the offset of 1948 is added in the same pass,
                // only after each comparison.
                float max = 0;
                for (int i = 0 ; i <hrvWaves.length; i ++){
                    if(max < hrvWaves[i]){
                        max = hrvWaves[i];
                    }
                    hrvWaves[i] += 1948;
                }
                float lsbGain = 20;
                // Gain defaults to 20. Above a peak of 102 it becomes 2048 / max, so max times
                // gain stays near 2048; for example, a peak of 512 gives a gain of 4, and 20 times
                // 102 is 2040.
                if(max > 102){
                    lsbGain = 2048 / max;
                }
                // Allows nine millimetres per 30 samples plus one spare block; for example, 300
                // samples give (10 + 1) * 9 = 99 mm, which is then converted to pixels and
                // truncated.
                width = (int) ((hrvWaves.length / 30f + 1) * 9 * pxOfmm);

                // The bitmap is kept in a field so onNext can show it and onDestroy can recycle
                // it; both sizes get one extra pixel.
                hrWaveBitmap = printPdfManager.renderSparseWaveBitmap(CardiovascularHrvDetailActivity.this, hrvWaves, lsbGain, hrvWaves.length,  smallCallsize, bigCallsize, (int) width + 1, (int) height + 1);

                emitter.onNext(1);
                emitter.onComplete();
            }
        }).delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer value) {
                hideLoading();
                ivHrvWave.setImageBitmap(hrWaveBitmap);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });

    }

}
