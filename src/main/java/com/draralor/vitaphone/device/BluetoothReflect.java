/*
 * Each method looks up the hidden method by name and exact parameter types on the class the caller
 * passes, invokes it on the device and unboxes the result as a boolean. A wrong class, or a
 * platform where the method is absent, surfaces as a reflection exception to the caller.
 */
package com.draralor.vitaphone.device;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bond and pairing calls on BluetoothDevice that the SDK hides, reached by reflection on the
 * device's class. Each returns what the hidden method returns and throws what it throws.
 */
public class BluetoothReflect {

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("removeBond");
        return (Boolean) method.invoke(device);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method method = btClass.getMethod("setPin", byte[].class);
        // The PIN is sent as bytes of the platform default charset, and a null PIN as an empty
        // array. The array is wrapped so that it passes as the single argument.
        return (Boolean) method.invoke(device, new Object[]{pin == null ? new byte[0] : pin.getBytes()});
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("setPairingConfirmation", boolean.class);
        // Always passes true, so this helper can only accept a pairing.
        return (Boolean) method.invoke(device, true);
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("cancelPairingUserInput");
        return (Boolean) method.invoke(device);
    }
}
