/*
 * Downloads an installer package from the URL in the start intent, checks its MD5 against the
 * caller's value, and opens the system installer. onStartCommand reuses an existing file whose MD5
 * matches; otherwise it deletes that file and starts DownloadThread. The thread writes the file
 * through downloadFile, which posts progress on EventBus and in downloadProgress, then passes the
 * outcome to handler. The handler posts the final state, opens the installer on success, stops the
 * service and sends the caller's result broadcast.
 */
package com.draralor.vitaphone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.UpdateProgressValue;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * App更新服务
 *
 * Discription ：
 * */
public class UpdateAppService extends Service {
    private final static String LOG_TAG = UpdateAppService.class.getSimpleName();
    /**
     * These values serve both as handler message codes and as the state of UpdateProgressValue.
     * Progress events use PROGRESS_NONE as their state instead.
     */
    public static final int STATE_FAILURE = 0;

    public static final int STATE_SUCCESS = 1;

    // 通知栏跳转Intent
    private Intent launchIntent;
    // 通知栏展示布局
    private RemoteViews notificationView;
    // 更新版本要用到的一些信息
    private String downloadUrl, appName;
    // 服务端提供的安装包MD5
    private String apkMd5;
    // 文件存储
    private File apkFile;

    // 通知栏管理
    private Notification notification;

    // 通知栏跳转参数
    private PendingIntent contentIntent;

    /**
     * Set to 0 when a download starts and raised in steps of PROGRESS_STEP. It is set to 100 only
     * when a verified file already exists.
     */
    public static int downloadProgress;

    private NotificationManager notificationManager;

    private Intent resultIntent;

    private static final String APK_FILE_NAME = "VitaH1_APP.apk";

    /**
     * Progress grows in steps of 3 and trails the real percentage, so downloadFile reports at most
     * 99. Only the success handler posts 100.
     */
    private static final int PROGRESS_STEP = 3;

    private static final int TIMEOUT_MS = 10000;

    /**
     * The no-argument constructor ties this handler to the thread that created the service, so
     * DownloadThread results are handled there.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_FAILURE:
                    UpdateProgressValue progressValue = new UpdateProgressValue(STATE_FAILURE, PROGRESS_NONE);
                    EventBus.getDefault().post(progressValue);
                    stopSelf();
                    break;
                case STATE_SUCCESS:
                    UpdateProgressValue progressValue1 = new UpdateProgressValue(STATE_SUCCESS, 100);
                    EventBus.getDefault().post(progressValue1);
                    openApk();
                    stopSelf();
                    break;
                default:
                    break;
            }
            // This broadcast goes out after every message, success, failure or any other code. Its
            // action comes from the "BroadcastName" extra.
            sendBroadcast(resultIntent);
        }
    };

    public static final int PROGRESS_NONE = -1;


    public UpdateAppService() {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String resultAction = intent.getStringExtra("BroadcastName");
                resultIntent = new Intent(resultAction);
                String appPath = intent.getStringExtra("KeyAppPath");
                appName = APK_FILE_NAME;

                downloadUrl = intent.getStringExtra("KeyDownUrl");
                String serverMd5 =intent.getStringExtra("md5");
                apkMd5 = serverMd5;
                LogUtils.info(LOG_TAG, "apppath:" + appPath);
                LogUtils.info(LOG_TAG, "appName:" + appName);
                LogUtils.info(LOG_TAG, "downUrl:" + downloadUrl);
                LogUtils.info(LOG_TAG, "md5:" + serverMd5);
                File dirFile = new File(appPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The path is plain concatenation, so appPath needs a trailing separator: "dir/"
                // gives "dir/VitaH1_APP.apk".
                apkFile = new File(appPath + appName);
                if (apkFile.exists()) {
                    String clientMd5 = PathUtils.getFileMd5(apkFile.getAbsolutePath());
                    // 已下载且校验一致则直接安装，否则删除重新下载
                    if (!TextUtils.isEmpty(clientMd5) && clientMd5.equalsIgnoreCase(serverMd5) && handler != null) {
                        handler.sendEmptyMessage(STATE_SUCCESS);
                        downloadProgress = 100;
                        return super.onStartCommand(intent, flags, startId);
                    }
                    apkFile.delete();
                }
                startDownload();
            } else {
                LogUtils.info("dev", "intent==null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * From API 24 a file URI cannot be passed to another app, so a FileProvider content URI with a
     * read grant is used. NEW_TASK is required to start an activity from a service context.
     */
    private void openApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判断是否是AndroidN以及更高的版本
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(VitaPhoneApplication.getVitaInstance().getApplicationContext(), "com.draralor.vitah1.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();
    }

    // 显示通知栏
    public void showNotification() {
        notification = new Notification(
                android.R.drawable.stat_sys_download, appName
                + getString(R.string.public_is_downing), System.currentTimeMillis());
        // 自定义布局
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationView = new RemoteViews(UpdateAppService.this.getPackageName(),
                R.layout.update_app_notification_item);
        notificationView.setTextViewText(R.id.notificationTitle, appName
                + getString(R.string.public_is_downing));
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = notificationView;

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.update_app_notification_item, notification);
    }


    public interface DownloadCallback {

        /**
         * 下载完成
         *
         * @param isSuccess 是否下载成功
         */
        void onFinished(boolean isSuccess);
    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {

        @Override
        public void run() {

            Message msg = new Message();

            try {
                downloadProgress = 0;
                long downLoadFileSize = downloadFile(downloadUrl, apkFile.toString());

                // When nothing was read, no message is sent, so the handler neither stops the
                // service nor sends the result broadcast.
                if (downLoadFileSize > 0) {
                    String clientMd5 = PathUtils.getFileMd5(apkFile.getAbsolutePath());
                    // 校验一致才安装，否则删除下载的文件
                    if (!TextUtils.isEmpty(clientMd5) && clientMd5.equalsIgnoreCase(apkMd5)) {
                        msg.what = STATE_SUCCESS;
                    } else {
                        apkFile.delete();
                        msg.what = STATE_FAILURE;
                    }
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = STATE_FAILURE;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Overwrites saveSDPath and returns the number of bytes written. A 404 and any connect, read
     * or write error are thrown to the caller.
     */
    public long downloadFile(String downloadUrl, String saveSDPath)
            throws Exception {
        long downloadSize = 0;
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Asking for no content encoding keeps getContentLength equal to the bytes actually read,
        // and the percentage below depends on that.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);

        int file_size = conn.getContentLength();

        // Only 404 is turned into an exception here; other error codes make getInputStream throw.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("fail!");
        }

        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(saveSDPath, false);
        byte[] buffer = new byte[1024];
        int readLength = 0;

        int curProgress = 0;
        while ((readLength = is.read(buffer)) != -1) {
            fos.write(buffer, 0, readLength);
            downloadSize += readLength;
            // The first chunk always posts 3, and after that at most one step of 3 is posted per
            // chunk. For a 10240-byte file read in 1024-byte chunks, chunks 1, 2 and 3 post 3, 6
            // and 9 while the real percentage is 10, 20 and 30.
            if (curProgress == 0 || (downloadSize * 100 / file_size - PROGRESS_STEP) >= curProgress) {
                curProgress += PROGRESS_STEP;
                UpdateProgressValue progressValue = new UpdateProgressValue(PROGRESS_NONE, curProgress);
                EventBus.getDefault().post(progressValue);
                downloadProgress = curProgress;
            }

        }
        if (conn != null) {
            conn.disconnect();
        }
        is.close();
        fos.close();
        return downloadSize;
    }


}
