/*
 * Lets the user add a device either by scanning a QR code or by searching over Bluetooth, and
 * first disconnects any device the application already holds. Each button asks for a permission,
 * and the matching screen opens only in onGranted. A scanned code is split on "@" into a device id
 * and a MAC address. The MAC is normalised, stored in the shared DeviceInfo singleton, and
 * Bluetooth permission is requested before moving to AddBindActivity. mBluetoothType remembers
 * which path was chosen, so that a later Bluetooth-enable result can resume it.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.zxing.CaptureActivity;

/**
 * 添加设备：选择扫码或蓝牙搜索方式
 */
public class ScanQRCodeTipActivity extends BaseTitleActivity implements
        View.OnClickListener, PermissionUtil.PermissionCallback {

    private static final String TAG = "ScanQRCodeTipActivity";

    /**
     * Request code for startActivityForResult. The scanner and the Bluetooth search screen both
     * use it, so their results go to the same branch of onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static final int SCANNIN_GREQUEST_BLUETOOTH = 2;

    private static final int PERMISSION_REQUEST_CODE = 101;
    private static final int PERMISSION_REQUEST_BLUETOOTH = 102;
    private static final int PERMISSION_REQUEST_CAMERA = 103;

    private Button btnScanCode;

    private Button btnScanBluetooth;

    /**
     * Path the user chose: 1 leads to AddBindActivity, 2 leads to ScanBluetoothActivity. It is
     * read only when the REQUEST_BLUETOOTH_ENABLE result arrives. Zero matches neither case, so
     * that result is then ignored.
     */
    private int mBluetoothType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_code_tips);

        initTitle();

        bindViews();

        // Drops any live connection held by the application before a new device is added. Both the
        // instance and its device are checked for null first.
        if (VitaPhoneApplication.getVitaInstance() != null && (VitaPhoneApplication.getVitaInstance().getDevice() != null) ) {
            VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.add_device);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void bindViews() {
        btnScanCode = (Button) findViewById(R.id.btn_scan_by_code);
        btnScanCode.setOnClickListener(this);
        btnScanBluetooth = (Button) findViewById(R.id.btn_scan_by_bluetooth);
        btnScanBluetooth.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // No screen is opened here; the chosen screen starts from onGranted once PermissionUtil
        // reports the permission for this request code.
        switch (view.getId()) {
            case R.id.btn_scan_by_code:
                PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_CAMERA, this);
                mBluetoothType = 1;
                break;
            case R.id.btn_scan_by_bluetooth:
                PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_BLUETOOTH_LOCATION, this);
                mBluetoothType = 2;
                break;
            default:
                break;
        }
    }

    private void goToCode() {
        Intent i = new Intent();
        i.setClass(ScanQRCodeTipActivity.this, CaptureActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, SCANNIN_GREQUEST_CODE);
    }

    private void goToBlueTooth() {
        Intent i = new Intent();
        i.setClass(ScanQRCodeTipActivity.this, ScanBluetoothActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, SCANNIN_GREQUEST_CODE);
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // 处理扫描结果
                if (resultCode == RESULT_OK) {
                    // A cancelled scan has a result code other than RESULT_OK and skips this
                    // block, so data is read only on success.
                    Bundle bundle = data.getExtras();
                    final String scanResult = bundle.getString("result");

                    // split drops trailing empty strings, so "id@" gives one part and falls
                    // through to the failure toast, like any code with no "@" or with four or more
                    // parts.
                    String[] qrcodeContents = scanResult.split("@");
                    if (qrcodeContents != null && qrcodeContents.length == 2) {
                        String deviceId = qrcodeContents[0];
                        String macAdd = qrcodeContents[1];
                        // A MAC that is not six colon-separated groups gives null here. A group
                        // that is not hex or is empty also gives null.
                        String changedId = changeNameToAddress(macAdd);
                        if (changedId == null) {
                            DialogHelper.showToast(this, getString(R.string.scan_fail_please_again));
                            break;
                        }
                        DeviceInfo.getInstance().setDeviceMAC(changedId);
                        DeviceInfo.getInstance().setDeviceId(macAdd);
                        DeviceInfo.getInstance().setDeviceId(deviceId);
                        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_BLUETOOTH, this);
                        mBluetoothType = 1;

                    } else if (qrcodeContents != null && qrcodeContents.length == 3) {
                        String deviceId = qrcodeContents[0];
                        String macAdd = qrcodeContents[2];
                        String changedId = changeNameToAddress(macAdd);
                        if (changedId == null) {
                            DialogHelper.showToast(this, getString(R.string.scan_fail_please_again));
                            break;
                        }
                        DeviceInfo.getInstance().setType(4);
                        DeviceInfo.getInstance().setDeviceMAC(changedId);
                        DeviceInfo.getInstance().setDeviceId(macAdd);
                        DeviceInfo.getInstance().setDeviceId(deviceId);
                        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_BLUETOOTH, this);
                        mBluetoothType = 1;
                    } else {
                        DialogHelper.showToast(this, getString(R.string.scan_fail_please_again));
                    }
                }
                break;
            // On result code 120 the flow resumes the path saved in mBluetoothType. Any other
            // result code leaves the user on this screen.
            case PermissionUtil.REQUEST_BLUETOOTH_ENABLE:
                if (resultCode == 120) {// 按之前选择的方式继续
                    switch (mBluetoothType) {
                        case 1:
                            gotoAddBindActivity();
                            break;
                        case 2:
                            goToBlueTooth();
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }


    /***
     * 将设备蓝牙名称转为标准的蓝牙MAC地址格式
     * @param blueToothName 设备蓝牙名称
     */
    private String changeNameToAddress(String blueToothName) {
        if (blueToothName == null) {
            return null;
        }
        String macStr = null;
        String[] mac = blueToothName.split(":");
        if (mac != null && mac.length == 6) {
            StringBuffer macAddrBuffer = new StringBuffer("");
            for (int i = 0; i < mac.length; i++) {
                try {
                    macAddrBuffer.append(strToHex(mac[i]));
                } catch (NumberFormatException e) {
                    // An empty or non-hex group, such as "zz", makes parseInt throw here, and the
                    // whole address is rejected.
                    return null;
                }
                if (i < mac.length - 1) {
                    macAddrBuffer.append(":");
                }
            }
            macStr = macAddrBuffer.toString();
        } else {
            return null;
        }

        return macStr;

    }

    /***
     * 十六进制字符串转为两位大写十六进制
     */
    private String strToHex(String str) {
        if (str == null) {
            return "";
        }
        return String.format("%02X", Integer.parseInt(str, 16));

    }


    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case PermissionUtil.REQUEST_CAMERA:
                goToCode();
                break;
            case PermissionUtil.REQUEST_BLUETOOTH:
                gotoAddBindActivity();
                break;
            case PermissionUtil.REQUEST_BLUETOOTH_LOCATION:
                goToBlueTooth();
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }




    /**
     * Finishes this activity, so going back from the bind screen does not return to the choice of
     * method.
     */
    private void gotoAddBindActivity() {
        Intent intent = new Intent(this, AddBindActivity.class);
        startActivity(intent);
        finish();
    }



}
