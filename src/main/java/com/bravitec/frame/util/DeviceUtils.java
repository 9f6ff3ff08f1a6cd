/*
 * Reads identity and version data for the device and the app. getDeviceId prefers ANDROID_ID, and
 * getDeviceKey hashes that id together with the package name. The version getters share
 * getPackageInfo and turn its null into "" or 0.
 */
package com.bravitec.frame.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravitec.frame.crypto.DigestUtil;

/**
 * 设备与应用版本信息
 */
public class DeviceUtils {

    /**
     * 设备标识：ANDROID_ID，取不到时用型号与序列号
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // A null or empty ANDROID_ID falls back to the model and serial joined without a
            // separator.
            id = Build.MODEL + Build.SERIAL;
        }
        return id;
    }

    /**
     * 由设备标识派生的密钥（32 个十六进制字符，够 3DES 的 24 字节）
     */
    public static String getDeviceKey(Context context) {
        // Adding the package name gives each app a different key on the same device, and the key
        // changes whenever the device id does.
        return DigestUtil.md5(getDeviceId(context) + context.getPackageName());
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("DeviceUtils", e.toString());
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 打开蓝牙
     */
    public static void prepareBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter nothing happens. enable() is asked for only when Bluetooth is off,
        // and the outcome of the request is not checked.
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }
}
