/*
 * Asks for Android runtime permissions in named groups through AndPermission, then checks that the
 * hardware behind them really works before reporting back. A caller passes a request code, and
 * getPermissionsFor turns it into permission strings. The granted and denied actions then route
 * the result by that code: they probe the camera, the microphone or the Bluetooth adapter and
 * report through PermissionCallback with the same code. When a probe fails or a permission is
 * refused, a PermissionDeniedPrompt is shown with the affected list. The audio probe reads its
 * format from public static fields that callers may change first, and it stores the buffer size it
 * computes back into a shared static.
 */
package com.bravitec.frame.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    //通常需要权限
    public static final int REQUEST_GENERIC 		  = 200;//通常权限申请
    /**
     * Each code is handed back unchanged to onGranted or onDenied and selects both the permission
     * list and the check after a grant; the generic code has no case in getPermissionsFor and so
     * asks for nothing.
     */
    public static final int REQUEST_CAMERA_STORAGE 	  = 201;//照相保存文件
    public static final int REQUEST_STORAGE			  = 202;
    public static final int REQUEST_AUDIO_STORAGE	  = 203;//录音保存文件
    public static final int REQUEST_AUDIO_CAMERA      = 204;//录像
    public static final int REQUEST_LOCATION		  = 205;//获取精准位置
    public static final int REQUEST_LOCATION_COARSE   = 206;//获取大约位置
    public static final int REQUEST_STORAGE_2		  = 207;
    public static final int REQUEST_STORAGE_3		  = 208;
    public static final int REQUEST_STORAGE_4		  = 209;
    public static final int REQUEST_AUDIO_LOCATION	  = 210;
    public static final int REQUEST_CAMERA			  = 211;//拍照
    public static final int REQUEST_BLUETOOTH		  = 212;//蓝牙连接
    public static final int REQUEST_BLUETOOTH_LOCATION= 213;//蓝牙扫描&位置
    public static final int REQUEST_STORAGE_5		  = 214;
    public static final int REQUEST_NETWORK		  = 215;//网络请求
    /**
     * Used as the requestCode of the discoverable-mode activity, so it comes back in the caller
     * Activity's onActivityResult rather than through PermissionCallback.
     */
    public static final int REQUEST_BLUETOOTH_ENABLE   = 1333;//打开蓝牙可发现模式

    /**
     * Format for the isAudioUsable probe, by default 44100 Hz stereo 16-bit PCM from the
     * microphone; because these fields are public and mutable, any change applies to every later
     * probe.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;//双声道
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Overwritten by each isAudioUsable call with the minimum buffer size from AudioRecord, a byte
     * count.
     */
    public static int bufferSize;

    /**
     * Both methods receive the request code that was passed in, so one callback can serve several
     * requests.
     */
    public interface PermissionCallback {
        void onGranted(int request);
        void onDenied(int request);
    }

    /**
     * Builds the permission list for the code, wraps the denial and grant handling in two Actions,
     * and starts the AndPermission runtime request; results arrive later through the callback,
     * which may be null.
     */
    public static void requestPermission(final Context activity, final int request, final PermissionCallback callback) {

        String[] perms = getPermissionsFor(request);

        Action refuse = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Bluetooth codes are judged by what was refused: only a refused location
                // permission counts as a denial; if just Bluetooth permissions such as
                // BLUETOOTH_PRIVILEGED were refused, the adapter check decides between onGranted
                // and onDenied.
                if (request == REQUEST_BLUETOOTH || request == REQUEST_BLUETOOTH_LOCATION) {
                    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        new PermissionDeniedPrompt(activity).show(permissions, false);
                        if (callback != null) callback.onDenied(request);
                    } else if (isBluetoothUsable(activity)) {
                        if (callback != null) callback.onGranted(request);
                    } else {
                        if (callback != null) callback.onDenied(request);
                    }
                } else {
                    // Any other code shows the prompt with the refused list and then reports
                    // onDenied.
                    new PermissionDeniedPrompt(activity).show(permissions, false);
                    if (callback != null) callback.onDenied(request);
                }
            }
        };

        Action granted = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {

                // A grant is passed on only after the switch confirms the device itself can be
                // opened; codes without a device check fall to the default branch.
                switch (request) {
                    //Camera grants
                    case REQUEST_CAMERA:
                    case REQUEST_CAMERA_STORAGE:
                        // Opening the camera runs on the calling thread; if it fails, the prompt
                        // is shown with the granted list.
                        if (isCameraUsable()) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            new PermissionDeniedPrompt(activity).show(permissions, false);
                        }
                        break;

                    //Audio grants
                    case REQUEST_AUDIO_STORAGE:
                    case REQUEST_AUDIO_LOCATION:
                        // REQUEST_AUDIO_LOCATION probes only the microphone; its location
                        // permissions get no device check.
                        if (isAudioUsable()) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            new PermissionDeniedPrompt(activity).show(permissions, false);
                        }
                        break;

                    case REQUEST_AUDIO_CAMERA:
                        // Both devices must pass; the camera is probed first, and if it fails the
                        // audio probe is skipped by short-circuit evaluation.
                        if (isCameraUsable() && isAudioUsable()) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            new PermissionDeniedPrompt(activity).show(permissions, false);
                        }
                        break;

                    //Bluetooth grant & check
                    case REQUEST_BLUETOOTH:
                    case REQUEST_BLUETOOTH_LOCATION:
                        // isBluetoothUsable may launch the discoverable-mode request as a side
                        // effect before onDenied is reported here.
                        if (isBluetoothUsable(activity)) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            if (callback != null) callback.onDenied(request);
                        }
                        break;

                    // Storage, location and network codes, and codes with an empty list, report
                    // onGranted with no device check.
                    default:
                        if (callback != null) callback.onGranted(request);
                        break;
                }
            }
        };

        // Both Actions are registered before start() launches the request.
        AndPermission.with(activity).runtime().permission(perms).onDenied(refuse).onGranted(granted).start();
    }

    /**
     * Same flow as requestPermission, except that every PermissionDeniedPrompt is shown with true
     * instead of false.
     */
    public static void requestPermissionAndPrompt(final Context activity, final int request, final PermissionCallback callback) {

        String[] perms = getPermissionsFor(request);

        Action refuse = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (request == REQUEST_BLUETOOTH || request == REQUEST_BLUETOOTH_LOCATION) {
                    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        new PermissionDeniedPrompt(activity).show(permissions, true);
                        if (callback != null) callback.onDenied(request);
                    } else if (isBluetoothUsable(activity)) {
                        if (callback != null) callback.onGranted(request);
                    } else {
                        if (callback != null) callback.onDenied(request);
                    }
                } else {
                    new PermissionDeniedPrompt(activity).show(permissions, true);
                    if (callback != null) callback.onDenied(request);
                }
            }
        };

        Action granted = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {

                switch (request) {
                    //Camera grants
                    case REQUEST_CAMERA:
                    case REQUEST_CAMERA_STORAGE:
                        if (isCameraUsable()) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            new PermissionDeniedPrompt(activity).show(permissions, true);
                        }
                        break;

                    //Audio grants
                    case REQUEST_AUDIO_STORAGE:
                    case REQUEST_AUDIO_LOCATION:
                        if (isAudioUsable()) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            new PermissionDeniedPrompt(activity).show(permissions, true);
                        }
                        break;

                    case REQUEST_AUDIO_CAMERA:
                        if (isCameraUsable() && isAudioUsable()) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            new PermissionDeniedPrompt(activity).show(permissions, true);
                        }
                        break;

                    //Bluetooth grant & check
                    case REQUEST_BLUETOOTH:
                    case REQUEST_BLUETOOTH_LOCATION:
                        if (isBluetoothUsable(activity)) {
                            if (callback != null) callback.onGranted(request);
                        } else {
                            if (callback != null) callback.onDenied(request);
                        }
                        break;

                    default:
                        if (callback != null) callback.onGranted(request);
                        break;
                }
            }
        };
        AndPermission.with(activity).runtime().permission(perms).onDenied(refuse).onGranted(granted).start();
    }

    /**
     * Maps a request code to its manifest permission strings; a code with no case, such as the
     * generic code or REQUEST_BLUETOOTH_ENABLE, gives an empty array.
     */
    private static String[] getPermissionsFor(final int request) {

        final ArrayList<String> permissions = new ArrayList<>();
        switch (request) {

            case REQUEST_CAMERA:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case REQUEST_STORAGE:
            case REQUEST_STORAGE_2:
            case REQUEST_STORAGE_3:
            case REQUEST_STORAGE_4:
            case REQUEST_STORAGE_5:
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case REQUEST_CAMERA_STORAGE:
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case REQUEST_AUDIO_CAMERA:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.CAMERA);
                break;

            case REQUEST_AUDIO_STORAGE:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case REQUEST_LOCATION:
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case REQUEST_LOCATION_COARSE:
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case REQUEST_AUDIO_LOCATION:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case REQUEST_BLUETOOTH_LOCATION:
            case REQUEST_BLUETOOTH:
                // Bluetooth requests also ask for both location permissions, and the denial
                // handlers look for exactly these two to decide whether the request failed.
                permissions.add(Manifest.permission.BLUETOOTH);
                permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                permissions.add(Manifest.permission.BLUETOOTH_PRIVILEGED);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case REQUEST_NETWORK:
                permissions.add(Manifest.permission.INTERNET);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                break;
        }
        // Sizing the target array to the list length lets toArray fill it in place and return it.
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Returns true only when the adapter is enabled and, from Lollipop on, also offers an LE
     * scanner; a missing Bluetooth service or adapter throws inside the try and ends in false.
     */
    public static boolean isBluetoothUsable(Context context) {

        BluetoothAdapter bluetoothAdapter = null;
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();

            // A disabled adapter launches the discoverable request and reports false at once,
            // without waiting for the user's answer.
            if (!bluetoothAdapter.isEnabled()) {//检查蓝牙是否被禁用
                enableBluetoothDiscoverable(context);
                return false;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return true;
            } else if (bluetoothAdapter.isEnabled() && bluetoothAdapter.getBluetoothLeScanner() != null) {//检查低功耗蓝牙
                return true;
            }
            // Reached when the adapter is enabled but getBluetoothLeScanner returned null; the
            // discoverable request is launched and false is returned.
            enableBluetoothDiscoverable(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the system to make the device discoverable for 120 seconds; from an Activity the result
     * comes back with REQUEST_BLUETOOTH_ENABLE, otherwise the intent is started without a result.
     */
    public static void enableBluetoothDiscoverable(Context context) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(discoverableIntent, REQUEST_BLUETOOTH_ENABLE);
        } else {
            context.startActivity(discoverableIntent);
        }
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception yields false,
     * including the one from getParameters when open returns null on a device without a
     * back-facing camera.
     */
    public static boolean isCameraUsable() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        } finally {
            // The camera is released in every case so that the caller can open it afterwards.
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }

    /**
     * Records a few buffers from the microphone and treats it as usable only if recording starts
     * and every read returns data.
     */
    public static boolean isAudioUsable() {

        AudioRecord mAudioRecord = null;
        try {
            boolean isGetVoiceRun = true;
            bufferSize = 0;

            Object mLock = new Object();

            Log.d("PermissionUtil", "isAudioUseable 1");
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            mAudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

            mAudioRecord.startRecording();

            Log.d("PermissionUtil", "isAudioUseable 2");
            // A recorder that does not enter the recording state is released and the probe returns
            // false at once.
            if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Log.d("PermissionUtil", "isAudioUseable 3");
                if (mAudioRecord != null) mAudioRecord.release();
                return false;
            }

            // The array length and the read request both use bufferSize, the byte count from
            // getMinBufferSize, counted here in shorts.
            short[] buffer = new short[bufferSize];
            int recordTotal = 0;
            while (isGetVoiceRun) {

                // 计数每轮加二，超过次数后结束采样
                recordTotal++;
                // recordTotal is tested at 1, 3, 5 and 7, and only 7 passes, so the loop reads at
                // most four buffers.
                if (recordTotal++ > 5) {
                    isGetVoiceRun = false;
                }

                long v = 0;

                // 将 buffer 内容取出，进行平方和运算
                int readSize = mAudioRecord.read(buffer, 0, bufferSize);
                for (int i = 0; i < buffer.length; i++) {
                    v += buffer[i] * buffer[i];
                }

                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double) readSize;
                double volume = 10 * Math.log10(mean);
                Log.d("PermissionUtil", "-------分贝值:" + volume + "----v" + v + "------r" + readSize);

                // A read is accepted when it returned samples and, on Xiaomi devices at API 18 or
                // below, only when those samples are not all zero; any rejected read releases the
                // recorder and returns false.
                if (readSize > 0) {
                    if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT > 18 || v > 0) {
                        synchronized (mLock) {
                            try {
                                // A 5 ms pause between reads; the lock is local, so nothing else
                                // can notify it.
                                mLock.wait(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                }
                if (mAudioRecord != null) mAudioRecord.release();
                return false;
            }
            // After the last accepted read, the recorder is stopped and released before success is
            // reported.
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
            }
            return true;
        } catch (Exception exx) {
            Log.d("PermissionUtil", "isAudioUseable e ");
            exx.printStackTrace();
            if (mAudioRecord != null) mAudioRecord.release();
        } catch (Error err) {
            if (mAudioRecord != null) mAudioRecord.release();
            throw err;
        }
        return false;
    }

    /**
     * True below API 23, where permissions are granted at install time rather than asked for at
     * runtime.
     */
    public static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Matches Huawei devices at KitKat, API 19, or older, by a case-insensitive manufacturer
     * check.
     */
    public static boolean isHuaweiLegacy() {
        return Build.MANUFACTURER.toLowerCase().contains("huawei") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Same manufacturer test as isHuaweiLegacy, without the version limit.
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().contains("huawei");
    }
}
