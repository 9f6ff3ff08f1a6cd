/*
 * Checks the server for a newer APK, downloads it on a background thread and hands it to the
 * package installer after an MD5 check. requestUpdateCheck builds an UpdateInfo query and
 * ApiClient sends it. The reply comes back through response(), which parses it and reports to
 * UpdateResultListener whether the server version code beats the installed one. The caller then
 * passes that UpdateInfo to startDownload and later to installApk. Both use resolveApkFile, so the
 * downloaded file and the installed file are the same path under downloadDir. Download progress
 * reaches ProgressCallback from the worker thread.
 */
package com.draralor.vitaphone.sync;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.UpdateInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.util.DeviceUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ApkDownloader implements ResponseCodes {
    private VitaPhoneApplication application = (VitaPhoneApplication) VitaPhoneApplication.getInstance();
    private ApiClient requestSender;
    private static final String TAG = "ApkDownloader";
    /**
     * Resolved once when the object is built; the download thread creates this directory if it is
     * missing, and installApk looks for the file here.
     */
    private String downloadDir = PathUtils.getFullPath(application.getResources().getString(R.string.path_download_apk));
    private ProgressBar progressBar;
    private int progress;
    private boolean cancelled = false;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FINISHED = 2;
    private UpdateInfo updateInfo;
    public UpdateResultListener listener;
    private ProgressCallback progressListener;

    /**
     * Called from DownloadThread, so it runs on the worker thread and not on the main thread.
     */
    public interface ProgressCallback {
        void onProgress(boolean isDownloading, boolean isFinished, int progress);
    }

    public interface UpdateResultListener {
        void onUpdateResult(boolean hasUpdate, UpdateInfo updateInfo);

    }


    public ApkDownloader(Context context) {
        // Passing this as the callback target is what routes server replies into response() below.
        requestSender = new ApiClient(this);
    }

    /**
     * Only sends the query; the answer arrives later through response(), and listener is told from
     * there.
     */
    public void requestUpdateCheck() {
        String appName = application.getResources().getString(R.string.update_apk_appname);
        int apilevel = application.getResources().getInteger(R.integer.update_apk_apilevel);
        String device = application.getResources().getString(R.string.update_apk_device);
        String lang = application.getResources().getString(R.string.update_apk_language);
        UpdateInfo info = new UpdateInfo();
        info.setAppName(appName);
        info.setMinApi(apilevel);
        info.setDevice(device);
        info.setLang(lang);
        // The query carries the app name, API level, device and language from resources; none of
        // them depend on the installed version.
        requestSender.checkUpdateApk(info);
    }

    /**
     * A null info reports nothing at all, so a listener gets no callback in that case.
     */
    private void notifyUpdateResult(UpdateInfo info) {
        if (info == null) {
            return;
        }
        int localVerCode = DeviceUtils.getVersionCode(application);
        // For example, a server verCode of 12 against an installed 11 reports true with the info;
        // 11 or lower reports false with a null info.
        if (info.getVerCode() > localVerCode) {
            if (listener != null) {
                listener.onUpdateResult(true, info);
            }
        } else {
            if (listener != null) {
                listener.onUpdateResult(false, null);
            }
        }
    }

    /**
     * Each call starts its own thread, and every thread for the same info writes to the same file.
     */
    public void startDownload(UpdateInfo info) {

        new DownloadThread(info).start();
    }


    private class DownloadThread extends Thread {
        private UpdateInfo info;

        public DownloadThread(UpdateInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            long totalSize = 0;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The third format argument is an empty string; the result is then passed through
                // HttpUtils.resolveUrl before it is opened.
                String apkUrl = application.getString(R.string.download_apk_url, String.valueOf(info.getAppName()),
                        info.getVerName(), "");
                apkUrl = HttpUtils.resolveUrl(apkUrl, 0);
                URL url = new URL(apkUrl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.connect();

                // This is the Content-Length header and is the denominator for the percentage
                // below.
                totalSize = httpUrlConnection.getContentLength();
                is = httpUrlConnection.getInputStream();
                File apkPath = new File(downloadDir);
                if (!apkPath.exists()) {
                    apkPath.mkdirs();
                }
                File file = resolveApkFile(info);
                // Opened with append set to false, so an earlier partial file of the same name is
                // truncated.
                fos = new FileOutputStream(file, false);
                byte[] b = new byte[1024];
                int charb = -1;
                int readTempSize = 0;
                while (true) {
                    // read returns the number of bytes read into the 1024-byte buffer, or -1 at
                    // end of stream; that value is added to the running total before it is tested.
                    charb = is.read(b);
                    readTempSize += charb;
                    // For example, 51200 bytes read of a 102400-byte body gives 0.5 * 100 = 50.
                    progress = (int) ((float) readTempSize / totalSize * 100);
                    if (progressListener != null) {
                        progressListener.onProgress(true, false, progress);
                    }

                    // End of stream sends one last callback with finished set and 100; the return
                    // still runs the finally block, which closes both streams.
                    if (charb <= 0) {
                        if (progressListener != null) {
                            progressListener.onProgress(true, true, 100);
                        }
                        // 下载完成：关闭流后直接返回
                        return;
                    }
                    fos.write(b, 0, charb);
                    // 用户选择取消下载
                    if (cancelled) {
                        break;
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception ex) {
                }
            }
            // Reached only when the loop breaks or an exception is caught, because the normal end
            // returns from inside the loop; it reports a stopped download with progress 0.
            if (progressListener != null) {
                progressListener.onProgress(false, false, 0);
            }
        }
    }

    /**
     * Installs only a file that already exists at the path the download used; an invalid name or a
     * missing file returns quietly.
     */
    public void installApk(UpdateInfo info) {
        File downloadFile;
        try {
            downloadFile = resolveApkFile(info);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (!downloadFile.exists()) {
            return;
        }
        String md5 = info.getMd5();
        // An empty server MD5 skips the check. Otherwise it is trimmed and compared without regard
        // to case against the file digest, and a null digest from a read failure counts as a
        // mismatch.
        if (!TextUtils.isEmpty(md5) && !md5.trim().equalsIgnoreCase(fileMd5(downloadFile))) {
            LogUtils.error(TAG, "apk md5 mismatch");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + downloadFile.toString()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        // The application is told to exit right after the installer is launched.
        application.exit();
    }

    /**
     * Puts "_" and the version name before the last four characters; for example, apkName
     * "vita.apk" with verName "1.2" gives "vita_1.2.apk". apkName must be at least four characters
     * long.
     */
    private String buildApkFileName(UpdateInfo info) {
        String ver = info.getVerName();
        String name = info.getApkName();
        String fileName = name.substring(0, name.length() - 4) + "_" + ver
                + name.substring(name.length() - 4, name.length());
        return fileName;
    }

    private File resolveApkFile(UpdateInfo info) throws IOException {
        String fileName = buildApkFileName(info);
        // Rejects any name that has a directory part, and also "." and "..", so the file always
        // sits directly inside downloadDir.
        if (!fileName.equals(new File(fileName).getName()) || ".".equals(fileName) || "..".equals(fileName)) {
            throw new IOException("Invalid apk file name: " + fileName);
        }
        return new File(downloadDir, fileName);
    }

    /**
     * Reads in 8192-byte chunks and returns the digest as lowercase hex, two digits per byte, or
     * null if reading or the algorithm lookup fails.
     */
    private String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // Only a successful update-check reply is handled; a nonzero code, or any other request,
        // produces no listener call.
        if (urlId == R.string.check_update_apk) {
            if (code == 0) {

                if (data != null) {
                    LogUtils.info(TAG, data.toString());
                    // The parsed result is kept in updateInfo and then compared with the installed
                    // version.
                    updateInfo = UpdateInfo.createFromJSONObject((JSONObject) data);
                    notifyUpdateResult(updateInfo);
                } else {
                    LogUtils.info(TAG, "没有版本需要更新");
                    if (listener != null) {
                        listener.onUpdateResult(false, null);
                    }
                }


            }

        }
    }

    public UpdateResultListener getListener() {
        return listener;
    }

    public void setListener(UpdateResultListener listener) {
        this.listener = listener;
    }

    public ProgressCallback getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }
}
