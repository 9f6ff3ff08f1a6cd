/*
 * Callback for reported scan results (device, name, signal strength) and scan stop.
 */
package com.draralor.vitaphone.device.bluetooth.bracelet;

import android.bluetooth.BluetoothDevice;

public interface BluetoothScanListener {

    void onScanBTInfo(BluetoothDevice device, String name,int rssi);

    void onScanBTStop();

}
