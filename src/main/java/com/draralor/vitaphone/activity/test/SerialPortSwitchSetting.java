/*
 * Sends commands to the connected device through a SyncNibpTimePlanManager. Two buttons switch a
 * setting on or off with setInterval(1) or setInterval(0), one writes a serial number typed by the
 * user, and one reads it back. Each click first checks DeviceInfo's connection state, then sends
 * the command and shows a loading dialog. The manager reports back on handler as messages 60003 to
 * 60005, which close the loading dialog and show the outcome as a toast or, for a read serial, in
 * a dialog. The manager is created in onCreate and released in onDestroy.
 */
package com.draralor.vitaphone.activity.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;
import com.draralor.vitaphone.util.DialogHelper;

import java.nio.charset.Charset;

public class SerialPortSwitchSetting extends BaseTitleActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Built in onCreate and set to null by onDestroy; the on, off and read branches rebuild it
     * when it is null.
     */
    private SyncNibpTimePlanManager manager;
    private VitaPhoneApplication app;
    private Handler handler;
    private EditText deviceNumberEdit;

    private BigDialog dialog;
    private TextView versionText;
    private TextView infoText;
    /**
     * From the intent's "isProduct" extra; it decides the serial length rule and the input hint.
     */
    private boolean isProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_port_switch);
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        setTitle("设置");
        initDialog();
        findViewById(R.id.btn_on).setOnClickListener(this);
        findViewById(R.id.btn_off).setOnClickListener(this);
        deviceNumberEdit = (EditText) findViewById(R.id.et_device_number);
        if (!isProduct) {
            deviceNumberEdit.setHint("请输入最长14位的设备序列号");
        }
        findViewById(R.id.btn_send_device_number).setOnClickListener(this);
        findViewById(R.id.btn_get_device_number).setOnClickListener(this);
        app = (VitaPhoneApplication) this.getApplication();
        // Created before the manager, which posts its replies here; with this activity as
        // callback, they arrive in handleMessage.
        handler = new Handler(this);

        manager = new SyncNibpTimePlanManager(app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.release();
            manager = null;
        }
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }


    private void initDialog() {
        dialog = new BigDialog(this, 0.9f, 0.5f);
        dialog.setContentView(R.layout.dialog_version);
        dialog.lockBack();
        versionText = (TextView) dialog.findViewById(R.id.tv_version);
        infoText = (TextView) dialog.findViewById(R.id.tv_info);
        infoText.setText("设备序列号");
        TextView sure = (TextView) dialog.findViewById(R.id.tv_sure);
        ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
        // The confirm text and the close icon both only dismiss the dialog.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every button needs a connected device; without one, only a toast is shown and no command
        // is sent.
        if (!DeviceInfo.getInstance().isConnectState()) {
            DialogHelper.showToast(this, getString(R.string.bluetooth_is_disconnect));
            return;
        }
        switch (v.getId()) {
            case R.id.btn_on:
                if (manager == null) {
                    manager = new SyncNibpTimePlanManager(app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);

                }
                // 1 switches the setting on and 0 switches it off; the reply arrives as message
                // 60005.
                manager.setInterval(1);
                DialogHelper.showLoadingDialog(this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                break;
            case R.id.btn_off:
                if (manager == null) {
                    manager = new SyncNibpTimePlanManager(app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);
                }
                manager.setInterval(0);
                DialogHelper.showLoadingDialog(this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                break;

            case R.id.btn_send_device_number:
                String serial = deviceNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(serial)) {
                    DialogHelper.showToast(this, "序列号不能为空");
                    return;
                }
                // Length is counted in UTF-8 bytes, and && binds tighter than ||: with isProduct
                // exactly 14 bytes are required, otherwise at most 14. "ABC123" (6 bytes) fails
                // the first rule and passes the second; five Chinese characters are 15 bytes and
                // fail both.
                if (!(serial.getBytes(Charset.forName("utf-8")).length == 14) && isProduct || !isProduct && serial.getBytes(Charset.forName("utf-8")).length > 14) {
                    DialogHelper.showToast(this, "序列号格式不正确");
                    return;
                }
                // The reply arrives as message 60004.
                manager.setSerial(serial);

                DialogHelper.showLoadingDialog(this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
                break;
            case R.id.btn_get_device_number:

                if (manager == null) {
                    manager = new SyncNibpTimePlanManager(app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);
                }
                // The reply arrives as message 60003, with the serial in msg.obj.
                manager.queryStatus();

                DialogHelper.showLoadingDialog(this, VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));

                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 60003: // device serial number read
                DialogHelper.dismissLoadingDialog();
                // On success the serial from msg.obj is shown in the version dialog, unless that
                // dialog is already open; arg1 of 0 or less is a failure.
                if (msg.arg1 > 0) {
                    if (dialog != null && !dialog.isShowing()) {
                        versionText.setText("" + msg.obj);
                        dialog.show();
                    }
                } else {
                    DialogHelper.showToast(this, "获取序列号失败");
                }
                break;
            case 60004: // device serial number written
                DialogHelper.dismissLoadingDialog();
                if (msg.arg1 > 0) {
                    DialogHelper.showToast(this, "写入发送成功");
                } else {
                    DialogHelper.showToast(this, "写入发送失败");
                }
                break;
            case 60005: // switch command answered
                DialogHelper.dismissLoadingDialog();
                if (msg.arg1 > 0) {
                    DialogHelper.showToast(this, "命令发送成功");
                } else {
                    DialogHelper.showToast(this, "命令发送失败");
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; for a plain Handler
        // that does nothing.
        return false;
    }
}
