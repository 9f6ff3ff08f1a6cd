/*
 * Lets the user discover nearby Bluetooth devices and pick one to connect to. initView binds
 * listDevice to the adapter. initData then builds the spin animation, prepares the
 * BluetoothManager and, after a 500 ms delay, asks for permission; a grant starts a scan. Scan
 * callbacks on the listener add one entry per MAC address to listDevice and refresh the adapter
 * that shows it. Tapping a row stops discovery, connects by MAC and shows a loading state until
 * the listener reports a connection or a disconnection.
 */
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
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
import com.draralor.vitaphone.activity.adapter.DeviceInfoAdapter;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.ui.BasePresenterActivity;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.bravitec.frame.ui.widget.pagestate.RetryCallback;

import java.util.ArrayList;
import java.util.List;

public class IknetScanBluetoothActivity extends BasePresenterActivity implements PermissionUtil.PermissionCallback {

    @BindView(R.id.ll_scan_blue_device_scan)
    LinearLayout mScanView;
    @BindView(R.id.ll_scan_blue_device_waring)
    LinearLayout mWaringView;
    @BindView(R.id.iv_scan_blue_device_rotate)
    ImageView iv_rotate;
    @BindView(R.id.iv_scan_blue_device_state)
    ImageView iv_state;
    @BindView(R.id.lv_scan_blue_device_device)
    ListView lvDevice;
    @BindView(R.id.tv_scan_blue_device_visible)
    TextView mDeviceVisibleTipTv;

    /**
     * Backing list shared with adapterView, holding one entry per MAC address compared ignoring
     * case; it is cleared at the start of every scan.
     */
    private List<DeviceInfo> listDevice;
    private DeviceInfoAdapter adapterView;
    /**
     * Built in initData, so it is null before then; it spins iv_rotate while discovery runs.
     */
    private RotateAnimation animation;

    private BluetoothManager bluetoothManager;
    private static final int PERMISSION_REQUEST_CODE = 0x65;

    private boolean isNeedStop = true;

    /**
     * The scan callbacks below post through runOnUiThread, so listDevice and the views are only
     * changed on the UI thread.
     */
    private BluetoothManager.OnBTMeasureListener onBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {

        @Override
        public void onPower(String s) {

        }

        @Override
        public void onConnected(boolean isConnected, final BluetoothDevice device) {
            // Shows the success state whatever the value of isConnected.
            mLoadService.showSuccess();
        }

        @Override
        public void onDisconnected(final BluetoothDevice device) {
            // A disconnection switches the page to its retry state.
            mLoadService.showCallback(RetryCallback.class);
        }

        @Override
        public void onMeasureResult(final MeasurementResult result) {

        }

        @Override
        public void onMeasureError() {

        }

        @Override
        public void onFoundFinish(final List<BluetoothDevice> deviceList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update when the adapter or the bound views are absent.
                    if (adapterView != null && iv_state != null){
                        adapterView.notifyDataSetChanged();
                        iv_state.setEnabled(true);
                        iv_rotate.setEnabled(true);

                        animation.cancel();
                        // A scan that reported nothing leaves the size at 0, so the scan panel is
                        // hidden and the warning panel is shown.
                        if (listDevice.size() == 0)
                            updateViewIsScanOrWaring(false);
                    }
                }
            });
        }


        @Override
        public void onScanBTInfo(final BluetoothDevice device, final String deviceName, final int rssi) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        // Devices with neither a system name nor a reported name are dropped; the
                        // system name wins when both exist.
                        if (!TextUtils.isEmpty(device.getName()) || !TextUtils.isEmpty(deviceName)) {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setDeviceMAC(device.getAddress());
                            if (TextUtils.isEmpty(device.getName()))
                                deviceInfo.setDeviceName(deviceName);
                            else
                                deviceInfo.setDeviceName(device.getName());
                            // The MAC address doubles as the device id.
                            deviceInfo.setDeviceId(device.getAddress());
                            boolean isNew = true;
                            // Linear search over all entries, so a repeat report of the same
                            // address, even in different letter case, is not added again.
                            for (DeviceInfo dev : listDevice) {
                                if (dev.getDeviceMAC().equalsIgnoreCase(deviceInfo.getDeviceMAC())) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                listDevice.add(deviceInfo);
                                // The count goes in parentheses; for example, the third distinct
                                // device gives "(3)".
                                mDeviceVisibleTipTv.setText(String.format(getString(R.string.scan_device_select_tip),"(" + listDevice.size() + ")"));
                                adapterView.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRunning(String time) {

        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because animation is only created in initData.
        if (animation != null)
            animation.cancel();
    }

    //申请权限，通过后开始扫描
    private void checkLocation() {
        // Uses request code 212; the outcome arrives in onGranted or onDenied.
        PermissionUtil.requestPermission(this, 212, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the same exit transition used by the cancel button.
        closePage();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The adapter holds this same list, so clearing or adding to listDevice and then calling
        // notifyDataSetChanged updates the rows.
        listDevice = new ArrayList<>();
        adapterView = new DeviceInfoAdapter(this, listDevice, R.layout.list_bluetooth_view);
        lvDevice.setAdapter(adapterView);
        // Before any scan, the tip shows with an empty count.
        mDeviceVisibleTipTv.setText(String.format(getString(R.string.scan_device_select_tip),""));
        mLoadService.showSuccess();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Pivots at the view's centre (0.5, 0.5 relative to itself) and repeats until cancelled.
        animation = new RotateAnimation(0, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        // Context and initSDK are set here, before checkLocation is posted, so the manager is
        // prepared before startScan can run.
        bluetoothManager = BluetoothManager.getInstance();
        bluetoothManager.setContext(this);
        bluetoothManager.initSDK();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocation();
            }
        }, 500);

    }

    /**
     * arg2 is the row position, which indexes listDevice directly because the adapter shows that
     * list.
     */
    @OnItemClick(R.id.lv_scan_blue_device_device)
    void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        bluetoothManager.cancelDiscovery();
        bluetoothManager.connectToBT(listDevice.get(arg2).getDeviceMAC());
        // The loading state stays until onConnected or onDisconnected replaces it.
        mLoadService.showCallback(LoadingCallback.class);
    }

    @OnClick({R.id.iv_scan_blue_device_cancel, R.id.bt_scan_blue_device_retry, R.id.iv_scan_blue_device_rotate, R.id.iv_scan_blue_device_state, R.id.tv_scan_blue_device_visible_tip})
    void doClick(View v) {
        switch (v.getId()) {
            // The rotate icon, the state icon and the retry button all rescan through the
            // permission check.
            case R.id.iv_scan_blue_device_rotate:
            case R.id.iv_scan_blue_device_state:
            case R.id.bt_scan_blue_device_retry:
                checkLocation();
                break;
            case R.id.iv_scan_blue_device_cancel:
                // Discovery and the spin are stopped before the page closes.
                bluetoothManager.cancelDiscovery();
                if (animation != null)
                    animation.cancel();
                closePage();
                break;
        }

    }

    /**
     * true shows the scan panel with the current count; false shows the warning panel instead.
     */
    private void updateViewIsScanOrWaring(boolean visible) {
        if (visible) {
            mScanView.setVisibility(View.VISIBLE);
            mDeviceVisibleTipTv.setText(String.format(getString(R.string.scan_device_select_tip),"(" + listDevice.size() + ")"));
            mWaringView.setVisibility(View.GONE);
        } else {
            mScanView.setVisibility(View.GONE);
            mWaringView.setVisibility(View.VISIBLE);
        }
    }

    private void startScan() {
        // The listener is registered before doDiscovery, which runs below.
        bluetoothManager.startBTAffair(onBTMeasureListener);
        // 扫描线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread only posts back, so these steps run on the UI thread in order: clear,
                // show the panel, spin, refresh, discover, then disable both icons until
                // onFoundFinish enables them again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listDevice.clear();
                        updateViewIsScanOrWaring(true);
                        iv_rotate.startAnimation(animation);
                        adapterView.notifyDataSetChanged();
                        bluetoothManager.doDiscovery();
                        iv_state.setEnabled(false);
                        iv_rotate.setEnabled(false);
                    }
                });
            }
        }).start();
    }

    /**
     * finish is paired with a custom exit animation.
     */
    private void closePage() {
        finish();
        overridePendingTransition(R.anim.activity_open_enter, R.anim.push_buttom_out);
    }

    @Override
    protected boolean useLoadSir() {
        // Returning true enables mLoadService, which this page uses for its success, loading and
        // retry states.
        return true;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_scan_bluetooth;
    }

    @Override
    public void onGranted(int result) {
        // Logs the grant, then starts a scan.
        LogUtils.info("FENG", "YES");
        startScan();
    }

    @Override
    public void onDenied(int result) {
        // A denial only logs; no scan starts, and the user can try again through the retry or icon
        // buttons.
        LogUtils.info("FENG", "NO");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request code and result code pair starts a scan; all results still reach
        // super.
        if (1333 == requestCode && resultCode == 120) {
            startScan();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
