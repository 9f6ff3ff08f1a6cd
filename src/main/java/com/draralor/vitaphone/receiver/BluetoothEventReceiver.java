/*
 * Turns Bluetooth system broadcasts into messages for the BluetoothReceiveHandler given at
 * construction. A pairing request is answered directly through BluetoothReflect: it sets the pin,
 * confirms pairing and cancels the user input step. Found devices, the end of discovery, bond
 * changes and adapter on/off each become a message with its own what code, which the handler
 * dispatches on. The found and discovery-finished branches call the handler without a null check,
 * so a receiver built with a null handler only works for the other events.
 */
package com.draralor.vitaphone.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.device.BluetoothReflect;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

/**
 * 类描述: 蓝牙事件接收
 */

public class BluetoothEventReceiver extends BroadcastReceiver {

    /**
     * The codes run consecutively: found 10000, discovery finished 10001, bond changed 10002,
     * state changed 10003.
     */
    public static final int MSG_DEVICE_FOUND = 10000;
    public static final int MSG_DISCOVERY_FINISHED = MSG_DEVICE_FOUND + 1;
    public static final int MSG_BOND_CHANGED = MSG_DISCOVERY_FINISHED + 1;
    public static final int MSG_STATE_CHANGED = MSG_BOND_CHANGED + 1;
    private static final String TAG = "BluetoothEventReceiver";

    private BluetoothReceiveHandler handler;

    public BluetoothEventReceiver(BluetoothReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The three reflective calls run in order: pin, confirmation, then cancelling user
            // input. A failure is printed and swallowed, so the later calls in the sequence are
            // skipped.
            try {
                BluetoothReflect.setPin(device.getClass(), device, null);
                BluetoothReflect.setPairingConfirmation(device.getClass(), device);
                BluetoothReflect.cancelPairingUserInput(device.getClass(), device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 获得已经搜索到的蓝牙设备
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtils.info(TAG, "开始搜索设备");
            LogUtils.info(TAG, "设备名称：" + device.getName());
            // obj carries the BluetoothDevice itself, for the handler to collect into its device
            // list.
            handler.obtainMessage(MSG_DEVICE_FOUND, device).sendToTarget();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // 搜索结束
            LogUtils.info(TAG, "搜索设备完成");
            // obj here is a boxed Integer 0, not a device, so handlers must not cast it to
            // BluetoothDevice.
            handler.obtainMessage(MSG_DISCOVERY_FINISHED, 0).sendToTarget();
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // BOND_BONDING sends nothing. BOND_NONE shows a toast and sends obj 1, and BOND_BONDED
            // shows a toast and sends obj 0, so 0 means bonded here.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    break;
                case BluetoothDevice.BOND_NONE: {
                    DialogHelper.showToast(context, context.getString(com.draralor.vitah1.R.string.cancel_matching));
                    if (null != (handler)) {
                        handler.obtainMessage(MSG_BOND_CHANGED, 1).sendToTarget();
                    }
                    break;
                }
                case BluetoothDevice.BOND_BONDED:
                    DialogHelper.showToast(context, context.getString(com.draralor.vitah1.R.string.complete_matching));
                    if (null != (handler)) {
                        handler.obtainMessage(MSG_BOND_CHANGED, 0).sendToTarget();
                    }
                    break;
            }

        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // The result goes in arg1, not obj: 1 for on and 0 for off. Turning-on and turning-off
            // states, and a missing extra (default -1), fall through to default and send nothing.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                case BluetoothAdapter.STATE_ON:
                    if (null != (handler)) {
                        handler.obtainMessage(MSG_STATE_CHANGED, 1, 0).sendToTarget();
                    }
                    break;
                case BluetoothAdapter.STATE_OFF:
                    if (null != (handler)) {
                        handler.obtainMessage(MSG_STATE_CHANGED, 0, 0).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
