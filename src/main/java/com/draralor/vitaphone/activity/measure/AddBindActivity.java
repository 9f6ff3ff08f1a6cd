/*
 * Runs the device-binding screen. On open it starts a DeviceActivator, spins a connecting
 * animation and reacts to results posted back through a Handler that uses this activity as its
 * callback. For a device of type 4, a successful connection first pushes the user's name and id
 * through SyncNibpTimePlanManager2, and the bind counts only once that reply arrives; other types
 * count at once. A counted bind shows the success view, posts work-state and bind events on
 * EventBus, uploads user info and closes after 1.5 s. A failure disconnects the device and shows a
 * dialog offering reconnect, a new scan or close.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync2.DeviceActivator;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.views.MutilDotProgressBarView;

import org.greenrobot.eventbus.EventBus;

public class AddBindActivity extends BaseTitleActivity implements Handler.Callback {
    /**
     * Message codes read in handleMessage; mHandler is handed to DeviceActivator and
     * SyncNibpTimePlanManager2.
     */
    public static final int HANDLER_BIND_SUCCESS = 1001;
    public static final int HANDLER_BIND_FAIL = 1002;
    public static final int HANDLER_BIND_SERVER_FAIL = 1003;
    /**
     * View states passed to updateView.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;
    private Handler mHandler;
    private VitaPhoneApplication mApplication;
    private DeviceActivator mActivateDevice;
    /**
     * A single rotation shared by every state: it starts on mConnectingIv while connecting and is
     * cancelled on success, on failure and in onDestroy.
     */
    RotateAnimation animation;
    @BindView(R.id.rl_add_result_ok)
    RelativeLayout mAddResultOkRl;
    @BindView(R.id.tv_add_result_connecting_tip1)
    TextView mConnectTip1Tv;
    @BindView(R.id.tv_add_result_connecting_tip2)
    TextView mConnectTip2Tv;
    @BindView(R.id.iv_scan_blue_device_progressbar)
    MutilDotProgressBarView mProgressbarIv;
    @BindView(R.id.iv_scan_blue_device_connecting)
    ImageView mConnectingIv;
    @BindView(R.id.iv_scan_blue_device_connecting_bg)
    ImageView mConnectingBgIv;
    /**
     * Created only for type-4 devices after a connection succeeds; its reply comes back as
     * MSG_USER_INFO.
     */
    private SyncNibpTimePlanManager2 mSyncNibpManger;
    /**
     * Built on the first failure and reused for later ones.
     */
    AlertDialog mDeviceFailTipDialog;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        mApplication = (VitaPhoneApplication) getApplication();
        mHandler = new Handler(this);
        // A full turn around the view's centre (pivot at 0.5 of its own width and height), taking
        // one second, repeating forever at constant speed.
        animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator(); //设置插值器
        animation.setInterpolator(lin);
        // Must come after mHandler exists, because the activator is given that handler.
        mActivateDevice = new DeviceActivator(this, mHandler);
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_add_bind);
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        initTitle();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.add_device));
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Binding begins as soon as data init runs, through the connecting branch of updateView.
        updateView(STATE_CONNECTING);
    }

    private void showFailTipDialog() {
        if (mDeviceFailTipDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_device_connect_fail_tip, null);
            dialogView.findViewById(R.id.tv_device_connect_fail_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDeviceFailTipDialog) {
                        mDeviceFailTipDialog.dismiss();
                    }
                    finish();
                }
            });
            String name = DeviceInfo.getInstance().getDeviceName();
            // Shows the device name without its first five characters. A name that is empty or has
            // five characters or fewer would leave nothing, so a fallback string is shown instead;
            // for example, a nine-character name keeps its last four.
            if (TextUtils.isEmpty(name) || name.length() <= 5) {
                name = getString(R.string.add_device_name_fail_get);
            } else {
                name = name.substring(5);
            }
            ((TextView) dialogView.findViewById(R.id.tv_device_connect_fail_tip_3)).setText(name);
            dialogView.findViewById(R.id.tv_device_connect_fail_reconnect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDeviceFailTipDialog) {
                        mDeviceFailTipDialog.dismiss();
                    }
                    // Reconnect restarts the activator through the connecting state without
                    // leaving the screen.
                    updateView(STATE_CONNECTING);
                }
            });
            dialogView.findViewById(R.id.tv_device_connect_fail_research).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDeviceFailTipDialog) {
                        mDeviceFailTipDialog.dismiss();
                    }
                    // goToBlueTooth also disconnects the device and opens the scan screen.
                    finish();
                    goToBlueTooth();
                }
            });
            // Not cancelable, so the user has to pick one of the three buttons.
            mDeviceFailTipDialog = new AlertDialog.Builder(this, R.style.Translucent_Dialog)
                    .setView(dialogView)
                    .setCancelable(false)
                    .create();
        }
        mDeviceFailTipDialog.show();
        // Applied after each show, so every display of the dialog fills the full height and is
        // centred.
        WindowManager.LayoutParams layoutParams = mDeviceFailTipDialog.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        mDeviceFailTipDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * The bind succeeded: shows it, tells the measure screens the work state and the server the bind.
     */
    private void onBound() {
        updateView(STATE_SUCCESS);
        // Sticky, so a subscriber that registers later still receives the latest work state.
        EventBus.getDefault().postSticky(DeviceInfo.getInstance().getWorkState());
        // Work states 3 and 5 also trigger the dynamic-monitor event.
        if (3 == DeviceInfo.getInstance().getWorkState() ||
                5 == DeviceInfo.getInstance().getWorkState()) {
            EventBus.getDefault().post("DynamicMeasureMonitor");
        }
        DeviceActivator.uploadUserInfo(1);
    }

    private void updateView(int viewState) {
        // Any exception from a view, animation or activator call is printed and swallowed, so the
        // screen stays in whatever partial state it had reached.
        try {
            switch (viewState) {
                case STATE_CONNECTING:
                    mConnectTip1Tv.setVisibility(View.VISIBLE);
                    mConnectTip2Tv.setVisibility(View.VISIBLE);
                    mAddResultOkRl.setVisibility(View.GONE);
                    mConnectingIv.startAnimation(animation);
                    // Each entry to this state starts the activator again, which is how the retry
                    // and reconnect buttons connect anew.
                    mActivateDevice.start();
                    // Stopped before being started, so each entry restarts the dot animation.
                    mProgressbarIv.stopAnimation();
                    mProgressbarIv.startAnimation();
                    break;
                case STATE_SUCCESS:
                    animation.cancel();
                    mProgressbarIv.stopAnimation();
                    mConnectTip1Tv.setVisibility(View.GONE);
                    mConnectTip2Tv.setVisibility(View.GONE);
                    mAddResultOkRl.setVisibility(View.VISIBLE);
                    // The success view stays up for 1.5 s; then the sticky bind event is posted
                    // and the screen closes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().postSticky("BindDeviceSuccess");
                            finish();
                        }
                    }, 1500);
                    break;
                case STATE_FAIL:
                    animation.cancel();
                    mProgressbarIv.stopAnimation();
                    mConnectTip1Tv.setVisibility(View.GONE);
                    mConnectTip2Tv.setVisibility(View.GONE);
                    mAddResultOkRl.setVisibility(View.GONE);
                    // Reuses the dialog if it was already built.
                    showFailTipDialog();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the activator, animations and sync manager, all of which may still be tied to
        // mHandler, before the handler is cleared.
        if (null != mActivateDevice) {
            mActivateDevice.release();
        }
        if (null != animation) {
            animation.cancel();
        }
        if (null != mProgressbarIv) {
            mProgressbarIv.stopAnimation();
        }
        if (null != mSyncNibpManger) {
            mSyncNibpManger.release();
            mSyncNibpManger = null;
        }

        if (mHandler != null) {
            // Drops queued bind and user-info messages so they are not handled after destroy.
            mHandler.removeMessages(HANDLER_BIND_SUCCESS);
            mHandler.removeMessages(HANDLER_BIND_FAIL);
            mHandler.removeMessages(SyncNibpTimePlanManager2.MSG_USER_INFO);
            mHandler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_BIND_SUCCESS:
                //血压计连接成功
                if (DeviceInfo.getInstance().getType() == 4) {
                    if (null != mSyncNibpManger) {
                        mSyncNibpManger.release();
                        mSyncNibpManger = null;
                    }
                    mSyncNibpManger = new SyncNibpTimePlanManager2(AddBindActivity.this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    UserInfo userInfo = mApplication.getUserInfo();
                    // The name is the surname followed directly by the first name, with no
                    // separator, and the pid is sent as a string; the reply arrives as
                    // MSG_USER_INFO.
                    mSyncNibpManger.pushUserInfo(userInfo.getSurname() + userInfo.getFirstname(), userInfo.getPid() + "");
                } else {
                    onBound();
                }
                break;
            case HANDLER_BIND_FAIL:
                if (null != mActivateDevice) {
                    // Marks the device as disconnected before dropping the link; the failure view
                    // follows.
                    DeviceInfo.getInstance().setConnectState(false);
                    mActivateDevice.disconnect();
                }
                updateView(STATE_FAIL);
                break;
            case SyncNibpTimePlanManager2.MSG_USER_INFO:
                // A reply arg1 of zero or less is treated as a failed bind and goes through
                // HANDLER_BIND_FAIL. For example, arg1 = 1 counts as bound.
                if (msg.arg1 <= 0) {
                    mHandler.sendEmptyMessage(HANDLER_BIND_FAIL);
                } else {
                    onBound();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @OnClick({R.id.tv_add_result_fail_retry, R.id.tv_add_result_fail_retry_scan})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_result_fail_retry:
                updateView(STATE_CONNECTING);
                break;
            case R.id.tv_add_result_fail_retry_scan:
                goToBlueTooth();
                break;
        }
    }

    private void goToBlueTooth() {
        // Drops the current device link before returning to the scan screen.
        mApplication.getDevice().disconnect();
        Intent intent = new Intent();
        intent.setClass(this, ScanBluetoothActivity.class);
        // CLEAR_TOP reuses a scan screen already in the back stack and removes the activities
        // above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Placed after startActivity and finish so the bottom slide-in applies to this transition.
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }
}
