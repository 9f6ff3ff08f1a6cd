/*
 * Asks the server whether a newer app version exists and starts UpdateAppService to download it.
 * One shared UpdateInfo is kept per instance. response() copies each server reply into that
 * object, and handleUpdateInfo marks it 1 when the server version code is higher or 0 otherwise
 * before telling UpdateCallback. startDownload builds the download URL and target from that same
 * object, registers a receiver for the service's broadcast, and sets the state to 2. An arriving
 * broadcast sets the state back to 1.
 */
package com.draralor.vitaphone.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.UpdateInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.service.UpdateAppService;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.util.DeviceUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import org.json.JSONObject;

public class UpdateChecker implements ResponseCodes {
    private static UpdateChecker instance;
    private UpdateInfo updateInfo;
    private ApiClient requestSender;
    private static final String TAG = "UpdateChecker";
    private Context context;
    private int state;
    public UpdateCallback listener;

    /**
     * The first call creates the instance and keeps its context; contexts passed to later calls
     * are ignored.
     */
    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {

            instance = new UpdateChecker(context);

        }
        return instance;
    }

    public UpdateChecker(Context context) {
        this.context = context;
        updateInfo = new UpdateInfo();
        requestSender = new ApiClient(this);

    }


    /**
     * Unlike the resource value sent elsewhere, the minimum-API field here carries the installed
     * versionCode; if package info is unavailable, no request is sent and no callback follows.
     */
    public void checkForUpdate() {
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(context);
        if (packageInfo != null) {
            String appName = context.getResources().getString(R.string.update_apk_appname);
            int apilevel = packageInfo.versionCode;
            String device = context.getResources().getString(R.string.update_apk_device);
            String lang = context.getResources().getString(R.string.update_apk_language);
            UpdateInfo info = new UpdateInfo();
            info.setAppName(appName);
            info.setMinApi(apilevel);
            info.setDevice(device);
            info.setLang(lang);
            LogUtils.info(TAG, "获取最新apk、");
            requestSender.checkUpdateApk(info);
        } else {
            LogUtils.error(TAG, "拿不到APP信息");
        }

    }

    /**
     * Any broadcast that matches the filter sets the shared state to 1, whatever the intent
     * contains.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateInfo.setUpdateState(1);
        }
    }

    private void reset() {

    }

    /**
     * Uses the fields filled by the last successful response(), so checkForUpdate must have
     * completed first; each call registers another receiver on the context.
     */
    public void startDownload() {

        UpdateReceiver updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draralor.vitaphone.manager.UpdateAppManager");

        context.registerReceiver(updateReceiver, filter);

        // The third URL argument is apkName.verCode.appType; for example, "vita", 12 and "x" give
        // "vita.12.x".
        StringBuffer sb = new StringBuffer().append(updateInfo.getApkName()).append(".").append(updateInfo.getVerCode())
                .append(".").append(updateInfo.getAppType());
        String url = context.getString(R.string.download_apk_url, String.valueOf(updateInfo.getAppName()),
                updateInfo.getVerName(), sb.toString());
        url = HttpUtils.resolveUrl(url, 0);
        String path = context.getString(R.string.path_download_apk);
        String newPath = PathUtils.getFullPath(path);
        // Saved as apkName plus ".apk", which differs from the name_version form ApkDownloader
        // uses.
        String apkName = updateInfo.getApkName() + ".apk";
        Intent updateIntent = new Intent(context, UpdateAppService.class);
        // These extras, including the broadcast action the receiver listens for and the expected
        // MD5, are how the service learns where and what to download.
        updateIntent.putExtra("KeyAppPath", newPath);
        updateIntent.putExtra("KeyAppName", apkName);
        updateIntent.putExtra("KeyDownUrl", url);
        updateIntent.putExtra("BroadcastName", "com.draralor.vitaphone.manager.UpdateAppManager");
        updateIntent.putExtra("md5", updateInfo.getMd5());
        context.startService(updateIntent);
        if (updateInfo != null) {
            updateInfo.setUpdateState(2);
        }

    }

    private void handleUpdateInfo(UpdateInfo info) {
        if (info == null) {
            return;
        }
        int localVerCode = DeviceUtils.getVersionCode(context);
        // For example, server 12 against installed 11 sets state 1 and reports true with the info;
        // anything equal or lower sets state 0 and reports false with null.
        if (info.getVerCode() > localVerCode) {
            info.setUpdateState(1);
            if (listener != null) {
                listener.onUpdateChecked(true, info);
            }

        } else {
            info.setUpdateState(0);
            if (listener != null) {
                listener.onUpdateChecked(false, null);
            }

        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(TAG, "state:" + code);
        if (urlId == R.string.check_update_apk) {
            if (code == 0) {
                // A reply whose string form is "null" counts the same as no data and is treated as
                // no update.
                if (data != null && !TextUtils.equals(String.valueOf(data), "null")) {
                    UpdateInfo info = UpdateInfo.createFromJSONObject((JSONObject) data);
                    // Fields are copied into the existing object and not replaced, so a reference
                    // obtained earlier from getUpdateInfo sees the new values; updateState is not
                    // copied and is set only in handleUpdateInfo.
                    updateInfo.setApkName(info.getApkName());
                    updateInfo.setAppName(info.getAppName());
                    updateInfo.setLang(info.getLang());
                    updateInfo.setAppType(info.getAppType());
                    updateInfo.setVerName(info.getVerName());
                    updateInfo.setVerCode(info.getVerCode());
                    updateInfo.setMinApi(info.getMinApi());
                    updateInfo.setLog(info.getLog());
                    updateInfo.setMd5(info.getMd5());
                    handleUpdateInfo(updateInfo);
                } else {
                    LogUtils.info(TAG, "没有版本需要更新");
                    if (listener != null) {
                        listener.onUpdateChecked(false, null);
                    }

                }


            }

        }
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }


    public interface UpdateCallback {
        void onUpdateChecked(boolean hasUpdate, UpdateInfo updateInfo);

    }


    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
