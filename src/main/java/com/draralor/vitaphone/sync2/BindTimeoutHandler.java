/*
 * Schedules a one-shot delayed message on a Handler of its own. When the message is handled, it
 * clears the bind state in the DeviceInfo singleton and posts message 2001 to the caller's
 * handler, if one was given.
 */
package com.draralor.vitaphone.sync2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;

/**
 * 
 * 绑定超时
 *
 */

public class BindTimeoutHandler implements Handler.Callback {
    private final static int MSG_BIND_TIMEOUT = 1000;
    private static final String LOG_TAG = "BindTimeoutHandler";
    private Context context;
    private Handler timeoutHandler;
    private Handler callbackHandler;
    private VitaPhoneApplication app;
    private boolean timeoutArmed;

    public BindTimeoutHandler(Context context, BluetoothReceiveHandler eventHandler, DeviceCallback device, Handler callbackHandler) {
    	this.context = context;
    	this.callbackHandler = callbackHandler;
    	// new Handler(Callback) binds to the constructing thread's Looper, so the object must be
    	// built on a thread that has one.
    	timeoutHandler = new Handler(this);
    }

    public void release() {

    }

    public void startTimeout() {
    	// The message fires after 1000 ms. Each call queues one more message, and nothing here
    	// removes a message already queued.
    	timeoutHandler.sendEmptyMessageDelayed(MSG_BIND_TIMEOUT, 1000);
	}

	@Override
    public boolean handleMessage(Message msg) {
		if (msg.what == MSG_BIND_TIMEOUT) {
			DeviceInfo.getInstance().setBindState(0);
			if (callbackHandler != null) {
				callbackHandler.sendEmptyMessage(2001);	
			}
		}
        // Returning false also lets the Handler's own handleMessage run, which is a no-op for a
        // plain Handler.
        return false;
    }
}
