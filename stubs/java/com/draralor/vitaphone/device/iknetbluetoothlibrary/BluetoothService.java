// Stand-in for the reference-cuff SDK's BluetoothService: holds the classic Bluetooth link to the
// cuff (its address while connected, else null).
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

import android.bluetooth.BluetoothSocket;

public class BluetoothService {

    /** Address of the connected cuff; null when none. */
    public static String ConnectedBTAddress;

    /** The open link to the cuff, or null; the cuff's side of it is the other end of this socket. */
    public static BluetoothSocket ConnectedSocket;
}
