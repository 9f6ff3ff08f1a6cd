/*
 * Scans for nearby Bluetooth devices and lets the user pick one to bind. initData builds a
 * spinning animation, disconnects any current device and, after 500 ms, requests Bluetooth
 * permission. onGranted, or a matching activity result, calls startScan, which registers this
 * activity as the BluetoothScanListener. Scan callbacks are moved onto the main thread: found
 * devices are added to listDevice once per MAC, and when the scan stops the controls are
 * re-enabled and the warning panel replaces the list if nothing was found. Picking a device copies
 * it into the DeviceInfo singleton and opens AddBindActivity.
 */
package com.draralor.vitaphone.activity.measure;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.DeviceInfoAdapter;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.bluetooth.bracelet.BluetoothScanListener;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.ui.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

public class ScanBluetoothActivity extends BasePresenterActivity implements BluetoothScanListener, PermissionUtil.PermissionCallback {

    private static final int PERMISSION_REQUEST_CODE = 101;
    @BindView(R.id.ll_scan_blue_device_scan)
    LinearLayout mScanView;//扫描设备页面
    @BindView(R.id.ll_scan_blue_device_waring)
    LinearLayout mWaringView;//无法扫描设备界面
    @BindView(R.id.tv_scan_blue_device_visible)
    TextView mDeviceVisibleTipTv;//可见的设备提示
    @BindView(R.id.iv_scan_blue_device_rotate)
    ImageView iv_rotate;//旋转的图片
    @BindView(R.id.iv_scan_blue_device_state)
    ImageView iv_state;//蓝牙的图片
    @BindView(R.id.lv_scan_blue_device_device)
    ListView lvDevice;//扫描到的设备列表

    private VitaPhoneApplication mApplication;
    /**
     * Shared by startScan, onScanBTStop, the cancel button and onDestroy; it is created in
     * initData, so it is null until then.
     */
    private RotateAnimation animation;
    /**
     * Backing list of the adapter. It is cleared and refilled in place, so the adapter must be
     * notified after each change.
     */
    private List<DeviceInfo> listDevice;
    private DeviceInfoAdapter adapterView;
    /**
     * Cleared only when a device is picked, so onDestroy then leaves the scan to the binding flow
     * instead of stopping it; back and cancel keep it true.
     */
    private boolean isNeedStop = true;//是否要关闭


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is stopped here only if a device object exists and no device was picked.
        if (mApplication.getDevice() != null) {
            if (isNeedStop) {
                LogUtils.info("ScanBluetoothActivity", "onDestroy stopScan");
                mApplication.getDevice().stopScan();
            }
        }
        if (animation != null) {
            animation.cancel();
        }
    }

    /* 判断定位权限*/
    private void checkLocation() {
        // Results come back through onGranted or onDenied on this activity.
        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_BLUETOOTH, this
        );
    }


    @Override
    public void onBackPressed() {
        // closePage adds finish with the bottom-out exit animation after the default back
        // handling.
        super.onBackPressed();
        closePage();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mApplication = (VitaPhoneApplication) getApplication();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        listDevice = new ArrayList<>();
        adapterView = new DeviceInfoAdapter(ScanBluetoothActivity.this, listDevice, R.layout.list_bluetooth_view);
        lvDevice.setAdapter(adapterView);
        // Formatting with an empty string shows the tip without a count until a scan starts.
        String tipText = String.format(getString(R.string.scan_device_select_tip), "");
        mDeviceVisibleTipTv.setText(tipText);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Makes one full turn per second around the image centre, repeated until cancelled; the
        // linear interpolator keeps the speed even.
        animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // Drops any existing connection before scanning.
        if (VitaPhoneApplication.getVitaInstance() != null
                && VitaPhoneApplication.getVitaInstance().getDevice() != null) {
            VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
        }
        // The permission request is delayed by 500 ms rather than made directly during setup.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocation();
            }
        }, 500);
    }

    /**
     * @param parent   parent
     * @param view     view
     * @param position position
     * @param id       id
     * @description 停止扫描、绑定设备
     */
    @OnItemClick(R.id.lv_scan_blue_device_device)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isNeedStop is cleared only when a device exists, right after this explicit stopScan.
        if (mApplication.getDevice() != null) {
            mApplication.getDevice().stopScan();
            isNeedStop = false;
        }
        // position indexes listDevice directly, because the adapter is built on that same list.
        DeviceInfo deviceInfo = listDevice.get(position);
        DeviceInfo.getInstance().setDeviceMAC(deviceInfo.getDeviceMAC());
        DeviceInfo.getInstance().setDeviceId(deviceInfo.getDeviceId());
        DeviceInfo.getInstance().setDeviceName(deviceInfo.getDeviceName());
        Intent intent = new Intent(ScanBluetoothActivity.this, AddBindActivity.class);
        startActivity(intent);
        closePage();
    }

    @OnClick(
            {R.id.bt_scan_blue_device_retry,
                    R.id.iv_scan_blue_device_state,
                    R.id.iv_scan_blue_device_rotate,
                    R.id.tv_scan_blue_device_visible_tip,
                    R.id.iv_scan_blue_device_cancel})
    void doClick(View view) {
        // The retry button and both scan images all re-request permission, which starts a new scan
        // once it is granted.
        switch (view.getId()) {
            case R.id.bt_scan_blue_device_retry:
            case R.id.iv_scan_blue_device_state:
            case R.id.iv_scan_blue_device_rotate:
                checkLocation();
                break;
            case R.id.iv_scan_blue_device_cancel:
                // Stops the scan and animation at once; onDestroy may call stopScan again, since
                // isNeedStop stays true.
                if (mApplication.getDevice() != null) {
                    mApplication.getDevice().stopScan();
                }
                if (animation != null) {
                    animation.cancel();
                }
                closePage();
                break;
            default:
                break;
        }
    }

    /**
     * @param isScan isScan
     * @description 更新扫描页面和警告页面
     */
    private void updateViewIsScanOrWaring(boolean isScan) {
        if (isScan) {//扫描页面
            mScanView.setVisibility(View.VISIBLE);
            // Shows the count in brackets; for example, three devices give "(3)" in the tip.
            String tipText = String.format(getString(R.string.scan_device_select_tip), "(" + listDevice.size() + ")");
            mDeviceVisibleTipTv.setText(tipText);
            mWaringView.setVisibility(View.GONE);
        } else {//警告页面
            mScanView.setVisibility(View.GONE);
            mWaringView.setVisibility(View.VISIBLE);
        }
    }

    private void startScan() {
        // With no device object, nothing changes on screen and a permission grant has no visible
        // effect.
        if (mApplication.getDevice() == null) {
            return;
        }
        // prepareScan runs on the calling thread. The list reset, the animation and startScan are
        // posted to the main thread, and runOnUiThread runs them at once if already there.
        mApplication.getDevice().prepareScan();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDevice.clear();
                updateViewIsScanOrWaring(true);
                iv_rotate.startAnimation(animation);
                adapterView.notifyDataSetChanged();
                mApplication.getDevice().startScan(ScanBluetoothActivity.this);
                // Both images are clickable to retry, so they are disabled while scanning until
                // onScanBTStop re-enables them.
                iv_state.setEnabled(false);
                iv_rotate.setEnabled(false);
            }
        });
    }

    /**
     * @description 关闭页面
     */
    private void closePage() {
        finish();
        overridePendingTransition(R.anim.activity_open_enter, R.anim.push_buttom_out);
    }


    @Override
    public void onScanBTInfo(BluetoothDevice device, String deviceName, int rssi) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    return;
                }
                // A device is listed only if it has a name, either from the system or from the
                // callback's deviceName; the system name wins when both exist.
                if (TextUtils.isEmpty(device.getName()) && TextUtils.isEmpty(deviceName)) {
                    return;
                }

                final DeviceInfo info = new DeviceInfo();
                info.setDeviceMAC(device.getAddress());
                if (TextUtils.isEmpty(device.getName())) {
                    info.setDeviceName(deviceName);
                } else {
                    info.setDeviceName(device.getName());
                }
                info.setDeviceId(device.getAddress());

                // Duplicates are matched by MAC ignoring case, so a lower-case and an upper-case
                // form of one address count as one device. The loop always checks the whole list.
                boolean isAdd = true;
                for (DeviceInfo info1 : listDevice) {
                    if (info1.getDeviceMAC().equalsIgnoreCase(info.getDeviceMAC())) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    listDevice.add(info);
                    String deviceSize = "(" + listDevice.size() + ")";
                    mDeviceVisibleTipTv.setText(String.format(getString(R.string.scan_device_select_tip), deviceSize));
                    adapterView.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onScanBTStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips everything if the callback arrives before initView has set the adapter or
                // after the views were unbound.
                if (adapterView != null && iv_state != null) {
                    adapterView.notifyDataSetChanged();
                    iv_state.setEnabled(true);
                    iv_rotate.setEnabled(true);
                    animation.cancel();
                    // An empty result swaps in the warning panel; otherwise the list stays
                    // visible.
                    if (listDevice.size() == 0) {
                        updateViewIsScanOrWaring(false);
                    } else {
                        listDevice.size();
                    }
                }
            }
        });
    }

    @Override
    public void onGranted(int requestCode) {
        LogUtils.info("FENG", "YES");
        // A granted permission leads straight into a scan.
        startScan();
    }

    @Override
    public void onDenied(int requestCode) {
        LogUtils.info("FENG", "NO");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PermissionUtil.REQUEST_BLUETOOTH_ENABLE == requestCode) {
            // After the Bluetooth-enable request, only result code 120 starts the scan; any other
            // result leaves the screen idle.
            if (resultCode == 120) {
                startScan();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_scan_bluetooth;
    }
}
