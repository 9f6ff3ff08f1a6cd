/*
 * Replays the ECG and pulse waveform of one blood-pressure measurement, along with its heart rate
 * and pressure values. Storage permission comes first; then the measurement file is read from a
 * per-account folder, or downloaded and read once DOWNLOAD_FINISH arrives. EcgReplayReader2
 * returns a list of NibpReplayBean samples, and startRePlay drives a Handler loop. On each
 * HANDLER_PUT_DATA tick the loop reschedules itself and pushes PUT_DATA_COUNT samples into the
 * wave view. replayType tells the overlay view what a tap should do: 1 deletes the file and
 * downloads it again, 2 replays the loaded data from the start. If the reader fails and asks for
 * ECG replay, the same extras go to EcgWaveReplayActicity.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.NibpReplayBean;
import com.draralor.vitaphone.ecg.file.EcgReplayReader2;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.widget.wave.AbMeasureEcgAndPPgWave;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.net.download.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/***
 * 单次血压测量结果回放
 */
public class SingleMeasureReplayActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener, EcgReplayReader2.OnReadWaveListener, PermissionUtil.PermissionCallback, FileDownloader.DownloadListener {
    private static final String TAG = "SingleMeasureReplayActivity";
    private static final int HANDLER_PUT_DATA = 1000;
    /**
     * Samples pushed per tick. putDataInterval is derived from this count so that a tick lasts as
     * long as the samples it shows.
     */
    private static final int PUT_DATA_COUNT = 20;// 每次送入波形的点数
    /**
     * Only needs to differ from HANDLER_PUT_DATA, because both are what codes on the same Handler.
     */
    private static final int DOWNLOAD_FINISH = 1010 * 10;

    private String fileSavePath = null;
    private String fileName = null;
    private String account = null;

    private View view;
    private Handler mHandler;
    private VitaPhoneApplication mApplication;

    private SeekBar seekBar;
    private TextView tvTime;
    private EcgReplayReader2 nibpRePlayManager;
    private TextView tvInfo;
    private ImageView ivHrIcon;
    private ImageButton ibRplay, ibPause;

    private AbMeasureEcgAndPPgWave mEcgPpgWave;

    private TextView tvNibpSysValue, tvNibpDiaValue, tvHrValue;
    private long fid;
    private long mid;
    private long pid;

    private int indexData;
    private int waveCount;
    /**
     * Delay in ms between ticks. bindViews replaces it through setSampleRate.
     */
    private int putDataInterval = 40;

    private int ecgOrOriginalFile;
    /**
     * Ecg 或者 原始数据文件
     */
    private int serviceEcgorOriginal;
    /**
     * 记录开始时间
     */
    private long startTime;
    public static final String INTENT_EXTRAK_USER_PID = "user_pid";
    /**
     * 记录结束时间
     */
    private long stopTime;
    private long userPid;
    public static final String INTENT_EXTRAK_USER_ACCOUNT = "user_account";
    public static final String INTENT_EXTRAK_FILE_FID = "file_fid";
    public static final String INTENT_EXTRAK_MEASURE_ID = "measure_id";
    public static final String INTENT_EXTRAK_START_TIME = "start_time";
    public static final String INTENT_EXTRAK_STOP_TIME = "stop_time";
    public static final String INTENT_EXTRAK_ECGDATA_TYPE = "ecg_data_type";
    public static final String INTENT_EXTRAK_ECGDATA_OR_ORIGINAL = "EcgOriginal";

    private int ecgDataType;

    /**
     * True while playback is running. onPause stops the ticks but leaves it set, so onResume can
     * continue playback.
     */
    private boolean isPlay = false;

    private int sampleRate;

    /**
     * 1 means the data is missing or broken and a tap downloads it again; 2 means data is loaded
     * and a tap replays it. Written from callbacks and read in onClick.
     */
    private volatile int replayType;

    /**
     * Samples being replayed, indexed by indexData. The seek bar's max is its size, so a progress
     * value equals a sample index.
     */
    private List<NibpReplayBean> mLists = new ArrayList<>();

    /**
     * Sample rates of zero or below are ignored. Integer division comes first: 125 Hz gives
     * 1000/125*20 = 160 ms, and 500 Hz gives 2*20 = 40 ms per 20 samples. mEcgPpgWave must already
     * be bound. sampleRate is also a divisor in setTime and putData.
     */
    public void setSampleRate(int sampleRate) {
        if (sampleRate <= 0) {
            return;
        }
        putDataInterval = 1000 / sampleRate * PUT_DATA_COUNT;
        mEcgPpgWave.setSample(sampleRate);
        this.sampleRate = sampleRate;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nibp_replay);
        init();
        initTitle();
        bindViews();
        // Loading starts only from onGranted. Without storage permission nothing is read or
        // downloaded.
        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_4, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the reader so that a read finishing after destroy does not call back into this
        // activity.
        if (nibpRePlayManager != null) {
            nibpRePlayManager.setListener(null);
        }
    }

    protected void init() {
        mApplication = (VitaPhoneApplication) getApplication();
        mHandler = new Handler(this);

        Intent intent = getIntent();
        fid = intent.getLongExtra(INTENT_EXTRAK_FILE_FID, 0);
        mid = intent.getLongExtra(INTENT_EXTRAK_MEASURE_ID, 0);
        pid = intent.getLongExtra(INTENT_EXTRAK_USER_PID, 0);

        serviceEcgorOriginal = intent.getIntExtra(INTENT_EXTRAK_ECGDATA_OR_ORIGINAL, 1);
        ecgDataType = intent.getIntExtra(INTENT_EXTRAK_ECGDATA_TYPE, 1);
        startTime = intent.getLongExtra(INTENT_EXTRAK_START_TIME, 0);
        stopTime = intent.getLongExtra(INTENT_EXTRAK_STOP_TIME, 0);
        // The file name depends only on the file id, so a measurement already downloaded is found
        // locally next time.
        fileName = fid + ".txt.gz";
        account = intent.getStringExtra(INTENT_EXTRAK_USER_ACCOUNT);
        userPid = intent.getLongExtra(INTENT_EXTRAK_USER_PID, 0);// 设置真实的userPid
        // With no account in the intent, the logged-in user's account and pid are used instead.
        // This also changes which folder fileSavePath points to.
        if (TextUtils.isEmpty(account)) {
            account = mApplication.getUserInfo().getAccount();
            userPid = mApplication.getUserInfo().getPid();
        }
        fileSavePath = PathUtils.getFullPath(getResources().getString(R.string.download_measure_data_path)) + account + "/";

        nibpRePlayManager = new EcgReplayReader2();
        nibpRePlayManager.setListener(this);
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.ecg_pulse_replay);
    }

    private void bindViews() {
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        ibPause = (ImageButton) findViewById(R.id.ib_pause);
        ibPause.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        mEcgPpgWave = (AbMeasureEcgAndPPgWave) findViewById(R.id.ecg_ppg_wave);
        tvHrValue = (TextView) findViewById(R.id.hr_value);
        tvNibpSysValue = (TextView) findViewById(R.id.tv_nibp_sys_value);
        tvNibpDiaValue = (TextView) findViewById(R.id.tv_nibp_dia_value);
        ivHrIcon = (ImageView) findViewById(R.id.iv_hr);

        // A value of 2 selects 500 Hz; anything else, including the default of 1, selects 125 Hz.
        // This runs here, after mEcgPpgWave is found, because setSampleRate uses it.
        if (serviceEcgorOriginal == 2) {
            setSampleRate(500);
            LogUtils.info(TAG, "设置采样率：500");
        } else {
            setSampleRate(125);
            LogUtils.info(TAG, "设置采样率：125");
        }

        view = findViewById(R.id.view);
        // The overlay starts hidden and appears only when playback ends or loading fails. It
        // shares the click handling of the replay button.
        view.setVisibility(View.GONE);
        ibRplay = (ImageButton) findViewById(R.id.ib_replay);
        view.setOnClickListener(this);
        ibRplay.setOnClickListener(this);
        tvInfo = (TextView) findViewById(R.id.tv_info);
    }

    private void initReplayFile() {
        File file = new File(fileSavePath, fileName);
        if (file.exists()) {
            showLoading(getString(R.string.public_wait), true);
            nibpRePlayManager.readWaveFile(file);
        } else {
            // The download URL is built from the measurement id and the data type, not from the
            // file id used in the local file name.
            String url = HttpUtils.getBaseUrl() + getString(R.string.get_measure_data_file, mid + "", ecgDataType + "");
            downloadfile(url, fileSavePath + fileName);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_PUT_DATA:
                if (mHandler != null) {
                    // Rescheduling comes before putData, so the next tick is queued every interval
                    // even when this tick ends playback. Removing first keeps only one tick
                    // pending.
                    mHandler.removeMessages(HANDLER_PUT_DATA);
                    mHandler.sendEmptyMessageDelayed(HANDLER_PUT_DATA, putDataInterval);
                }
                putData();
                break;
            case DOWNLOAD_FINISH:
                LogUtils.info(TAG, "下载完成:" + fileName);
                File file = new File(fileSavePath, fileName);
                if (file.exists()) {
                    nibpRePlayManager.readWaveFile(file);
                } else {
                    showMsg(getString(R.string.report_ecg_not_replay_file));
                }
                break;

            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    private void putData() {
        // Playback ends once no more than PUT_DATA_COUNT samples remain. For example, with 100
        // samples it stops when indexData reaches 80.
        if (indexData + PUT_DATA_COUNT >= mLists.size()) {
            replayType = 2;
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
            tvInfo.setText(R.string.replay);
            if (ibPause != null) {
                ibPause.setBackgroundResource(R.drawable.ic_wave_pause);
            }
        } else {
            for (int i = 0; i < PUT_DATA_COUNT; i++) {
                NibpReplayBean bean = mLists.get(indexData);
                if (bean != null) {
                    mEcgPpgWave.addWaveData(bean.getEcgWave(), bean.getEhbWave());
                    // Toggles the heart icon once per second of samples. At 125 Hz that is at
                    // indices 0, 125 and 250.
                    if (indexData % sampleRate == 0) {
                        if (ivHrIcon.getVisibility() == View.VISIBLE) {
                            ivHrIcon.setVisibility(View.INVISIBLE);
                        } else {
                            ivHrIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    tvHrValue.setText(ValueFormatter.formatPressureValueAlt(bean.getHr()));
                    tvNibpSysValue.setText(ValueFormatter.formatSystolic(bean.getSys(), bean.getDia()));
                    tvNibpDiaValue.setText(ValueFormatter.formatDiastolic(bean.getSys(), bean.getDia()));
                }
                indexData++;
            }
            if (seekBar != null) {
                // setProgress fires onProgressChanged, which writes indexData back and updates the
                // time label.
                seekBar.setProgress(indexData);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback only if it was running before onPause. The first tick is sent at once
        // instead of after a delay.
        if (isPlay) {
            if (ibPause != null) {
                ibPause.setBackgroundResource(R.drawable.ic_wave_play);
            }

            if (mHandler != null) {
                mHandler.removeMessages(HANDLER_PUT_DATA);
                mHandler.sendEmptyMessage(HANDLER_PUT_DATA);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ibPause != null) {
            ibPause.setBackgroundResource(R.drawable.ic_wave_pause);
        }
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_PUT_DATA);
        }
    }

    private void downloadfile(String url, String filePath) {
        // Without network the download is not tried; replayType 1 makes a tap on the overlay retry
        // it.
        if (AppUtils.isNetworkConnected(SingleMeasureReplayActivity.this)) {
            showLoading(getString(R.string.public_wait));
            BravitecApplication.getInstance().getAppComponent().getDownloadManager().download(url, filePath, this);
        } else {
            replayType = 1;
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
            tvInfo.setText(getString(R.string.net_error));
        }
    }

    @Override
    public void onDownloadComplete(boolean isSuccess, String url, String filePath) {
        if (isSuccess) {
            // Reading is handed to the Handler, so it starts from the looper of the thread that
            // created mHandler in init. The loading dialog stays up until onReadWaveOver hides it.
            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
        } else {
            hideLoading();
            replayType = 1;
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
            tvInfo.setText(R.string.data_exception_please_download_again);
        }
    }

    @Override
    public void onReadWaveOver(final boolean isSuccess, final List<NibpReplayBean> list, boolean useEcgReplay) {
        // A failed read that asks for ECG replay leaves this screen entirely and forwards every
        // replay extra to the ECG activity.
        if (!isSuccess && useEcgReplay) {
            Intent intent = new Intent(this, EcgWaveReplayActicity.class);
            intent.putExtra(INTENT_EXTRAK_FILE_FID, fid);
            intent.putExtra(INTENT_EXTRAK_START_TIME, startTime);
            intent.putExtra(INTENT_EXTRAK_STOP_TIME, stopTime);
            intent.putExtra(INTENT_EXTRAK_MEASURE_ID, mid);
            intent.putExtra(INTENT_EXTRAK_USER_ACCOUNT, account);
            intent.putExtra(INTENT_EXTRAK_USER_PID, pid);
            intent.putExtra(INTENT_EXTRAK_ECGDATA_TYPE, ecgDataType);
            intent.putExtra(INTENT_EXTRAK_ECGDATA_OR_ORIGINAL, serviceEcgorOriginal);
            startActivity(intent);
            SingleMeasureReplayActivity.this.finish();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (isSuccess) {
                    // An empty list counts as a failure, like isSuccess being false, and shows the
                    // download-again message.
                    if (list != null && list.size() > 0) {
                        mLists = list;
                        // 有数据
                        replayType = 2;
                        startRePlay();
                        return;
                    }
                }
                replayType = 1;
                view.setVisibility(View.VISIBLE);
                view.bringToFront();
                tvInfo.setText(R.string.data_exception_please_download_again);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_replay || v.getId() == R.id.view) {
            if (replayType == 2) {
                view.setVisibility(View.GONE);
                startRePlay();
            } else if (replayType == 1) {
                view.setVisibility(View.GONE);
                String url = HttpUtils.getBaseUrl() + getString(R.string.get_measure_data_file, mid + "", ecgDataType + "");
                String filePath = fileSavePath + fileName;
                File file = new File(filePath);
                // The old file is deleted first, so the retry downloads a fresh copy instead of
                // reusing the file that failed.
                if (file.exists()) {
                    file.delete();
                }
                downloadfile(url, filePath);
            }
        } else if (v.getId() == R.id.ib_pause) {
            // The play icon is shown while playing and the pause icon while stopped. onResume,
            // onPause and putData use the same pairing.
            isPlay = !isPlay;
            if (isPlay) {
                if (ibPause != null) {
                    ibPause.setBackgroundResource(R.drawable.ic_wave_play);
                }

                if (mHandler != null) {
                    mHandler.removeMessages(HANDLER_PUT_DATA);
                    mHandler.sendEmptyMessage(HANDLER_PUT_DATA);
                }
            } else {
                if (ibPause != null) {
                    ibPause.setBackgroundResource(R.drawable.ic_wave_pause);
                }
                if (mHandler != null) {
                    mHandler.removeMessages(HANDLER_PUT_DATA);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request 209 comes back, storage permission is requested again. A
        // grant then loads the file through onGranted.
        if (requestCode == 209) {
            PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_4, this);
        }
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == PermissionUtil.REQUEST_STORAGE_4) {
            // Any exception from the file check, URL building or reader start is caught here. The
            // loading dialog is hidden and a download-failure message is shown.
            try {
                initReplayFile();
            } catch (Exception e) {
                hideLoading();
                e.printStackTrace();
                showMsg(R.string.ecg_data_download_fail);
            }
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * Always restarts from sample 0 and sets isPlay, then queues the first tick at once. The seek
     * bar and the "00:00" label reset to the start.
     */
    public void startRePlay() {
        indexData = 0;
        isPlay = true;
        if (mEcgPpgWave != null) {
            mEcgPpgWave.pauseWaves();
        }
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_PUT_DATA);
            mHandler.sendEmptyMessage(HANDLER_PUT_DATA);
        }
        int hour = 0;
        waveCount = mLists.size();
        String sTime = String.format(Locale.getDefault(), "%02d", hour);
        String sMinute = String.format(Locale.getDefault(), "%02d", 0);
        if (seekBar != null) {
            seekBar.setMax(mLists.size());
            seekBar.setProgress(0);
        }
        if (tvTime != null) {
            tvTime.setText(sTime + ":" + sMinute);
        }
        if (ibPause != null) {
            ibPause.setBackgroundResource(R.drawable.ic_wave_play);
        }
    }

    private void setTime() {
        // Converts a sample index to elapsed time. For example, index 9000 at 125 Hz is 72 s,
        // which shows as "01:12".
        int minute = (indexData / sampleRate) / 60;
        int second = (indexData / sampleRate) % 60;
        String sMinute = String.format(Locale.getDefault(), "%02d", minute);
        String sSecond = String.format(Locale.getDefault(), "%02d", second);
        if (tvTime != null) {
            tvTime.setText(sMinute + ":" + sSecond);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for changes made by the user and by code, so dragging the bar moves the replay
        // position directly.
        indexData = progress;
        setTime();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks while the user drags, so putData does not move indexData in the middle
        // of a drag.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_PUT_DATA);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes from the dragged position only if playback was running. A paused replay stays
        // paused at the new position.
        if (isPlay) {
            if (mHandler != null) {
                mHandler.removeMessages(HANDLER_PUT_DATA);
                mHandler.sendEmptyMessage(HANDLER_PUT_DATA);
            }
        }
    }


}
