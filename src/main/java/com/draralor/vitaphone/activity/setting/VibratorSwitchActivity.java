/*
 * Lets the user switch a device setting on or off. Each button sends mode 1 or mode 0 through a
 * SyncNibpTimePlanManager built on the application's device receive handler and send thread, then
 * shows a loading dialog. The manager reports back through this activity's Handler, and
 * handleMessage closes the dialog and shows a success or failure toast. onDestroy releases the
 * manager.
 */
package com.draralor.vitaphone.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;
import com.draralor.vitaphone.util.DialogHelper;

/**
 * @packName com.draralor.vitaphone.activity.setting
 */
public class VibratorSwitchActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener {

    private VitaPhoneApplication vitaPhoneApplication;
    private Handler handler;
    /**
     * Created in initFields, released and nulled in onDestroy; onClick rebuilds it whenever it is
     * null.
     */
    private SyncNibpTimePlanManager vibratorController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrator_switch);
        initTitle();
        // initFields runs before initListeners, so the handler and manager exist before either
        // button can be tapped.
        initFields();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibratorController!=null){
            vibratorController.release();
            vibratorController = null;
        }
    }

    private void initTitle() {
        setTitle(getString(R.string.vibrator_measure));
    }

    private void initFields() {
        handler = new Handler(this);
        vitaPhoneApplication = (VitaPhoneApplication) getApplication();
        // Passing this activity's handler is what routes the manager's replies to handleMessage.
        vibratorController = new SyncNibpTimePlanManager(vitaPhoneApplication.getDevice().getReceiveHandler(), vitaPhoneApplication.getDevice().getSendThread(), handler);
    }

    private void initListeners() {
        findViewById(R.id.btn_on).setOnClickListener(this);
        findViewById(R.id.btn_off).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_on:
                if (vibratorController == null) {
                    vibratorController = new SyncNibpTimePlanManager(vitaPhoneApplication.getDevice().getReceiveHandler(),
                            vitaPhoneApplication.getDevice().getSendThread(), handler);
                }

                // Only modes 1 and 0 are sent. The loading dialog stays open until handleMessage
                // receives message MSG_CMD3_DONE.
                vibratorController.setMode(1);
                DialogHelper.showLoadingDialog(VibratorSwitchActivity.this, getString(R.string.public_wait));
                break;

            case R.id.btn_off:
                if (vibratorController == null) {
                    vibratorController = new SyncNibpTimePlanManager(vitaPhoneApplication.getDevice().getReceiveHandler(),
                            vitaPhoneApplication.getDevice().getSendThread(), handler);
                }

                // Same path as the on button, but mode 0 is sent; both leave the loading dialog up
                // until the reply arrives.
                vibratorController.setMode(0);
                DialogHelper.showLoadingDialog(VibratorSwitchActivity.this, getString(R.string.public_wait));
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // MSG_CMD3_DONE is the only message acted on. It closes the loading dialog, and any other code
            // is ignored.
            case SyncNibpTimePlanManager.MSG_CMD3_DONE:
                DialogHelper.dismissLoadingDialog();
                // arg1 above 0 counts as success; 0 or any negative value shows the failure toast.
                if (msg.arg1 > 0) {//设置成功
                     DialogHelper.showToast(VibratorSwitchActivity.this, getString(R.string.cmd_send_success));
                } else {//设置失败
                    DialogHelper.showToast(VibratorSwitchActivity.this, getString(R.string.cmd_send_fail));
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage also run, which for a plain Handler
        // does nothing.
        return false;
    }
}
