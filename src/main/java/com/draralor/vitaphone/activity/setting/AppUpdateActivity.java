/*
 * Drives an in-app update: it asks UpdateManager whether a newer version exists, downloads it on
 * request and then offers installation. onCreate sets up the title bar, the handler and a blank
 * pendingUpdate, then finds the views, and only then registers with UpdateManager and starts the
 * check. onResult stores the available UpdateInfo in pendingUpdate, which both download and
 * install use. Download progress reported to onProgress is re-posted to the handler, and
 * handleMessage updates the bar, the tips text and which button is visible.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.UpdateInfo;
import com.draralor.vitaphone.sync.UpdateChecker;
import com.draralor.vitaphone.sync.UpdateManager;
import com.draralor.vitaphone.sync.UpdateManager.DownloadProgressListener;
import com.draralor.vitaphone.sync.UpdateManager.UpdateCheckListener;
import com.bravitec.frame.util.LogUtils;

public class AppUpdateActivity extends BaseTitleActivity implements Callback, OnClickListener, DownloadProgressListener, UpdateCheckListener {

    private static final String TAG = "AppUpdateActivity";

    /**
     * What codes private to this activity's handler: MSG_PROGRESS carries arg1 0 while downloading
     * and 1 when finished, with the percentage in arg2; MSG_DOWNLOAD_FAILED carries no data.
     */
    private static final int MSG_PROGRESS = 10000;
    private static final int MSG_DOWNLOAD_FAILED = 10001;

    private TextView versionNameText;
    private TextView versionTipsText;
    private TextView progressText;
    private Button downloadButton;
    private Button updateButton;

    private ProgressBar progressBar;

    private UpdateChecker updateChecker;
    private UpdateManager updateManager;
    private UpdateInfo updateInfo;
    /**
     * The update that download and install act on; it starts as an empty UpdateInfo and is
     * replaced only when a check reports an update.
     */
    private UpdateInfo pendingUpdate;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_app_update);

        initViews();
        initUpdater();
    }

    @SuppressLint("ResourceAsColor")
    protected void initData() {
        // 设置标题栏
        setTitle(getString(R.string.public_version_update));
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);

        // Created on the UI thread so that messages posted from onProgress are handled where views
        // may be changed.
        handler = new Handler(this);
        updateInfo = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");

        updateChecker = new UpdateChecker(this);

        pendingUpdate = new UpdateInfo();
    }

    private void initViews() {
        progressText = (TextView) findViewById(R.id.tvProgress);
        versionNameText = (TextView) findViewById(R.id.tv_version_name);
        versionTipsText = (TextView) findViewById(R.id.tv_version_tips);
        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
        // The download button is shown first; the install button replaces it only after a download
        // finishes.
        downloadButton.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
    }

    private void initUpdater() {
        LogUtils.info(TAG, "go here");
        updateManager = UpdateManager.getInstance(AppUpdateActivity.this);
        updateManager.setUpdateCheckListener(this);
        // Listeners are set on the instance returned by UpdateManager.getInstance, so this
        // activity receives both check and download callbacks.
        updateManager.checkUpdate();
        updateManager.setDownloadListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                updateManager.download(pendingUpdate);
                // Disabling the button blocks repeated downloads; it is re-enabled when the
                // download finishes or fails.
                downloadButton.setEnabled(false);
                versionTipsText.setText(getString(R.string.app_update_down_ing));
                break;
            case R.id.btn_update:
                updateManager.installApk(pendingUpdate);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int type = msg.what;
        switch (type) {
            case MSG_PROGRESS:
                if (msg.arg1 == 0) {// 下载进度
                    // Example: a report of 42 percent arrives as arg1 0, arg2 42, which sets the
                    // text to "42" and the bar to 42.
                    progressText.setText("" + msg.arg2);
                    progressBar.setProgress(msg.arg2);
                } else {// 下载完成
                    // On completion the bar is forced to 100 whatever arg2 holds, and the buttons
                    // swap so only the install button is visible.
                    progressText.setText("" + 100);
                    progressBar.setProgress(100);
                    versionTipsText.setText(getString(R.string.app_update_click_update));
                    downloadButton.setEnabled(true);
                    downloadButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_DOWNLOAD_FAILED:
                // Failure restores the tips text and the download button so the user can try
                // again.
                versionTipsText.setText(getString(R.string.can_update));
                downloadButton.setEnabled(true);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onResult(boolean result, UpdateInfo updateInfo) {
        if (result) {
            downloadButton.setClickable(true);
            downloadButton.setText(R.string.can_update);
            // The parameter shadows the field of the same name; only pendingUpdate receives the
            // result.
            pendingUpdate = updateInfo;
        } else {
            downloadButton.setClickable(false);
            downloadButton.setText(R.string.can_not_update);
        }
    }

    @Override
    public void onProgress(boolean result, boolean isFinished, int progress) {
        LogUtils.info(TAG, "progress = " + progress);
        // A report with result false means the download failed, so the download button is re-enabled.
        if (result) {
            if (!isFinished) {
                // Reports before the end post arg1 0 and the final one posts arg1 1, with progress
                // in arg2; either way the UI work moves to the handler.
                handler.obtainMessage(MSG_PROGRESS, 0, progress).sendToTarget();
            } else {
                handler.obtainMessage(MSG_PROGRESS, 1, progress).sendToTarget();
            }
        } else {
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        }
    }
}
