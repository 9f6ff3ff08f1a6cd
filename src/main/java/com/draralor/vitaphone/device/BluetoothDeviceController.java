/*
 * Owns the adapter, a BluetoothUtil that does the connection and protocol work, and a single
 * scan-listener slot. start and prepareScan turn the radio on, and startScan starts an LE scan and
 * arms a timeout on the main looper. Every path that ends a scan goes through stopScan, which
 * cancels the timeout, stops the scanner and notifies the listener once. Found devices flow from
 * the scan callback to whichever listener is current. The send and receive objects are fetched
 * from BluetoothUtil on every call rather than held here.
 */
package com.draralor.vitaphone.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.bluetooth.BluetoothUtil;
import com.draralor.vitaphone.device.bluetooth.bracelet.BluetoothScanListener;

/**
 * The wristband link (BLE GATT, Nordic UART) behind VitaPhoneApplication.getDevice(): scans with
 * the LE scanner, connects through BluetoothUtil, and hands out its receive handler and sender.
 */
public class BluetoothDeviceController implements DeviceConnection {

    /**
     * How long an LE scan may run before scanTimeout stops it.
     */
    private static final long SCAN_PERIOD_MS = 10 * 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetched by start, connect or prepareScan, and null until then; in that state startScan
     * reports a stop at once.
     */
    private BluetoothAdapter adapter;
    private BluetoothUtil bluetoothUtil;
    private BluetoothScanListener scanListener;
    /**
     * True only between a successful startScan and the next stopScan; stopScan calls the scanner's
     * stopScan only when it is set.
     */
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A missing scan record yields a null name; the RSSI is passed on as reported.
            onDeviceFound(result.getDevice(), result.getScanRecord() == null ? null
                    : result.getScanRecord().getDeviceName(), result.getRssi());
        }
    };

    /**
     * Posted after each startScan; stopScan removes it, so a stop that comes earlier cancels it.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public BluetoothDeviceController(Context context) {
        this.context = context;
        // One BluetoothUtil serves the controller's whole lifetime; release frees it, and reset
        // calls its resetDispatcher.
        bluetoothUtil = new BluetoothUtil(context);
    }

    @Override
    public void start() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        enableBluetooth();
    }

    @Override
    public void stop() {
        // The scan is ended before the link, so the scan listener hears onScanBTStop before the
        // disconnect.
        stopScan();
        disconnect();
    }

    @Override
    public void release() {
        bluetoothUtil.release();
    }

    /** Drops the listeners of the last screens: later screens register on a fresh handler. */
    @Override
    public void reset() {
        bluetoothUtil.resetDispatcher();
    }

    @Override
    public void connect(String mac, boolean autoConnect) {
        // connect may come before start, so the adapter is fetched here too.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        bluetoothUtil.connectByAddress(adapter, mac);
    }

    @Override
    public void connectBondedDevice() {
        connect(DeviceInfo.getInstance().getDeviceMAC(), true);
    }

    @Override
    public void disconnect() {
        bluetoothUtil.disconnect();
        // The connection flag in DeviceInfo is cleared at once, without waiting for any callback.
        DeviceInfo.getInstance().setConnectState(false);
    }

    /** Called by BluetoothUtil once the UART service is found and notifications are requested. */
    public void onGattServicesReady() {
        // Once the device link is ready, any scan still running is ended and its listener
        // notified.
        stopScan();
    }

    @Override
    public void prepareScan() {
        // Any earlier scan is ended first, so its listener is notified before a new one is
        // registered.
        stopScan();
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        enableBluetooth();
    }

    @Override
    public void startScan(BluetoothScanListener listener) {
        // The listener is stored before the scanner check so that, if no scan can start (no
        // adapter, or a radio that is off and therefore has no LE scanner), stopScan still
        // delivers onScanBTStop to it.
        scanListener = listener;
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            stopScan();
            return;
        }
        scanning = true;
        // No filter and default settings, so every advertising device is reported, possibly many
        // times over.
        scanner.startScan(scanCallback);
        // The timeout runs stopScan, the same path as a manual stop.
        mainHandler.postDelayed(scanTimeout, SCAN_PERIOD_MS);
    }

    @Override
    public void stopScan() {
        // With no scan and no listener, this call only removes the timeout.
        mainHandler.removeCallbacks(scanTimeout);
        // The listener is captured before the fields are cleared. The notification then reaches
        // the listener that was scanning, and a listener that starts a new scan from onScanBTStop
        // is not wiped afterwards.
        BluetoothScanListener listener = scanListener;
        // The scanner is fetched again because it can be null if the radio went off during the
        // scan.
        if (scanning && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanning = false;
        scanListener = null;
        if (listener != null) {
            listener.onScanBTStop();
        }
    }

    private void onDeviceFound(BluetoothDevice device, String name, int rssi) {
        // Results that arrive after stopScan are dropped, since the listener slot is then null.
        if (scanListener != null) {
            scanListener.onScanBTInfo(device, name, rssi);
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Devices reported from outside the scan carry no RSSI, so 0 is passed instead.
        onDeviceFound(device, device.getName(), 0);
    }

    @Override
    public void setListener(BluetoothScanListener listener) {
        // Replaces the listener without starting or stopping a scan.
        scanListener = listener;
    }

    @Override
    public void onStateChanged(String state, boolean success) {
    }

    @Override
    public void enableBluetooth() {
        // enable() only asks the platform to turn the radio on and returns before it is on, so a
        // scan started right after may still find no LE scanner.
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    @Override
    public void disableBluetooth() {
        if (adapter != null) {
            adapter.disable();
        }
    }

    @Override
    public DeviceCallback getSendThread() {
        // Not cached here; each call asks BluetoothUtil afresh.
        return bluetoothUtil.getDeviceProtocol();
    }

    @Override
    public BluetoothReceiveHandler getReceiveHandler() {
        return bluetoothUtil.getMessageDispatcher();
    }
}
