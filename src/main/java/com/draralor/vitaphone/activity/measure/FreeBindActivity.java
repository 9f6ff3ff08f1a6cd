/*
 * Shows the bound device's name and, on a button press, either asks the connected device to unbind
 * or frees the binding at once. The waiting flag, the receive-handler listener and the timeout
 * runnable together form one pending request. Whichever comes first, the reply or the timeout,
 * clears the flag and cancels the other. A successful free posts the string event
 * "FreeDeviceSuccess" on EventBus, shows a toast and closes the screen.
 */
package com.draralor.vitaphone.activity.measure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.DeviceConnection;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.sync2.DeviceActivator;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Frees (unbinds) the wristband. A connected device is told first (reply 100, code 4 = freed);
 * without a link the binding is dropped offline. Either way the local binding is cleared and the
 * server gets bind status 0.
 */
public class FreeBindActivity extends BaseTitleActivity implements View.OnClickListener, BluetoothReceiveHandler.BluetoothListener {

    /**
     * How long the loading dialog waits for the device's answer before a failure toast is shown.
     */
    private static final long DEVICE_REPLY_TIMEOUT_MS = 5000;

    /**
     * Created in a field initializer, so it uses the UI thread's looper.
     */
    private final Handler mHandler = new Handler();
    private BluetoothReceiveHandler receiveHandler;
    /**
     * True only between sending the unbind command and the reply or timeout. While it is true,
     * repeat taps are ignored, and replies that arrive after it is cleared are dropped.
     */
    private boolean waiting;

    private final Runnable replyTimeout = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag makes handleReceiveMessage ignore any reply that arrives later.
            waiting = false;
            DialogHelper.dismissLoadingDialog();
            DialogHelper.showToast(FreeBindActivity.this, getString(R.string.response_unbind_device_failed));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_bind);
        setTitle(R.string.public_free);
        String name = DeviceInfo.getInstance().getDeviceName();
        ((TextView) findViewById(R.id.tv_device_name)).setText(TextUtils.isEmpty(name) ? DevicePrefs.getLocalName() : name);
        findViewById(R.id.btn_free_bind).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a pending timeout from toasting after the screen is gone; removing the listener
        // stops the receive handler from holding this activity.
        mHandler.removeCallbacks(replyTimeout);
        if (receiveHandler != null) {
            receiveHandler.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (waiting) {
            return;
        }
        DeviceConnection device = VitaPhoneApplication.getVitaInstance().getDevice();
        DeviceCallback sender = device.getSendThread();
        String account = DevicePrefs.getLocalMacAccount();
        // All three are needed: an active link, a send thread and a stored account. If any one is
        // missing, the binding is freed offline.
        if (DeviceInfo.getInstance().isConnectState() && sender != null && !TextUtils.isEmpty(account)) {
            waiting = true;
            receiveHandler = device.getReceiveHandler();
            // The listener and the timeout are set up before the command is sent, so a fast reply
            // cannot be missed.
            receiveHandler.addListener(this);
            DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
            mHandler.postDelayed(replyTimeout, DEVICE_REPLY_TIMEOUT_MS);
            sender.unbindDevice(account);
        } else {
            freeLocally();
        }
    }

    @Override
    public void handleReceiveMessage(Message msg) {
        // Replies with arg1 below 4 are ignored and the wait goes on. Of the rest, arg1 4 frees
        // the binding and any higher value, such as 5, reports failure.
        if (msg.what != 100 || !waiting || msg.arg1 < 4) {
            return;
        }
        waiting = false;
        mHandler.removeCallbacks(replyTimeout);
        DialogHelper.dismissLoadingDialog();
        if (msg.arg1 == 4) {
            freeLocally();
        } else {
            DialogHelper.showToast(this, getString(R.string.response_unbind_device_failed));
        }
    }

    private void freeLocally() {
        // Runs on both the confirmed path and the offline path.
        DeviceActivator.uploadUserInfo(0);
        VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
        DevicePrefs.setLocalMac("");
        DevicePrefs.setLocalId("");
        DevicePrefs.setLocalName("");
        DevicePrefs.setLocalMacAccount("");
        // cleanDeviceInfo is given the singleton itself as its argument.
        DeviceInfo.getInstance().cleanDeviceInfo(DeviceInfo.getInstance());
        DeviceInfo.getInstance().setBindState(DeviceInfo.BIND_STATUS_SUCCESS_FREE);
        EventBus.getDefault().post("FreeDeviceSuccess");
        DialogHelper.showToast(this, getString(R.string.cmd_send_success));
        finish();
    }
}
