/*
 * Builds an Android Message from an event code, an optional object and two int arguments, and
 * hands it to a BluetoothReceiveHandler. Each shorter sendMessage overload fills the missing
 * values with null or 0 and delegates down to the four-argument form, which is the only one that
 * creates a Message. The handler can be swapped through setListener, and while it is null every
 * message is dropped.
 */
package com.draralor.vitaphone.device.bluetooth.bracelet;

import android.os.Message;

import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;

/**
 * 蓝牙的消息传递类
 *
 */
public class BluetoothEventSender {

    /**
     * Event codes carried in Message.what; each constant's value equals its suffix.
     */
    public static final int MSG_100 = 100;
    public static final int MSG_101 = 101;
    public static final int MSG_102 = 102;
    public static final int MSG_103 = 103;
    public static final int MSG_104 = 104;
    public static final int MSG_105 = 105;
    public static final int MSG_106 = 106;
    public static final int MSG_107 = 107;
    public static final int MSG_108 = 108;
    public static final int MSG_109 = 109;
    public static final int MSG_110 = 110;
    public static final int MSG_111 = 111;
    public static final int MSG_112 = 112;
    public static final int MSG_113 = 113;
    public static final int MSG_114 = 114;
    public static final int MSG_115 = 115;
    public static final int MSG_116 = 116;
    public static final int MSG_117 = 117;
    public static final int MSG_118 = 118;
    public static final int MSG_119 = 119;
    public static final int MSG_120 = 120;
    public static final int MSG_121 = 121;
    public static final int MSG_122 = 122;
    public static final int MSG_123 = 123;
    public static final int MSG_124 = 124;
    public static final int MSG_125 = 125;
    public static final int MSG_126 = 126;
    public static final int MSG_127 = 127;
    public static final int MSG_128 = 128;
    public static final int MSG_129 = 129;
    public static final int MSG_130 = 130;

    public static final int MSG_1000 = 1000;
    public static final int MSG_1001 = 1001;

    /**
     * Set by the constructor or by setListener; either may pass null.
     */
    private BluetoothReceiveHandler listener;

    public BluetoothEventSender(BluetoothReceiveHandler listener) {
        this.listener = listener;
    }

    public void setListener(BluetoothReceiveHandler listener) {
        this.listener = listener;
    }

    /**
     * Example: sendMessage(MSG_100) reaches the four-argument form as (100, null, 0, 0).
     */
    protected void sendMessage(int msg) {
        sendMessage(msg, 0);
    }

    protected void sendMessage(int msg, int arg1) {
        sendMessage(msg, arg1, 0);
    }

    protected void sendMessage(int msg, int arg1, int arg2) {
        sendMessage(msg, null, arg1, arg2);
    }

    /**
     * Both int arguments default to 0 when only an object is passed.
     */
    protected void sendMessage(int msg, Object obj) {
        sendMessage(msg, obj, 0, 0);
    }

    protected void sendMessage(int msg, Object obj, int arg1, int arg2) {
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        message.arg1 = arg1;
        message.arg2 = arg2;
        // The Message is built before this check, so a null handler simply discards it.
        if (listener != null) {
            listener.sendMessage(message);
        }
    }

}
