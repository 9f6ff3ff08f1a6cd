/*
 * Start, stop, release and reset, connection calls and scan calls all go through this one
 * interface, so callers need not know the transport. A link that overrides none of the defaults
 * connects to its bonded device whatever MAC is asked. Its scans do no more than install and
 * remove the listener.
 */
package com.draralor.vitaphone.device;

import android.bluetooth.BluetoothDevice;

import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.bluetooth.bracelet.BluetoothScanListener;

/**
 * One link to a device: the receive handler its replies arrive on, the sender that writes its
 * commands, and connect/scan control. The defaults serve links that only know bonded devices.
 */
public interface DeviceConnection {

    void onDeviceFound(BluetoothDevice device);

    void setListener(BluetoothScanListener listener);

    void onStateChanged(String state, boolean success);

    void connectBondedDevice();

    void disconnect();

    void reset();

    void release();

    void enableBluetooth();

    void disableBluetooth();

    /** Sender of commands to the device; null while not connected. */
    DeviceCallback getSendThread();

    /** Handler on which device replies are dispatched to listeners. */
    BluetoothReceiveHandler getReceiveHandler();

    default void start() {
        enableBluetooth();
    }

    default void stop() {
        disconnect();
    }

    default void connect(String mac, boolean autoConnect) {
        // By default mac and autoConnect are ignored; only implementations that override this
        // connect to a given address.
        connectBondedDevice();
    }

    default void prepareScan() {
        enableBluetooth();
    }

    default void startScan(BluetoothScanListener listener) {
        setListener(listener);
    }

    default void stopScan() {
        // By default, stopping a scan clears the listener without sending it any stop
        // notification.
        setListener(null);
    }
}
