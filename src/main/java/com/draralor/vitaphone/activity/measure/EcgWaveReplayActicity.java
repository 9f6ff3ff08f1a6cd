/*
 * Replays a stored ECG recording once storage permission is granted. It first looks for a gzip
 * text file named after the file id in a per-account folder. If the file is missing, it downloads
 * it from the server to that path, then passes it to EcgReplayReader, whose callback feeds the
 * parsed beans to EcgReplayView for playback. Download completion goes through the main-thread
 * Handler, and read results are moved onto the UI thread with runOnUiThread. replayType decides
 * what the replay button does, and the overlay view with tvInfo shows errors or the replay prompt.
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
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.EcgReplayBean;
import com.draralor.vitaphone.ecg.file.EcgReplayReader;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.widget.wave.EcgReplayView;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.List;

public class EcgWaveReplayActicity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener, EcgReplayReader.ReplayListener, EcgReplayView.ReplayOverListener, PermissionUtil.PermissionCallback, FileDownloader.DownloadListener {
    private static final String TAG = "EcgWaveReplayActicity";
    private static final int DOWNLOAD_FINISH = 0x2774;
    public static final String INTENT_EXTRAK_FILE_FID = "file_fid";
    public static final String INTENT_EXTRAK_MEASURE_ID = "measure_id";
    public static final String INTENT_EXTRAK_ECGDATA_TYPE = "ecg_data_type";
    public static final String INTENT_EXTRAK_START_TIME = "start_time";
    public static final String INTENT_EXTRAK_STOP_TIME = "stop_time";
    public static final String INTENT_EXTRAK_USER_ACCOUNT = "user_account";
    public static final String INTENT_EXTRAK_USER_PID = "user_pid";
    private static final int PERMISSION_REQUEST_STORAGE = 0x3E8;
    private Handler mHandler;
    private View view;
    private EcgReplayView viewChat;
    private TextView tvInfo;
    private ImageButton ibRplay;
    private long fid;
    private long mid;
    /**
     * Ends with "/", so fileSavePath + fileName is the full path of the cached file used for both
     * reading and downloading.
     */
    private String fileSavePath = null;
    private String fileName = null;
    private VitaPhoneApplication mApplication;
    private String account = null;//被查看的profile
    private long userPid;//被查看的profile id
    private EcgReplayReader ecgFileManager;
    private boolean go_to_setting = false;
    /**
     * 0 until a load outcome is known, 1 when the button should delete and download again, 2 when
     * the loaded data can be played again; any other value makes the button do nothing.
     */
    private volatile int replayType;
    private int ecgDataType;
    private long stopTime;
    public static final String INTENT_EXTRAK_ECGDATA_OR_ORIGINAL = "EcgOriginal";
    /**
     * A value of 2 selects a 500 sample rate in bindViews; any other value, including the default
     * 1, selects 125.
     */
    private int serviceEcgorOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_replay);
        init();
        initTitle();
        bindViews();

        // Nothing loads here; onGranted with REQUEST_STORAGE_4 is what calls initReplayFile.
        PermissionUtil.requestPermission(EcgWaveReplayActicity.this, PermissionUtil.REQUEST_STORAGE_4, EcgWaveReplayActicity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops a read that finishes after destruction from calling back
        // into this activity; ecgFileManager is always created in init, so it is non-null here.
        ecgFileManager.setListener(null);
        if (viewChat != null) {
            viewChat.stop();
        }
    }

    protected void init() {
        mApplication = (VitaPhoneApplication) getApplication();
        mHandler = new Handler(this);
        Intent intent = getIntent();
        fid = intent.getLongExtra(INTENT_EXTRAK_FILE_FID, 0);
        mid = intent.getLongExtra(INTENT_EXTRAK_MEASURE_ID, 0);
        ecgDataType = intent.getIntExtra(INTENT_EXTRAK_ECGDATA_TYPE, 1);
        stopTime = intent.getLongExtra(INTENT_EXTRAK_START_TIME, 0);
        serviceEcgorOriginal = intent.getIntExtra(INTENT_EXTRAK_ECGDATA_OR_ORIGINAL, 1);
        // For example, fid 42 gives "42.txt.gz"; a missing extra gives "0.txt.gz".
        fileName = fid + ".txt.gz";
        account = intent.getStringExtra(INTENT_EXTRAK_USER_ACCOUNT);
        userPid = intent.getLongExtra(INTENT_EXTRAK_USER_PID, 0);
        // An empty or null account means the viewer's own data, so both account and pid come from
        // the logged-in user's info.
        if (TextUtils.isEmpty(account)) {//如果account不为空，那么账号为亲情号；如果为空，那么账号为登陆号
            account = mApplication.getUserInfo().getAccount();
            userPid = mApplication.getUserInfo().getPid();
        }
        // For example, account "abc" gives the configured download folder followed by "abc/",
        // keeping each profile's files apart.
        fileSavePath = PathUtils.getFullPath(getResources().getString(R.string.download_measure_data_path)) + account + "/";
        ecgFileManager = new EcgReplayReader();
        ecgFileManager.setListener(EcgWaveReplayActicity.this);

    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.ecg_replay);
    }

    /**
     * 绑定数据视图
     */
    private void bindViews() {

        viewChat = findViewById(R.id.ecg_replay_wave);
        viewChat.setOnReplayEcgVaveListener(EcgWaveReplayActicity.this);
        if (serviceEcgorOriginal == 2) {
            viewChat.setSampleRate(500);
        } else {
            viewChat.setSampleRate(125);
        }

        view = findViewById(R.id.view);
        // The overlay stays hidden until an error occurs or playback ends.
        view.setVisibility(View.GONE);
        ibRplay = findViewById(R.id.ib_replay);
        ibRplay.setOnClickListener(this);
        tvInfo = findViewById(R.id.tv_info);

    }

    /**
     * A cached file is read straight away; otherwise the URL is built from mid and ecgDataType and
     * the file is downloaded to the same path, so the next visit finds it cached.
     */
    private void initReplayFile() {
        File file = new File(fileSavePath, fileName);
        if (file.exists()) {
            // The loading dialog appears only on the cached path; onReadWaveOver hides it.
            showLoading(getString(R.string.public_wait), true);
            ecgFileManager.readFile(file);
        } else {
            String mUrl = HttpUtils.getBaseUrl() +
                    getString(R.string.get_measure_data_file, mid + "", ecgDataType + "");
            downloadfile(mUrl, fileSavePath + fileName);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_FINISH:
                LogUtils.info(TAG, "\u4e0b\u8f7d\u5b8c\u6210:" + fileName);
                File file = new File(fileSavePath, fileName);
                // The file is checked again after a reported success, and if it is absent only a
                // message is shown.
                if (file.exists()) {
                    ecgFileManager.readFile(file);
                } else {
                    showMsg(getString(R.string.report_ecg_not_replay_file));
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too; a plain Handler does
        // nothing there.
        return false;
    }

    private void downloadfile(String url, String path) {
        if (AppUtils.isNetworkConnected(EcgWaveReplayActicity.this)) {
            showMsg(getString(R.string.public_wait));
            BravitecApplication.getInstance().getAppComponent().getDownloadManager().download(url, path, EcgWaveReplayActicity.this);
        } else {
            // Setting type 1 while offline makes the replay button retry the download.
            replayType = 1;
            view.setVisibility(View.VISIBLE);
            tvInfo.setText(getString(R.string.net_error));
        }
    }

    @Override
    public void onDownloadComplete(boolean success, String url, String path) {
        if (success) {
            // Posting the message makes handleMessage start the file read on the main-thread
            // Handler.
            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
        } else {
            hideLoading();
            replayType = 1;
            view.setVisibility(View.VISIBLE);
            tvInfo.setText(R.string.data_exception_please_download_again);
        }
    }

    @Override
    public void onReadWaveOver(final boolean isSuccess, final List<EcgReplayBean> list) {

        EcgWaveReplayActicity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // A successful read with an empty or null list counts as a failure and offers a
                // new download.
                if (isSuccess && list != null && list.size() > 0) {
                    replayType = 2;
                    viewChat.setReplayData(0, list);
                    viewChat.start();
                } else {
                    replayType = 1;
                    view.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.data_exception_please_download_again);
                }
            }
        });

    }

    @Override
    public void onReplayOver() {
        // Type 2 lets the button restart playback from the loaded data without reading the file
        // again.
        replayType = 2;
        view.setVisibility(View.VISIBLE);
        tvInfo.setText(R.string.replay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_replay: {
                if (replayType == 2) {
                    this.view.setVisibility(View.GONE);
                    viewChat.start();
                } else if (replayType == 1) {
                    this.view.setVisibility(View.GONE);
                    String mUrl = HttpUtils.getBaseUrl() +
                            getString(R.string.get_measure_data_file, mid + "", ecgDataType + "");
                    String path = fileSavePath + fileName;
                    File file = new File(path);
                    // The cached copy is deleted first, so the next load comes from the server
                    // instead of reusing a file that failed to read.
                    if (file.exists()) {
                        file.delete();
                    }
                    downloadfile(mUrl, path);
                }
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with request 209 asks for storage permission again, so loading can begin
        // once it is granted.
        if (requestCode == 209) {
            PermissionUtil.requestPermission(EcgWaveReplayActicity.this, PermissionUtil.REQUEST_STORAGE_4, EcgWaveReplayActicity.this);
        }
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == PermissionUtil.REQUEST_STORAGE_4) {
            try {
                // Any exception while starting the read or download hides the loading dialog and
                // shows a download-failure message.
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
}
