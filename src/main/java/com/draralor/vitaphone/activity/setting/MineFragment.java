package com.draralor.vitaphone.activity.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.HealthFileActivty;
import com.draralor.vitaphone.activity.archives.UpdateUserInfoActivity;
import com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.activity.friends.MyQrCodeActivity;
import com.draralor.vitaphone.activity.measure.CalibarteBeforeRemind;
import com.draralor.vitaphone.activity.measure.EvaluationTipActivity;
import com.draralor.vitaphone.activity.measure.FraminghamMeasureActivity;
import com.draralor.vitaphone.activity.measure.ScanBluetoothActivity;
import com.draralor.vitaphone.activity.measure.WearActivity;
import com.draralor.vitaphone.activity.user.LoginTipInfo;
import com.draralor.vitaphone.activity.wallet.CounselingRecordActivity;
import com.draralor.vitaphone.activity.wallet.WalletActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.IknetWearActivity;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.sync.AuthorityChecker;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.util.AppSession;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.FriendListCallback;
import com.lordavik.im.login.ImLoginCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的主界面
 */

public class MineFragment extends BasePresenterFragment implements Handler.Callback, BluetoothReceiveHandler.BluetoothListener, AuthorityChecker.AuthorityListener, CalibrationHandler.CalibrationListener {
    private static final String TAG = "MineFragment";
    /**
     * Holds which entry started the measure flow: 1 calibrate, 2 device card, 3 cardiovascular, 4
     * HRV. It must be set before startMeasurement, because the connect, authority and calibration
     * callbacks read it later to decide where to go.
     */
    private int pendingAction;  //待处理的事件类型
    private VitaPhoneApplication app;
    private SyncNibpTimePlanManager2 measureManager;
    private Handler handler;
    private AuthorityChecker syncHelper;
    private CalibrationHandler cardioHelper;
    @BindView(R.id.iv_my_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_mine_name)
    TextView tvName;
    @BindView(R.id.iv_mine_user)
    ImageView ivUserHead;
    @BindView(R.id.tv_cardiovascular)
    TextView tvCardiovascular;
    @BindView(R.id.tv_counseling_records_unread_num)
    TextView mCounselingRecordUnreadNumTv;
    @BindView(R.id.tv_friend_unread_num)
    TextView mFriendUnreadNumTv;
    UserInfo userInfo;

    private int counselingUnreadNum = 0;//问诊记录未读数
    private int friendUnreadNum = 0;//朋友圈评论未读数

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        app = (VitaPhoneApplication) getActivity().getApplication();
        // The handler uses this fragment as its callback, so the manager's replies (MSG_WORK_STATUS, MSG_USER_INFO)
        // arrive in handleMessage.
        handler = new Handler(this);
        cardioHelper = new CalibrationHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is also dropped on pause, so a connection result that arrives while the
        // fragment is in the background is never handled here.
        app.getDevice().getReceiveHandler().removeListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        syncHelper = new AuthorityChecker(this);
    }

    private void refreshUserInfo() {
        boolean showCardiovascular = false;

        String deviceVersion = DeviceInfo.getInstance().getVersion();
        if (TextUtils.isEmpty(deviceVersion)) {
            deviceVersion = DevicePrefs.getSaveDeviceVersion();
        }

        // The cardiovascular entry is shown only for non-legacy firmware. The live version is used
        // when known, otherwise the stored one.
        if (!PhoneUtils.isCardiovascularHidden(deviceVersion)) {
            showCardiovascular = true;
        }

        if (showCardiovascular) {
            tvCardiovascular.setVisibility(View.VISIBLE);
        } else {
            tvCardiovascular.setVisibility(View.GONE);
        }

        userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        if (userInfo != null) {
            String imgUrl = getResources().getString(R.string.download_photo, userInfo.getPid() + "");
            String name = NameUtils.joinNonEmpty(userInfo.getSurname().trim(), userInfo.getFirstname().trim());
            String strName = "";
            if (!TextUtils.isEmpty(name)) {
                // The placeholder avatar shows the last character of the full name. For example, a
                // three-character name uses its third character.
                strName = name.substring(name.length() - 1, name.length());
                tvName.setText(userInfo.getSurname().concat(userInfo.getFirstname()));
            }
            // With no name, a gendered default picture is used. Sex code "108" picks the female
            // one.
            if (TextUtils.isEmpty(strName)) {
                if (userInfo.getSex().equals("108")) {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(), imgUrl, ivUserHead, R.drawable.main_title_default_sex_female, userInfo.getUpdatets());
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(), imgUrl, ivUserHead, R.drawable.main_title_default_sex_male, userInfo.getUpdatets());
                }
            } else {
                // The name drawable is 53 x 53 dp with 36 dp text, and is shown until the photo
                // loads.
                Drawable drawable = ImageLoader.createUserAvatar(getContext(), DimenUtils.dp2px(53f), DimenUtils.dp2px(53f), DimenUtils.dp2px(36f), strName, userInfo);
                ImageLoader.loadAvatarWithDrawable(getContext(), imgUrl, ivUserHead, drawable, userInfo.getUpdatets());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();

        refreshUnreadBadges();
    }

    @OnClick({R.id.card_hrv, R.id.iv_my_qrcode, R.id.card_health_file, R.id.card_device, R.id.card_setting,
            R.id.weixin_qrcode, R.id.iv_mine_user, R.id.tv_cardiovascular, R.id.tv_framingham_measure, R.id.tv_icvd_measure,
            R.id.card_custom_service, R.id.card_friend_circle, R.id.card_calibrate, R.id.card_doctor,
            R.id.card_counseling_records, R.id.tv_wallet})
    void clickCard(View view) {
        // userInfo is only filled in refreshUserInfo (onResume) or onEvent. Until then every click
        // is ignored.
        if (getActivity() == null || userInfo == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.card_hrv://hrv
                pendingAction = 4;
                startMeasurement();
                break;
            case R.id.card_health_file://档案
                Intent healthFileIntent = new Intent(getActivity(), HealthFileActivty.class);
                startActivity(healthFileIntent);
                break;
            case R.id.card_device://设备标签页
                pendingAction = 2;

                // A bound device opens device management. An unbound one opens the scan screen
                // instead.
                if (DeviceInfo.getInstance().isBind()) {
                    //打开设备管理
                    Intent deviceIntent = new Intent(getContext(), MyDeviceActivity.class);
                    startActivity(deviceIntent);
                } else {
                    // 打开蓝牙设备
                    openScanActivity();
                }
                break;
            case R.id.card_setting://设置标签页
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.iv_my_qrcode://我的二维码
                Intent qrCodeIntent = new Intent(getActivity(), MyQrCodeActivity.class);
                startActivity(qrCodeIntent);
                break;
            case R.id.iv_mine_user:
                Intent userInfoIntent = new Intent(getActivity(), UpdateUserInfoActivity.class);
                startActivity(userInfoIntent);
                break;
            case R.id.tv_cardiovascular:
                pendingAction = 3;
                // Height or weight that is empty or "0", or an age below zero, sends the user to
                // the health file instead of measuring.
                if (TextUtils.isEmpty(userInfo.getHeight()) || userInfo.getHeight().equalsIgnoreCase("0") || TextUtils.isEmpty(userInfo.getWeight()) || userInfo.getWeight().equalsIgnoreCase("0") || userInfo.getAge() < 0) {
                    showHealthFileDialog();
                } else {
                    startMeasurement();
                }
                break;
            case R.id.weixin_qrcode://微信二维码
                Intent adventIntent = new Intent(getActivity(), AdventActivity.class);
                startActivity(adventIntent);
                break;
            case R.id.tv_framingham_measure://弗雷明汉评估
                if (UserPrefs.isAlwaysShowEvaluationTip()) {
                    Intent evaluationIntent = new Intent(getActivity(), EvaluationTipActivity.class);
                    evaluationIntent.putExtra("type", 0);
                    startActivity(evaluationIntent);
                } else {
                    Intent evaluationIntent = new Intent(getActivity(), FraminghamMeasureActivity.class);
                    evaluationIntent.putExtra("type", 0);
                    startActivity(evaluationIntent);
                }
                break;
            case R.id.tv_icvd_measure://心血管疾病评估
                if (UserPrefs.isAlwaysShowEvaluationTip()) {
                    Intent evaluationIntent = new Intent(getActivity(), EvaluationTipActivity.class);
                    evaluationIntent.putExtra("type", 1);
                    startActivity(evaluationIntent);
                } else {
                    Intent evaluationIntent = new Intent(getActivity(), FraminghamMeasureActivity.class);
                    evaluationIntent.putExtra("type", 1);
                    startActivity(evaluationIntent);
                }
                break;
            case R.id.card_custom_service://联系客服
                // Starting the dialer can throw, for example when no app handles ACTION_DIAL, so
                // that case shows a generic error.
                try {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + getString(R.string.setting_custom_service_phone_num)));
                    startActivity(dialIntent);
                } catch (Exception ex) {
                    showMsg(R.string.unknown_error);
                }
                break;
            case R.id.card_friend_circle://朋友圈
                openFriendCircle();
                break;
            case R.id.card_calibrate://校准
                pendingAction = 1;
                startMeasurement();
                break;
            case R.id.card_doctor://医生列表
                Intent doctorIntent = new Intent(getActivity(), DoctorSearchListActivity.class);
                startActivity(doctorIntent);
                break;
            case R.id.card_counseling_records://问诊列表
                Intent counselingRecordsIntnet = new Intent(getActivity(), CounselingRecordActivity.class);
                startActivity(counselingRecordsIntnet);
                break;
            case R.id.tv_wallet://钱包
                Intent walletIntnet = new Intent(getActivity(), WalletActivity.class);
                startActivity(walletIntnet);
                break;
        }
    }

    private void startMeasurement() {
        if (DeviceInfo.getInstance().isBind()) {
            if (DeviceInfo.getInstance().isConnectState()) {
                showLoading(getString(R.string.public_wait), true);

                // The cardiovascular flow first fetches the last calibration parameters, and
                // onLastCalibrateNibp continues from there. Every other action goes straight to
                // the device handshake.
                if (3 == pendingAction) { // 心血管
                    if (null != cardioHelper) {
                        cardioHelper.sendCalibrationRequest(String.valueOf(app.getUserInfo().getPid()), 0);
                    }
                } else {
                    // Any earlier manager is released before a new one is built, so two managers
                    // never share the same receive and send handlers.
                    if (measureManager != null) {
                        measureManager.release();
                        measureManager = null;
                    }

                    measureManager = new SyncNibpTimePlanManager2(getActivity(), app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);
                    measureManager.getWorkStatus();
                }
            } else {
                showLoading(getString(R.string.add_device_ing), true);

                // The listener is registered before connect() so the connection result (100003)
                // cannot arrive before this fragment is listening.
                app.getDevice().getReceiveHandler().addListener(this);
                app.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
            }
        } else {
            openScanActivity();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before the views are bound, so the bound view is checked before the
        // same firmware check runs.
        if (isVisibleToUser && tvCardiovascular != null) {
            boolean showCardiovascular = false;

            String deviceVersion = DeviceInfo.getInstance().getVersion();
            if (TextUtils.isEmpty(deviceVersion)) {
                deviceVersion = DevicePrefs.getSaveDeviceVersion();
            }

            if (!PhoneUtils.isCardiovascularHidden(deviceVersion)) {
                showCardiovascular = true;
            }
            if (showCardiovascular) {
                tvCardiovascular.setVisibility(View.VISIBLE);
            } else {
                tvCardiovascular.setVisibility(View.GONE);
            }
        }
    }

    private void openScanActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ScanBluetoothActivity.class);
        // With CLEAR_TOP, an existing scan screen is brought back rather than stacked. The
        // transition is overridden right after start so the screen slides in from the bottom.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    private void openFriendCircle() {
        // When the chat flag is set, the friends screen opens directly. Otherwise friends are
        // synced first if needed, then the chat login runs.
        if (UserPrefs.isHxStatus()) {
            Intent friend = new Intent(getActivity(), FriendsActivity.class);
            startActivity(friend);
        } else {
            showLoading(getString(R.string.loading_chat_server));
            if (UserPrefs.isNeedSyncFriend()) {
                //获取好友列表
                ImClient.getInstance().getFriendList(userInfo.getAid(), new FriendListCallback() {
                    @Override
                    public void onGetFrindsSuccess(List<FriendsInfoBean> list) {
                        LogUtils.info(TAG, "获取朋友列表成功：" + list.toString());
                        // The sync flag is cleared before the local list is compared with the
                        // server list, so a later open skips the fetch.
                        UserPrefs.setNeedSyncFriend(false);

                        List<FriendsInfoBean> dataList = FriendsInfoBean.findAllFriend(userInfo.getAid());
                        FriendsInfoBean.getDiffrent(dataList, list);

                        loginChat(true);
                    }

                    @Override
                    public void onFrindsFail(int errorCode, String msg) {
                        // On failure both flags are reset, so the next tap retries the friend
                        // fetch and the login.
                        UserPrefs.setHxStatus(false);
                        UserPrefs.setNeedSyncFriend(true);

                        hideLoading();
                        showMsg(getString(R.string.get_friends_failed));
                    }
                });
            } else {
                loginChat(true);
            }
        }
    }

    /**
     * isScan allows exactly one recovery. After a chat login error the account login is redone and
     * loginChat runs again with false, so a second failure only shows the error and cannot loop.
     */
    private void loginChat(final boolean isScan) {
        String aid = UserPrefs.getHxName();
        String pid = UserPrefs.getHxPwd();
        // With no stored chat account, the account is built from a string resource prefix plus the
        // user's aid.
        if (TextUtils.isEmpty(aid)) {
            aid = getString(R.string.huanxin) + userInfo.getAid();
        }

        // With no stored chat password, one is derived as the lower-cased digest of the user's
        // password. If both sources are empty, the login fails below.
        if (TextUtils.isEmpty(pid)) {
            String pwd = userInfo.getPassword();
            if (!TextUtils.isEmpty(pwd)) {
                pid = DigestUtil.md5(pwd).toLowerCase();
            }
        }

        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(aid)) {
            // UI work is posted to the UI thread because this method is also reached from network
            // and IM callbacks.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showMsg(getString(R.string.login_chat_server_failed));
                }
            });

            return;
        } else {

            // Without a network the login is not attempted, and the shown text comes from error
            // code 1002.
            if (AppSession.NetworkState.NETWORK_NO == AppSession.getNetworkState()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showMsg(ApiException.getErrorMessage(mContext, 1002));
                    }
                });
                return;
            }

            ImClient.getInstance().login(aid, pid, new ImLoginCallback() {
                @Override
                public void onLoginSuccess() {
                    hideLoading();
                    UserPrefs.setHxStatus(true);

                    // The login callback can arrive after the fragment has detached, so the
                    // activity is checked before starting a screen.
                    if (getActivity() != null) {
                        Intent friend = new Intent(getActivity(), FriendsActivity.class);
                        startActivity(friend);
                    }
                }

                @Override
                public void onLoginError(int errorCode, String errorMsg) {
                    UserPrefs.setHxStatus(false);

                    if (isScan) {
                        String pwd = userInfo.getPassword();
                        // A null password is sent as an empty string rather than passed on.
                        if (pwd == null) {
                            pwd = "";
                        }

                        ApiClient client = new ApiClient(new ResponseCodes() {
                            @Override
                            public void response(int code, Object resultObject, int urlId, int connectionId) {
                                if (code == 0) {
                                    loginChat(false);
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            showMsg(getString(R.string.login_chat_server_failed));
                                        }
                                    });
                                }
                            }
                        });
                        client.activateEasemob(pwd);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showMsg(getString(R.string.login_chat_server_failed));
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 > 0 means a work state was read. State 0 continues with the user sync, which is
            // answered by MSG_USER_INFO. Any other state is shown as text and ends the flow.
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS: //设备工作状态
                if (msg.arg1 > 0) {
                    DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) msg.obj;
                    if (null != deviceWorkInfo) {
                        int state = deviceWorkInfo.getState();
                        if (0 == state) {
                            UserInfo userInfo = app.getUserInfo();
                            measureManager.pushUserInfo(userInfo.getSurname() + userInfo.getFirstname(), "" + userInfo.getPid());
                        } else {
                            hideLoading();
                            String stateOfDeviceStr = DeviceInfo.getDeviceState(state);
                            showMsg(stateOfDeviceStr);
                        }
                    }
                } else {
                    if (measureManager != null) {
                        measureManager.release();
                        measureManager = null;
                    }
                    hideLoading();

                    app.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                }
                break;
            case SyncNibpTimePlanManager2.MSG_USER_INFO: //同步用户信息应答
                LogUtils.info(TAG, "同步用户信息------------------：" + msg.arg1);

                // Only an answer of 1 moves on to the authority check, whose result arrives in
                // onAuthority. Every other answer tears down the session like a failed state read.
                if (msg.arg1 == 1) {
                    if (syncHelper != null) {
                        syncHelper.requestAuthority(DeviceInfo.getInstance().getDeviceSerialNumber(), 1);
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();

                    if (measureManager != null) {
                        measureManager.release();
                        measureManager = null;
                    }

                    app.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                }
                break;
        }
        // Returning false leaves the message unconsumed by this callback.
        return false;
    }

    @Override
    public void handleReceiveMessage(Message msg) {
        switch (msg.what) {
            case 100003: //蓝牙连接结果
                // Connection results are only acted on when the bind state is 2. Otherwise the
                // loading view is hidden and nothing else happens.
                if (DeviceInfo.getInstance().getBindState() == 2) {
                    // arg1 == 0 is a failed connection. The device is disconnected so the next
                    // attempt starts clean.
                    if (msg.arg1 == 0) {
                        hideLoading();
                        DeviceInfo.getInstance().setConnectState(false);
                        app.getDevice().disconnect();
                    } else {
                        // Measure actions continue with the handshake. Action 2, the device card,
                        // just opens device management once connected.
                        if (1 == pendingAction || 3 == pendingAction || 4 == pendingAction) {
                            if (measureManager != null) {
                                measureManager.release();
                                measureManager = null;
                            }

                            measureManager = new SyncNibpTimePlanManager2(getActivity(), app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);
                            measureManager.getWorkStatus();
                        } else {
                            hideLoading();
                            Intent deviceIntent = new Intent(getContext(), MyDeviceActivity.class);
                            startActivity(deviceIntent);
                        }
                    }
                } else {
                    hideLoading();
                }

                // The listener is removed after every connection result, whether it succeeded or
                // failed. Each connect attempt in startMeasurement or onLastCalibrateNibp has to
                // add it again.
                app.getDevice().getReceiveHandler().removeListener(this);
                break;
        }
    }

    @Subscribe
    public void onEvent(LoginTipInfo event) {
        if (event.isShowTip()) {
            userInfo = app.getUserInfo();

            //我的界面刷新姓名
            tvName.setText(userInfo.getSurname() + userInfo.getFirstname());
        }

        // A new avatar URL is reloaded, then the memory cache is cleared so the old picture is not
        // shown again.
        if (ivUserHead != null && !TextUtils.isEmpty(event.getMessage())) {
            //更新头像信息
            ImageLoader.loadImageOptional(ivUserHead.getContext(), event.getMessage(), ivUserHead, true);
            ImageLoader.getInstance().clearMemoryCache(ivUserHead.getContext());
        }
    }

    @Override
    public void onAuthority(int errorCode, String message) {
        hideLoading();
        if (errorCode == 0) {
            // Each action writes its own measure type (3, 10 or 4) into CaliValueManager before
            // the next screen starts.
            if (1 == pendingAction) {
                CaliValueManager.getInstance().setCaliType(3);
                // 启动校正
                if (1 == UserPrefs.getSkipAutoCalibrate()) {
                    Intent correctNibp = new Intent(getActivity(), CalibarteBeforeRemind.class);
                    startActivity(correctNibp);
                } else {
                    Intent correctNibp = new Intent(getActivity(), IknetWearActivity.class);
                    startActivity(correctNibp);
                }
            } else if (pendingAction == 3) {
                CaliValueManager.getInstance().setCaliType(10);
                Intent correctNibp = new Intent(getActivity(), EvaluationTipActivity.class);
                correctNibp.putExtra("type", 2);
                startActivity(correctNibp);
            } else if (pendingAction == 4) {
                CaliValueManager.getInstance().setCaliType(4);
                Intent wearIntent = new Intent(getActivity(), WearActivity.class);
                startActivity(wearIntent);
            }
        } else if (errorCode == 2) {
            DialogHelper.showServiceLeaveDialog(getActivity(), message);
        } else {
            showMsg(message);
        }
    }

    private void showHealthFileDialog() {
        final AlertDialog dialog = DialogHelper.createEnsureUserInfoDialog(getActivity());
        dialog.show();
        // The confirm button is looked up after show(), because the dialog's views are created
        // when it is first shown.
        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                startActivity(new Intent(getActivity(), HealthFileActivty.class));
            }
        });
    }

    @Override
    public void onLastCalibrateNibp(int errorCode, int validData, ChangeCaliValueBean changeCaliValueBean) {
        if (errorCode == 0) {
            // validData 1 means calibration parameters exist. They are stored before the
            // measurement starts. On this path the loading view stays up until the handshake or
            // the authority result hides it.
            if (validData == 1) {
                LogUtils.info(TAG, "有标定参数");

                // 校正血压
                CaliValueManager.getInstance().setCaliValue(changeCaliValueBean);
                if (DeviceInfo.getInstance().isBind()) {
                    if (DeviceInfo.getInstance().isConnectState()) {
                        if (measureManager != null) {
                            measureManager.release();
                            measureManager = null;
                        }

                        measureManager = new SyncNibpTimePlanManager2(getActivity(), app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), handler);
                        measureManager.getWorkStatus();
                    } else {
                        app.getDevice().getReceiveHandler().addListener(this);
                        app.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
                    }
                } else {
                    hideLoading();
                    openScanActivity();
                }

            } else if (validData == 0) {
                hideLoading();
                showMsg(R.string.in_parameter_calculation);
            } else {
                hideLoading();
                showMsg("请先标定");
            }
        } else {
            hideLoading();
            showMsg(ResponseMessages.getErrorMessage(errorCode, ""));
        }
    }

    //设置咨询数和评论数
    public void setUnreadCount(int unReadCount, int unReadType) {
        try {
            if (unReadType == 0) {//问诊数
                counselingUnreadNum = unReadCount;
            } else {//评论数
                friendUnreadNum = unReadCount;
            }
            refreshUnreadBadges();
        } catch (Exception ex) {
        }
    }

    //刷新未读消息列表
    private void refreshUnreadBadges() {
        // Exceptions here are discarded, so this can run before the views are bound without
        // failing.
        try {
            // A count of 0 or less hides the badge. Counts above 99 show "99+", for example 120 is
            // shown as "99+".
            if (counselingUnreadNum > 0) {
                mCounselingRecordUnreadNumTv.setVisibility(View.VISIBLE);
                if (counselingUnreadNum > 99) {
                    mCounselingRecordUnreadNumTv.setText("99+");
                } else {
                    mCounselingRecordUnreadNumTv.setText(counselingUnreadNum + "");
                }
            } else {
                mCounselingRecordUnreadNumTv.setVisibility(View.GONE);
            }
            if (friendUnreadNum > 0) {
                mFriendUnreadNumTv.setVisibility(View.VISIBLE);
                if (friendUnreadNum > 99) {
                    mFriendUnreadNumTv.setText("99+");
                } else {
                    mFriendUnreadNumTv.setText(friendUnreadNum + "");
                }
            } else {
                mFriendUnreadNumTv.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

    }
}
