/*
 * Checks a server for a newer build of the app, downloads the package on a background thread and
 * hands it to the system installer. checkUpdate sends a request through ApiClient, which calls
 * back into response; a positive answer is compared with the installed version code and reported
 * through UpdateCheckListener. download streams the file into downloadDir under a name from
 * buildApkFileName and reports through DownloadProgressListener. installApk later looks for that
 * same name, so both calls need the same name fields in UpdateInfo. The listeners and downloadDir
 * are read by both the caller's thread and the download thread.
 */
package com.draralor.vitaphone.sync;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.UpdateInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.util.DeviceUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager implements ResponseCodes {
    private static final String TAG = "UpdateManager";

    private static UpdateManager instance;

    /**
     * context
     */
    private Context context;

    /**
     * updateRequester
     */
    private ApiClient updateRequester;
    /**
     * UpdateInfo
     */
    private UpdateInfo updateInfo;

    /**
     * UpdateCheckListener
     */
    private UpdateCheckListener updateCheckListener;

    /**
     * DownloadProgressListener
     */
    private DownloadProgressListener downloadListener;

    private boolean cancelled = false;

    /**
     * progress
     */
    private int progress;

    /**
     * Constructor
     *
     * @param context
     */
    public UpdateManager(Context context) {
        this.context = context;
        // ApiClient is given this manager, so its results come back through response below.
        updateRequester = new ApiClient(this);
        updateInfo = new UpdateInfo();
        // The download directory comes from a string resource resolved by PathUtils and stays
        // fixed for the manager's lifetime.
        downloadDir = PathUtils.getFullPath(this.context.getResources().getString(R.string.path_download_apk));
    }

    /**
     * getInstance
     *
     * @param context
     * @return
     */
    public static UpdateManager getInstance(Context context) {
        // The first context passed in is kept; contexts given to later calls are ignored once the
        // instance exists.
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /**
     * check for update
     */
    public void checkUpdate() {
        // App name, API level, device and language all come from resources, and these four fields
        // make up the request that checkUpdateApk sends.
        String appname = context.getResources().getString(R.string.update_apk_appname);
        int apilevel = context.getResources().getInteger(R.integer.update_apk_apilevel);
        String device = context.getResources().getString(R.string.update_apk_device);
        String lang = context.getResources().getString(R.string.update_apk_language);

        // A fresh request object is filled here; the updateInfo field is only replaced when a
        // response arrives.
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setAppName(appname);
        updateInfo.setMinApi(apilevel);
        updateInfo.setDevice(device);
        updateInfo.setLang(lang);
        updateRequester.checkUpdateApk(updateInfo);
    }

    public void download(UpdateInfo updateInfo) {
        // Returns at once; the outcome arrives through DownloadProgressListener, called from the
        // download thread.
        new DownloadThread(updateInfo).start();
    }

    @Override
    public void response(int status, Object object, int urlId, int connectionId) {
        // 返回 check_update_apk
        if (urlId == R.string.check_update_apk && status == 0) {
            // A null body is reported to the listener as no update available.
            if (object != null) {
                LogUtils.debug(TAG, object.toString());
                updateInfo = UpdateInfo.createFromJSONObject((JSONObject) object);
                notifyUpdateCheck(updateInfo);
            } else {

                LogUtils.debug(TAG, "没有版本需要更新");
                if (updateCheckListener != null) {
                    updateCheckListener.onResult(false, null);
                }
            }
        }
    }

    private void notifyUpdateCheck(UpdateInfo mInfo) {
        if (mInfo == null) {
            return;
        }
        int currentVerCode = DeviceUtils.getVersionCode(context);
        int updateVerCode = mInfo.getVerCode();

        // An update is reported only when the server's version code is strictly greater; with 12
        // installed, a server value of 12 reports false and 13 reports true with the info.
        if (updateVerCode > currentVerCode) {
            if (updateCheckListener != null) {
                updateCheckListener.onResult(true, mInfo);
            }
        } else {
            if (updateCheckListener != null) {
                updateCheckListener.onResult(false, null);
            }
        }
    }

    private String downloadDir;

    /**
     * install apk
     *
     * @param mInfo
     */
    public void installApk(UpdateInfo mInfo) {
        // Rebuilds the file name that the download used, so mInfo must carry the same apkName and
        // verName; if that file is absent, nothing happens.
        File apkfile = new File(downloadDir, buildApkFileName(mInfo));
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        // Needed because the stored context may not be an Activity, and Android requires this flag
        // to start an activity from such a context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    /**
     * Inserts "_" and the version name before the last four characters of the apk name; "vita.apk"
     * with "1.2" becomes "vita_1.2.apk". A name shorter than four characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String buildApkFileName(UpdateInfo mInfo) {
        int endIndex = 4;
        String verName = mInfo.getVerName();
        String apkName = mInfo.getApkName();

        StringBuilder sb = new StringBuilder();

        sb.append(apkName.substring(0, apkName.length() - endIndex));
        sb.append("_");
        sb.append(verName);
        sb.append(apkName.substring(apkName.length() - endIndex, apkName.length()));
        return sb.toString();
    }

    /**
     * download thread by invoke download server transaction details asynchronous
     * load
     */
    private class DownloadThread extends Thread {

        private UpdateInfo info;

        public DownloadThread(UpdateInfo updateInfo) {
            this.info = updateInfo;
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            byte[] buffer = new byte[1024];
            int len = -1;
            int length = 0;
            int total = 0;
            try {
                // The URL is formatted from a resource with the app name, the version name and an
                // empty third argument, then resolved by HttpUtils.
                String path = context.getString(R.string.download_apk_url, String.valueOf(info.getAppName()), info.getVerName(), "");
                path = HttpUtils.resolveUrl(path, 0);
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // unknown encoding name, so the response is sent uncompressed
                conn.setRequestProperty("Accept-Encoding", "haha");
                conn.connect();
                // This total size is the denominator for progress; it is -1 when the server sends
                // no length.
                length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(downloadDir);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, so its parent directories must
                    // already exist.
                    file.mkdir();
                }
                File ApkFile = new File(downloadDir, buildApkFileName(info));

                // Opening with append set to false overwrites any earlier file with the same name.
                fos = new FileOutputStream(ApkFile, false);

                do {
                    len = is.read(buffer);
                    total += len;
                    // Float division keeps the fraction before scaling; 51200 of 102400 bytes
                    // gives 50.
                    progress = (int) (((float) total / length) * 100);
                    LogUtils.debug(TAG, "length = " + length + " /progress = " + progress);
                    if (downloadListener != null) {
                        downloadListener.onProgress(true, false, progress);
                    }
                    // read returns -1 at end of stream, and only this path reports a finished
                    // download.
                    if (len < 0) {
                        if (downloadListener != null) {
                            downloadListener.onProgress(true, true, 100);
                        }
                        // finished: streams are closed below and no failure is reported
                        return;
                    }
                    fos.write(buffer, 0, len);

                    // Checked after each written chunk; breaking out leaves a partial file and
                    // falls through to the failure report below.
                    if (cancelled) {
                        break;
                    }
                } while (true);
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // This closing step runs on every exit, including the return after success, and
                // close errors are ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
            }
            // Reached after an exception or a cancel, but never after a normal finish, because
            // that path returned inside the try.
            if (downloadListener != null) {
                downloadListener.onProgress(false, false, 0);
            }
        }

    }

    /**
     * 获得更新检查监听.
     *
     * @return 返回 更新检查监听.
     */
    public UpdateCheckListener getUpdateCheckListener() {
        return updateCheckListener;
    }

    /**
     * 设置 更新检查监听.
     *
     * @param updateCheckListener 要设置的 更新检查监听.
     */
    public void setUpdateCheckListener(UpdateCheckListener updateCheckListener) {
        this.updateCheckListener = updateCheckListener;
    }

    /**
     * 获得下载监听.
     *
     * @return 返回 下载监听.
     */
    public DownloadProgressListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * 设置 下载监听.
     *
     * @param downloadListener 要设置的 下载监听.
     */
    public void setDownloadListener(DownloadProgressListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * <b>interface</b> : callback by UpdateCheckListener
     */
    public interface UpdateCheckListener {
        /**
         * 检查结果返回
         *
         * @param hasUpdateApk 是否有新版本
         * @param mInfo        更新版本信息
         */
        void onResult(boolean hasUpdateApk, UpdateInfo mInfo);
    }

    /**
     * <b>interface</b> : callback download progress.
     */
    public interface DownloadProgressListener {
        /**
         * event callback on downloading progress.
         *
         * @param isDownloading 是否正在下载中.
         * @param isDownloadSuc 是否已经下载完成.
         * @param progress      下载进度.
         */
        void onProgress(boolean isDownloading, boolean isDownloadSuc, int progress);
    }
}
