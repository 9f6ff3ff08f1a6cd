/*
 * Runs the main measuring tab: it restores the last bound device from stored preferences,
 * reconnects to it over Bluetooth, and shows either an add-device page or the latest result for a
 * chosen day. Link changes arrive through handleReceiveMessage and are re-posted as EventBus
 * strings, which onEvent turns into view updates, dialogs and measurement starts. Starting a
 * measurement runs a chain of callbacks: an authority check, a calibration lookup, a
 * SyncNibpTimePlanManager2 that reads the device work state and pushes the user, and finally the
 * launch of the matching survey activity. The shared measureType field carries the requested kind
 * of measurement through that chain. A title button also logs into the chat server and opens the
 * doctor list.
 */
package com.draralor.vitaphone.activity.measure.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity;
import com.draralor.vitaphone.activity.measure.CalibarteBeforeRemind;
import com.draralor.vitaphone.activity.measure.NibpSingleSurveyActivity;
import com.draralor.vitaphone.activity.measure.ScanBluetoothActivity;
import com.draralor.vitaphone.activity.measure.WearActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpAutoAndDynamicSurveyActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpDynamicSurveyActivity;
import com.draralor.vitaphone.activity.measure.main.callback.MainMeasureNoDeviceCallback;
import com.draralor.vitaphone.activity.measure.main.callback.MainMeasureNormalCallback;
import com.draralor.vitaphone.activity.measure.main.events.DeviceConnectStateEvent;
import com.draralor.vitaphone.activity.measure.main.events.MeasureStateEvent;
import com.draralor.vitaphone.activity.user.LoginTipInfo;
import com.draralor.vitaphone.activity.user.login.LoginUserManagerActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MainLastMeasureResult;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.common.calendar.CalendarDialog;
import com.draralor.vitaphone.common.calendar.CalendarSelectEvent;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.IknetWearActivity;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.sync.AuthorityChecker;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.sync2.DeviceActivator;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.ui.widget.pagestate.EmptyCallback;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.bravitec.frame.ui.widget.pagestate.RetryCallback;
import com.bravitec.frame.util.AppSession;
import com.bravitec.frame.util.DimenUtils;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.permission.PermissionUtil;
import com.kingja.loadsir.core.LoadSir;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.FriendListCallback;
import com.lordavik.im.login.ImLoginCallback;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for device receive messages, authority results, calibration results and permission
 * results, and is also the Handler callback for the messages SyncNibpTimePlanManager2 sends.
 */
public class MainMeasureFragment extends BasePresenterFragment implements Handler.Callback, BluetoothReceiveHandler.BluetoothListener, AuthorityChecker.AuthorityListener,
        CalibrationHandler.CalibrationListener, PermissionUtil.PermissionCallback {

    private static final String TAG = "MainMeasureFragment";
    private static final int REQUEST_UPDATE_INFO = 10086;//更新个人信息

    @BindView(R.id.iv_main_measure_title_user)
    ImageView mUserHeadIv;//用户头像

    @BindView(R.id.iv_main_measure_title_device)
    ImageView mDeviceIv;//设备图标

    @BindView(R.id.iv_main_measure_title_device_loading)
    ImageView mDeviceLoadingIv;//设备寻找动画

    @BindView(R.id.iv_main_measure_title_calender)
    ImageView mCalendarIv;//日历图标

    @BindView(R.id.iv_main_measure_title_sync)
    TextView mSyncTv;//同步按钮

    @BindView(R.id.main_measure_container)
    FrameLayout mContentContainer;

    private VitaPhoneApplication mApplication;
    private String mAccount;
    AlertDialog mDeviceFailTipDialog;
    CalendarDialog mCalendarDialog;
    RotateAnimation animation;
    private Handler mHandler;

    /**
     * Holds the current SyncNibpTimePlanManager2, if any; every path that creates one releases and
     * clears the previous one first.
     */
    private SyncNibpTimePlanManager2 mSyncNibpManger;//测量管理

    private CalibrationHandler nibpManager;//校准管理
    private AuthorityChecker authorityManager;//发送权限给设备，校准前的一步骤

    /**
     * Day currently shown; it starts at creation time and is replaced by each accepted
     * CalendarSelectEvent.
     */
    CalendarSelectEvent mCalendarSelectEvents = new CalendarSelectEvent(System.currentTimeMillis());
    /**
     * Requested kind of measurement, read later by handleMessage: 1 and 2 come from the measure
     * events, 3 is set once auto calibration is chosen, 99 comes from the monitor event, and 98
     * marks the check after a user change, where messages are suppressed.
     */
    private int measureType;//测量类型

    private UserInfo userInfo;

    /**
     * True until a load emits a result; onComplete reads it to post "NoMeasureResult" for an empty
     * day.
     */
    private boolean isAllNoResult = true;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // LoadSir swaps the content container between loading, empty, retry, no-device and normal
        // pages, and starts on the loading page until showNoDeviceView or showLastMeasureView
        // picks one.
        mLoadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new RetryCallback())
                .addCallback(new MainMeasureNoDeviceCallback())
                .addCallback(new MainMeasureNormalCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(mContentContainer);
        mApplication = (VitaPhoneApplication) getActivity().getApplication();
        // The listener added here is removed again in onDestroy, so the two calls must stay
        // paired.
        mApplication.getDevice().getReceiveHandler().addListener(this);
        // mHandler hands each message that SyncNibpTimePlanManager2 sends to handleMessage on this
        // fragment.
        mHandler = new Handler(this);

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_main_measure;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The account is used by the local database fallback in getLastMeasureResultByTime.
        mAccount = VitaPhoneApplication.getVitaInstance().getUserInfo().getAccount();

        // Spinner for the device-loading icon: one turn from 0 to 359 degrees around the view
        // centre every 1000 ms, at constant speed and without end, until the DeviceDisconnect,
        // ConnectDeviceSuccess or FreeDeviceSuccess event cancels it.
        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);

    }

    @Override
    public void initData() {
        super.initData();

        // connectBluetooth runs before the two managers exist; startMeasure skips the authority
        // request while authorityManager is still null.
        connectBluetooth();
        // Both managers report back to this fragment, through onLastCalibrateNibp and onAuthority.
        nibpManager = new CalibrationHandler(this);
        authorityManager = new AuthorityChecker(this);

    }

    /**
     * 检查设备连接状态
     */
    private void connectBluetooth() {
        // All six values are the stored preferences of the last bound device.
        String macAddress = DevicePrefs.getLocalMac();
        String id = DevicePrefs.getLocalId();
        String name = DevicePrefs.getLocalName();
        int deviceType = DevicePrefs.getLocalDeviceType();
        String version = DevicePrefs.getSaveDeviceVersion();
        String serialNumber = DevicePrefs.getSaveDeviceSerialNumber();

        // 根据本地缓存，设置页面显示
        if (!TextUtils.isEmpty(macAddress) || !TextUtils.isEmpty(id)) {
            showLastMeasureView();

            // The cached values are copied into the DeviceInfo singleton only while no link is up,
            // so a live connection's data is kept. Bind state 2 is the value handleReceiveMessage
            // requires before it reacts to link changes.
            if (!DeviceInfo.getInstance().isConnectState()) {
                DeviceInfo.getInstance().setDeviceId(id);
                DeviceInfo.getInstance().setDeviceMAC(macAddress);
                DeviceInfo.getInstance().setDeviceName(name);
                DeviceInfo.getInstance().setBindState(2);
                DeviceInfo.getInstance().setBind(true);
                DeviceInfo.getInstance().setType(deviceType);
                DeviceInfo.getInstance().setVersion(version);
                DeviceInfo.getInstance().setDeviceSerialNumber(serialNumber);
                retryConnectByMac();
            }

        } else {//未找到设备登录信息，显示添加设备页面
            showNoDeviceView();
        }
    }

    /**
     * Always disconnects first, then connects to the MAC held in DeviceInfo. With no MAC, a bound
     * device only gets a not-connected message and an unbound one gets nothing.
     */
    private void retryConnectByMac() {
        if (null != VitaPhoneApplication.getVitaInstance() && null != VitaPhoneApplication.getVitaInstance().getDevice()) {
            VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
        }
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceMAC())) {
            mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
            // "DeviceConnecting" is the string onEvent answers by starting the spinner.
            EventBus.getDefault().post("DeviceConnecting");
        } else {
            if (DeviceInfo.getInstance().isBind()) {
                showMsg(R.string.my_watch_not_connect_watch);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the avatar each time the tab comes back, so a user change made elsewhere shows
        // up.
        updateUserInfo();

        // An event for the current time resets the selected day to today when
        // onCalendarSelectEvents receives it, which also reloads that day's last result.
        EventBus.getDefault().post(new CalendarSelectEvent(System.currentTimeMillis(), true));

        EventBus.getDefault().post("DeviceConnectStateUpdateView");

        //更换用户后检查测量设备的状态
        if (UserPrefs.getCheckMeasureStateAfterChangeUser()) {
            UserPrefs.setCheckMeasureStateAfterChangeUser(false);
            measureType = 98;//无提示操作

            startMeasure();
        }
    }


    /**
     * With a name, a drawable showing the last character of the joined surname and first name
     * serves as the placeholder; with no name, a sex-based default picture does. In both cases the
     * photo URL built from the pid is loaded over it, with getUpdatets passed along. Example: a
     * joined name ending in "a" gives singleName "a".
     */
    private void updateUserInfo() {
        userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();
        if (null != userInfo) {
            String imgUrl = getResources().getString(R.string.download_photo, userInfo.getPid() + "");
            String name = NameUtils.joinNonEmpty(userInfo.getSurname().trim(), userInfo.getFirstname().trim());
            String singleName = "";
            if (!TextUtils.isEmpty(name)) {
                // substring(length - 1, length) takes exactly the last character; the emptiness
                // check above keeps the start index from going negative.
                singleName = name.substring(name.length() - 1, name.length());
            }

            if (TextUtils.isEmpty(singleName)) {
                // Sex code "108" picks the female placeholder; every other value, including an
                // unknown code, gets the male one.
                if (userInfo.getSex().equals("108")) {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(), imgUrl, mUserHeadIv, R.drawable.main_title_default_sex_female, userInfo.getUpdatets());
                } else {
                    ImageLoader.loadAvatarWithPlaceholder(getContext(), imgUrl, mUserHeadIv, R.drawable.main_title_default_sex_male, userInfo.getUpdatets());
                }
            } else {
                Drawable drawable = ImageLoader.createUserAvatar(getContext(), DimenUtils.dp2px(40.0F), DimenUtils.dp2px(40.0F), DimenUtils.dp2px(30.0F), singleName, userInfo);
                ImageLoader.loadAvatarWithDrawable(getContext(), imgUrl, mUserHeadIv, drawable, userInfo.getUpdatets());
            }
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode
     */
    @Override
    public void onGranted(int requestCode) {
        // Only the Bluetooth grant triggers a reconnect; a location grant and any denial change
        // nothing.
        switch (requestCode) {
            case PermissionUtil.REQUEST_LOCATION:
                break;
            case PermissionUtil.REQUEST_BLUETOOTH:
                retryConnectByMac();
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {
    }

    @OnClick({R.id.iv_main_measure_title_user, R.id.iv_main_measure_title_device, R.id.iv_main_measure_title_doctor, R.id.iv_main_measure_title_calender})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_measure_title_user:
                if (TextUtils.isEmpty("")) {
                    startActivity(new Intent(getActivity(), LoginUserManagerActivity.class));
                }
                break;
            case R.id.iv_main_measure_title_device:
                DeviceActivator.openDeviceOrBind(getActivity());
                break;
            case R.id.iv_main_measure_title_doctor:
                // 进入聊天室
                goFriendsCircle();
                break;
            case R.id.iv_main_measure_title_calender:
                // One CalendarDialog is created lazily and reused; it is given the day held in
                // mCalendarSelectEvents, so it opens at the last chosen day.
                if (mCalendarDialog == null) {
                    mCalendarDialog = new CalendarDialog(getContext());
                }
                mCalendarDialog.setCancelable(true);
                mCalendarDialog.show();
                mCalendarDialog.setDate(mCalendarSelectEvents.getTime());
                break;

            default:
                break;
        }

    }

    @Subscribe
    public void onCalendarSelectEvents(CalendarSelectEvent event) {
        // A time of -1 counts as no selection and leaves both the stored day and the display
        // unchanged.
        if (event != null && -1L != event.getTime()) {
            this.mCalendarSelectEvents = event;
            getLastMeasureResultByTime(event.getTime());
        }

    }

    /**
     * Loads the last result of the given day and broadcasts it. mOb1 completes at once with no
     * items, so concat moves on to mOb2, which asks the server, and firstElement takes the first
     * item mOb2 emits. A missing or unreadable server answer falls back to the local tables in the
     * catch block. A found result is posted as a ResultTable; an empty outcome posts
     * "NoMeasureResult".
     */
    private void getLastMeasureResultByTime(final long time) {
        Observable<ResultTable> mOb1 = Observable.create(new ObservableOnSubscribe<ResultTable>() {
            @Override
            public void subscribe(ObservableEmitter<ResultTable> emitter) throws Exception {
                emitter.onComplete();
            }
        });

        Observable<ResultTable> mOb2 = Observable.create(new ObservableOnSubscribe<ResultTable>() {
            @Override
            public void subscribe(final ObservableEmitter<ResultTable> emitter) throws Exception {
                ApiClient apiClient = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object obj, int urlId, int connectionId) {
                        // Any exception here leads to the local fallback: the deliberate one for a
                        // null parse result, a parse failure, and a null obj, since obj.toString()
                        // then throws. A bad payload and an empty one are therefore handled alike.
                        try {
                            MainLastMeasureResult mainLastMeasureResult = JsonUtils.fromJson(obj.toString(), MainLastMeasureResult.class);
                            if (mainLastMeasureResult == null) {
                                throw new Exception("没数据，从本地数据库获取");
                            }

                            // Only hr, sys, dia and sts are copied into the new ResultTable.
                            ResultTable resultTable = new ResultTable();
                            resultTable.setHr(mainLastMeasureResult.getHr());
                            resultTable.setSys(mainLastMeasureResult.getSys());
                            resultTable.setDia(mainLastMeasureResult.getDia());
                            resultTable.setSts(mainLastMeasureResult.getSts());
                            emitter.onNext(resultTable);
                        } catch (Exception e) {

                            // The fallback checks two sources for the given time: the
                            // single-measure table through mAccount, and the dynamic tables
                            // through the user pid.
                            ResultTable lastData = ResultTable.findLastMeasureValueFromDBByTime(mAccount, time);


                            // A detail row is looked up only for a dynamic row with a non-empty
                            // getMeaNumber, and the loop stops once one is found. The lookup
                            // itself uses only the pid and the time, not the row.
                            ArrayList<DynamicMeasureTable> dynamicMeasureTables = (ArrayList<DynamicMeasureTable>) DynamicMeasureTable.findLastItemDataByTime(userInfo.getPid() + "", time, 1);
                            DynamicDetailDateTable dynamicTable = null;
                            if (dynamicMeasureTables != null && dynamicMeasureTables.size() > 0) {
                                for (DynamicMeasureTable dynamicMeasureTable : dynamicMeasureTables) {
                                    if (dynamicMeasureTable != null && !TextUtils.isEmpty(dynamicMeasureTable.getMeaNumber())) {
                                        dynamicTable = DynamicDetailDateTable.findLastItemDataByTime(userInfo.getPid() + "", time);
                                        if (dynamicTable != null) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // Choosing between the two: if neither is found, the stream completes
                            // empty; if only one is found, that one is emitted; if both are, the
                            // one with the larger sts wins and a tie goes to the dynamic record.
                            // Example: local sts 1000 against dynamic 900 emits the local row; 900
                            // against 900 emits the converted dynamic row.
                            if (lastData == null && dynamicTable == null) {
                                emitter.onComplete();
                            } else if (lastData == null) {
                                //动态数据转换成ResultTable
                                ResultTable localResultTableTemp = new ResultTable();
                                localResultTableTemp.setSts(dynamicTable.getSts());
                                localResultTableTemp.setSys(dynamicTable.getSys());
                                localResultTableTemp.setDia(dynamicTable.getDia());
                                localResultTableTemp.setHr(dynamicTable.getHr());
                                emitter.onNext(localResultTableTemp);
                            } else if (dynamicTable == null) {
                                emitter.onNext(lastData);
                            } else if (lastData.getSts() > dynamicTable.getSts()) {
                                emitter.onNext(lastData);
                            } else {
                                //动态数据转换成ResultTable
                                ResultTable localResultTableTemp = new ResultTable();
                                localResultTableTemp.setSts(dynamicTable.getSts());
                                localResultTableTemp.setSys(dynamicTable.getSys());
                                localResultTableTemp.setDia(dynamicTable.getDia());
                                localResultTableTemp.setHr(dynamicTable.getHr());
                                emitter.onNext(localResultTableTemp);
                            }
                        }
                    }
                });

                // The request date is the time formatted as yyyy-MM-dd, so any moment within a day
                // asks for the same day.
                apiClient.getDayLastMeasureResult(DateUtils.formatMillis(time, "yyyy-MM-dd"), userInfo.getPid() + "");
            }
        });

        // firstElement turns the stream into a Maybe: onSuccess gets the first ResultTable, and
        // onComplete runs only when none came.
        Observable.concat(mOb1, mOb2)
                .firstElement().subscribe(new MaybeObserver<ResultTable>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // isAllNoResult is reset on each subscription, because the field is shared
                        // by every reload.
                        isAllNoResult = true;
                    }

                    @Override
                    public void onSuccess(ResultTable resultTable) {
                        isAllNoResult = false;
                        if (null != resultTable) {
                            EventBus.getDefault().post(resultTable);
                        } else {
                            EventBus.getDefault().post("NoMeasureResult");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (isAllNoResult)
                            EventBus.getDefault().post("NoMeasureResult");
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initView.
        mApplication.getDevice().getReceiveHandler().removeListener(this);
    }

    /**
     * 显示无设备界面
     */
    private void showNoDeviceView() {
        // With no device, the calendar and sync controls are hidden and the device icon switches
        // to the add-device picture.
        mLoadService.showCallback(MainMeasureNoDeviceCallback.class);
        mCalendarIv.setVisibility(View.GONE);
        mSyncTv.setVisibility(View.GONE);
        mDeviceIv.setImageResource(R.drawable.main_title_device_need_add_device);
    }

    /**
     * 显示最后一次测量界面
     */
    private void showLastMeasureView() {
        // Switching to the normal view also reloads the last result for the selected day.
        mLoadService.showCallback(MainMeasureNormalCallback.class);
        mCalendarIv.setVisibility(View.VISIBLE);
        mSyncTv.setVisibility(View.GONE);
        //已连接设备
        mDeviceIv.setImageResource(R.drawable.main_title_device_connected);
        getLastMeasureResultByTime(mCalendarSelectEvents.getTime());

    }


    /**
     * Maps string events to UI and device actions. The measure strings set measureType before
     * startMeasure: "SingleMeasure" sets 1, "DynamicMeasure" 2 and "DynamicMeasureMonitor" 99.
     * Connection outcomes cancel the spinner and post a sticky DeviceConnectStateEvent, which
     * EventBus keeps for subscribers that register later.
     */
    @Override
    public void onEvent(String events) {
        switch (events) {
            case "BindDeviceSuccess":
                // A successful bind closes any open failure dialog before the normal view is
                // shown.
                if (null != mDeviceFailTipDialog && mDeviceFailTipDialog.isShowing()) {
                    mDeviceFailTipDialog.dismiss();
                }
                EventBus.getDefault().postSticky(new DeviceConnectStateEvent(true));
                showLastMeasureView();
                break;
            case "BindDevice":
                goToBlueTooth();
                break;
            case "toBuyDevice":
                break;
            case "DeviceConnecting":
                mDeviceLoadingIv.startAnimation(animation);
                break;
            case "DeviceDisconnect":
                if (null != animation) {
                    animation.cancel();
                }
                // A drop opens the failure dialog, which returns without showing anything for an
                // unbound device.
                EventBus.getDefault().postSticky(new DeviceConnectStateEvent(false));
                showFailTipDialog();
                break;
            case "DeviceRetryConnect":
                // Reconnects without checking the current state; retryConnectByMac disconnects
                // first anyway.
                retryConnectByMac();
                break;
            case "ConnectDeviceSuccess":
                if (null != animation) {
                    animation.cancel();
                }
                EventBus.getDefault().postSticky(new DeviceConnectStateEvent(true));
                break;

            case "SingleMeasure":
                measureType = 1;
                startMeasure();
                break;
            case "DynamicMeasure":
                measureType = 2;
                startMeasure();
                break;
            case "DynamicMeasureMonitor":
                measureType = 99;
                startMeasure();
                break;
            case "FreeDeviceSuccess":
                showNoDeviceView();

                if (null != animation) {
                    animation.cancel();
                }
                break;
        }
    }

    /**
     * Starts a measurement only on a live link; otherwise it only calls retryConnectByMac, and no
     * measurement flow starts in this call. Types 98 and 99 need only the device work state and
     * skip the authority and calibration steps. Every other type goes through requestAuthority,
     * then onAuthority, then onLastCalibrateNibp, which also ends in getWorkStatus.
     */
    private void startMeasure() {
        if (DeviceInfo.getInstance().isConnectState()) {


            showLoading(getString(R.string.public_wait));

            if (99 == measureType || 98 == measureType) {
                // At most one manager is kept: the previous one is released and cleared before a
                // new one is built on the device's receive handler, send thread and mHandler.
                if (null != mSyncNibpManger) {
                    mSyncNibpManger.release();
                    mSyncNibpManger = null;
                }
                mSyncNibpManger = new SyncNibpTimePlanManager2(getActivity(), mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                mSyncNibpManger.getWorkStatus();
            } else {
                if (null != authorityManager) {
                    // Sends the current device's serial number with the value 1; the result
                    // arrives in onAuthority.
                    authorityManager.requestAuthority(DeviceInfo.getInstance().getDeviceSerialNumber(), 1);
                }
            }
        } else {
            retryConnectByMac();
        }

    }

    /**
     * 跳转到蓝牙界面
     */
    private void goToBlueTooth() {
        // Resets the device before the scan page opens. CLEAR_TOP closes any activities above an
        // existing scan page instead of stacking a second one, and the page slides in from the
        // bottom.
        mApplication.getDevice().reset();
        Intent intent = new Intent();
        intent.setClass(getActivity(), ScanBluetoothActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    private void showFailTipDialog() {

        // Returns early when there is no host or it is finishing, when the device is unbound, or
        // when a dialog is already showing; the last check keeps repeated drop events from
        // stacking dialogs.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        boolean bind = DeviceInfo.getInstance().isBind();
        if (!bind) {
            return;
        }

        if (mDeviceFailTipDialog != null && mDeviceFailTipDialog.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_connect_fail_tip, null);
        View closeTv = contentView.findViewById(R.id.tv_device_connect_fail_close);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceFailTipDialog != null) {
                    mDeviceFailTipDialog.dismiss();
                }
            }
        });
        String versionStr = DeviceInfo.getInstance().getDeviceName();
        // Shows the device name without its first five characters; a name of five characters or
        // fewer, or no name, shows the fallback string instead. Example: the name "ABCDE12" shows
        // "12".
        if (TextUtils.isEmpty(versionStr) || versionStr.length() <= 5) {
            versionStr = getString(R.string.add_device_name_fail_get);
        } else {
            versionStr = versionStr.substring(5);
        }
        TextView tv = (TextView) contentView.findViewById(R.id.iv_device_connect_fail_retry_connect);
        tv.setText(R.string.device_is_disconnect);
        tv = (TextView) contentView.findViewById(R.id.tv_device_connect_fail_tip_3);
        tv.setText(versionStr);

        // Reconnect closes the dialog and passes the host activity to
        // DeviceActivator.openDeviceOrBind; the research button below closes it and opens the
        // Bluetooth scan page.
        contentView.findViewById(R.id.tv_device_connect_fail_reconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceFailTipDialog != null) {
                    mDeviceFailTipDialog.dismiss();
                }
                DeviceActivator.openDeviceOrBind(getActivity());
            }
        });

        contentView.findViewById(R.id.tv_device_connect_fail_research).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceFailTipDialog != null) {
                    mDeviceFailTipDialog.dismiss();
                }
                goToBlueTooth();
            }
        });

        // The dialog is shown first, and then its window is set to full height with centred
        // gravity.
        mDeviceFailTipDialog = new AlertDialog.Builder(getActivity(), R.style.Translucent_Dialog)
                .setView(contentView)
                .setCancelable(true)
                .create();
        mDeviceFailTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        mDeviceFailTipDialog.show();

        Window window = mDeviceFailTipDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        mDeviceFailTipDialog.getWindow().setAttributes(params);
    }


    @Override
    public void handleReceiveMessage(Message msg) {
        if (100003 == msg.what) {
            LogUtils.info(TAG, "连接状态：" + msg.arg1);
            LogUtils.info(TAG, "H1版本号：" + DeviceInfo.getInstance().getVersion());

            //绑定成功
            if (DeviceInfo.getInstance().getBindState() == 2) {
                if (msg.arg1 == 0) {
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();//断开链接

                    // The drop is posted sticky, so the string stays available to subscribers that
                    // register later.
                    EventBus.getDefault().postSticky("DeviceDisconnect");
                } else {//蓝牙连接成功

                    EventBus.getDefault().postSticky("ConnectDeviceSuccess");

                    int workState = DeviceInfo.getInstance().getWorkState();
                    EventBus.getDefault().postSticky(new MeasureStateEvent(workState));

                    if (workState == 5) {
                        EventBus.getDefault().post("DynamicMeasureMonitor");
                    } else if (workState == 3) {
                        EventBus.getDefault().post("DynamicMeasureMonitor");
                    }
                }
            }
        }
    }


    /**
     * A login tip that asks for it refreshes the cached user. A non-empty message is passed to
     * loadImageOptional as the avatar's image source, and the image cache is then cleared.
     */
    @Subscribe
    public void onEvent(LoginTipInfo loginTipInfo) {
        if (loginTipInfo.isShowTip()) {
            userInfo = mApplication.getUserInfo();
        }

        if (mUserHeadIv != null && !TextUtils.isEmpty(loginTipInfo.getMessage())) {
            ImageLoader.loadImageOptional(mUserHeadIv.getContext(), loginTipInfo.getMessage(), mUserHeadIv, true);
            ImageLoader.getInstance().clearCache(mUserHeadIv.getContext());
        }
    }

    /**
     * Receives the result of the calibration lookup started in onAuthority. Code 0 with length 1
     * stores the returned calibration value and goes on. Length 0 stops with the
     * parameter-calculation message. Any other length switches to auto calibration, setting cali
     * type 3 and measureType 3, and goes on. Both paths that go on rebuild the manager and request
     * the work status. A non-zero code shows the matching error text.
     */
    @Override
    public void onLastCalibrateNibp(int code, int calibrateLength, ChangeCaliValueBean caliValue) {
        if (code == 0) {
            if (calibrateLength == 1) {
                LogUtils.info(TAG, "有标定参数");
                CaliValueManager.getInstance().setCaliValue(caliValue);

                if (null != mSyncNibpManger) {
                    mSyncNibpManger.release();
                    mSyncNibpManger = null;
                }
                mSyncNibpManger = new SyncNibpTimePlanManager2(getActivity(), mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                mSyncNibpManger.getWorkStatus();
            } else if (calibrateLength == 0) {

                hideLoading();
                showMsg(R.string.in_parameter_calculation);
            } else {
                //自动标定
                CaliValueManager.getInstance().setCaliType(3);
                measureType = 3;
                if (null != mSyncNibpManger) {
                    mSyncNibpManger.release();
                    mSyncNibpManger = null;
                }

                mSyncNibpManger = new SyncNibpTimePlanManager2(getActivity(), mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                mSyncNibpManger.getWorkStatus();
            }
        } else {
            hideLoading();
            showMsg(ResponseMessages.getErrorMessage(code, ""));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case SyncNibpTimePlanManager2.MSG_USER_INFO:
                hideLoading();

                LogUtils.info(TAG, "同步用户信息------------------：" + msg.arg1);
                // An arg1 of 1 continues to a survey screen; any other value releases the manager,
                // drops the link and posts "DeviceDisconnect".
                if (msg.arg1 == 1) {
                    // Survey choice: type 1 uses cali type 1 and the single survey. Types other
                    // than 1 and 2, such as the 3 set by onLastCalibrateNibp, use cali type 3 and
                    // an auto-calibration screen picked by the skip setting. Type 2 uses cali type
                    // 7, or cali type 9 when a dynamic interval is set.
                    if (measureType == 1) {
                        CaliValueManager.getInstance().setCaliType(1);
                        if (UserPrefs.isAlwaysShowWearTip()) {
                            startActivity(new Intent(getActivity(), WearActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), NibpSingleSurveyActivity.class));
                        }
                    } else if (measureType != 2) {
                        //自动标定
                        CaliValueManager.getInstance().setCaliType(3);
                        // A getSkipAutoCalibrate value of 1 shows the reminder screen first; any
                        // other value goes straight to IknetWearActivity.
                        if (1 == UserPrefs.getSkipAutoCalibrate()) {
                            startActivity(new Intent(getActivity(), CalibarteBeforeRemind.class));
                        } else {
                            startActivity(new Intent(getActivity(), IknetWearActivity.class));
                        }
                    } else {
                        CaliValueManager.getInstance().setCaliType(7);
                        if (UserPrefs.isAlwaysShowWearTip()) {
                            startActivity(new Intent(getActivity(), WearActivity.class));
                            return false;
                        }

                        if (getActivity() == null) {
                            return false;
                        }

                        // A positive stored interval is copied to both the day and the night
                        // interval and switches to cali type 9 and the fixed-interval survey; zero
                        // or less opens the auto and dynamic survey instead. Example: an interval
                        // of 30 sets day 30 and night 30.
                        int optimalNum = UserPrefs.getDynamicMeasureSettingInterval();
                        Intent intent;
                        if (optimalNum > 0) {
                            // 设置动态间隔
                            UserPrefs.setDynamicMeasureSettingDayInterval(optimalNum);
                            UserPrefs.setDynamicMeasureSettingNightInterval(optimalNum);
                            CaliValueManager.getInstance().setCaliType(9);
                            intent = new Intent(getActivity(), NibpDynamicSurveyActivity.class);
                        } else {//最佳动态
                            intent = new Intent(getActivity(), NibpAutoAndDynamicSurveyActivity.class);
                        }
                        startActivity(intent);
                    }
                } else {//同步失败
                    if (null != mSyncNibpManger) {
                        mSyncNibpManger.release();
                        mSyncNibpManger = null;
                    }

                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                }


                break;
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS:
                LogUtils.info(TAG, "同步工作状态------------------：" + msg.arg1 + "   measureType=" + measureType);
                // An arg1 above 0 means the work status was read; zero or less releases the
                // manager, hides loading, drops the link and posts "DeviceDisconnect".
                if (msg.arg1 > 0) {
                    DeviceWorkInfo workInfo = (DeviceWorkInfo) msg.obj;
                    if (null != workInfo) {
                        int deviceWorkState = workInfo.getState();

                        // Types 1 and 3 continue only when the device reports state 0; any other
                        // state is shown through DeviceInfo.getDeviceState, and the flow ends
                        // there.
                        if (measureType == 1 || measureType == 3) {

                            // 开始同步用户信息
                            if (deviceWorkState == 0) {
                                UserInfo userInfo = mApplication.getUserInfo();

                                // 同步用户信息
                                mSyncNibpManger.pushUserInfo(userInfo.getSurname() + userInfo.getFirstname(), userInfo.getPid() + "");
                            } else {
                                hideLoading();
                                showMsg(DeviceInfo.getDeviceState(deviceWorkState));
                            }
                        } else if (measureType == 2 || measureType == 99 || measureType == 98) {
                            //开始同步用户信息
                            if (deviceWorkState == 0 && measureType == 2) {
                                UserInfo userInfo = mApplication.getUserInfo();
                                mSyncNibpManger.pushUserInfo(userInfo.getSurname() + userInfo.getFirstname(), userInfo.getPid() + "");
                            } else if ((deviceWorkState == 1 || deviceWorkState == 2 || deviceWorkState == 4 || deviceWorkState == 7) && measureType == 2) {
                                hideLoading();
                                showMsg(DeviceInfo.getDeviceState(deviceWorkState));
                            } else {
                                // When the ids match, state 5 reopens the auto and dynamic survey
                                // and state 3 the dynamic survey, both with cali type 8 and a
                                // sticky MeasureStateEvent(5). Other states show the state text
                                // unless the type is 98. Example: type 99 in state 3 with a
                                // matching id opens NibpDynamicSurveyActivity.
                                if (TextUtils.equals(workInfo.getContinuousMeaId(), mApplication.getUserInfo().getPid() + "")) {
                                    if (deviceWorkState == 5) {
                                        hideLoading();
                                        CaliValueManager.getInstance().setCaliType(8);
                                        startActivity(new Intent(getContext(), NibpAutoAndDynamicSurveyActivity.class));
                                        EventBus.getDefault().postSticky(new MeasureStateEvent(5));
                                    } else if (deviceWorkState == 3) {
                                        hideLoading();
                                        CaliValueManager.getInstance().setCaliType(8);
                                        startActivity(new Intent(getContext(), NibpDynamicSurveyActivity.class));
                                        EventBus.getDefault().postSticky(new MeasureStateEvent(5));
                                    } else {
                                        //98 无需提示
                                        hideLoading();

                                        if (98 != measureType) {
                                            showMsg(DeviceInfo.getDeviceState(deviceWorkState));
                                        }
                                    }

                                } else {
                                    // When the ids differ, any type but 98 posts a sticky
                                    // MeasureStateEvent(0) and shows one of two messages,
                                    // depending on whether the state is 0. Type 98 only hides
                                    // loading, so the check after a user change stays silent.
                                    hideLoading();

                                    if (98 != measureType) {
                                        // 更换了用户
                                        EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                                        if (deviceWorkState == 0) {
                                            showMsg(R.string.device_is_change);
                                        } else {
                                            showMsg(R.string.device_by_conutine_measure_for_other);
                                        }
                                    }

                                }


                            }
                        }
                    }

                } else { //同步数据不成功

                    if (null != mSyncNibpManger) {
                        mSyncNibpManger.release();
                        mSyncNibpManger = null;
                    }
                    hideLoading();
                    mApplication.getDevice().disconnect();//断开链接
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                }
                break;
        }
        return false;
    }

    /**
     * Handles the authority result. Code 0 asks nibpManager for the current user's calibration
     * with 0 as the second argument and continues in onLastCalibrateNibp. Code 2 opens the service
     * dialog with str, and any other code shows str. Both failure paths hide loading.
     */
    @Override
    public void onAuthority(int code, String str) {
        if (code == 0) {
            if (null != nibpManager) {
                nibpManager.sendCalibrationRequest(String.valueOf(mApplication.getUserInfo().getPid()), 0);
            }
        } else if (code == 2) {
            hideLoading();
            DialogHelper.showServiceLeaveDialog(getActivity(), str);
        } else {
            hideLoading();
            showMsg(str);
        }
    }

    /**
     * 进入聊天室和医生列表
     */
    private void goFriendsCircle() {
        boolean hxStatus = UserPrefs.isHxStatus();
        if (hxStatus) {
            startActivity(new Intent(getActivity(), DoctorSearchListActivity.class));
        } else {
            showLoading(getString(R.string.loading_chat_server));
            boolean isNeedSyncFriend = UserPrefs.isNeedSyncFriend();
            if (isNeedSyncFriend) {
                ImClient.getInstance().getFriendList(mApplication.getUserInfo().getAid(), new FriendListCallback() {
                    @Override
                    public void onGetFrindsSuccess(List<FriendsInfoBean> frindsInfos) {
                        LogUtils.info(TAG, "获取朋友列表成功：" + frindsInfos.toString());
                        UserPrefs.setNeedSyncFriend(false);
                        // The fetched list is compared through getDiffrent with the friends stored
                        // for this user before logging in.
                        List<FriendsInfoBean> oldFrindsInfos = FriendsInfoBean.findAllFriend(userInfo.getAid());
                        FriendsInfoBean.getDiffrent(oldFrindsInfos, frindsInfos);
                        loginIM(true);
                    }

                    @Override
                    public void onFrindsFail(int code, String msg) {
                        // On failure both flags are set, so the next tap tries the sync again
                        // instead of relying on the status.
                        UserPrefs.setHxStatus(false);
                        UserPrefs.setNeedSyncFriend(true);
                        hideLoading();
                        showMsg(getString(R.string.get_friends_failed));

                    }
                });
            } else {
                loginIM(true);
            }
        }

    }

    /**
     * 登录环信
     */
    private void loginIM(final boolean isNeedActive) {
        // Stored chat credentials are used first. A missing name is built from the huanxin string
        // resource plus the user aid, and a missing password is the lowercase form of
        // DigestUtil.md5 of the account password. Example: aid 42 gives the resource text followed
        // by "42".
        String hxName = UserPrefs.getHxName();
        String hxPwd = UserPrefs.getHxPwd();

        if (TextUtils.isEmpty(hxName)) {
            hxName = this.getString(R.string.huanxin) + userInfo.getAid();
        }
        if (TextUtils.isEmpty(hxPwd)) {
            String pwd = userInfo.getPassword();
            if (!TextUtils.isEmpty(pwd)) {
                hxPwd = DigestUtil.md5(pwd).toLowerCase();
            }
        }

        // Both early exits hide loading and show the message through runOnUiThread, so these calls
        // run on the main thread whichever thread calls loginIM.
        if (TextUtils.isEmpty(hxPwd) || TextUtils.isEmpty(hxName)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showMsg(getString(R.string.login_chat_server_failed));
                }
            });
            return;
        }

        // With no network the login is skipped, and the ApiException text for code 1002 is shown.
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

        ImClient.getInstance().login(hxName, hxPwd, new ImLoginCallback() {
            @Override
            public void onLoginSuccess() {
                hideLoading();
                // Success stores the logged-in status, so the next chat tap skips the sync and the
                // login.
                UserPrefs.setHxStatus(true);

                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), DoctorSearchListActivity.class);
                    MainMeasureFragment.this.startActivity(intent);
                }
            }

            @Override
            public void onLoginError(int errorCode, String errorMsg) {
                UserPrefs.setHxStatus(false);
                // After a first failure, the account is activated through activateEasemob with the
                // user password (empty when null), and the login is tried once more with
                // isNeedActive false. A second failure, or a failed activation, only shows the
                // error, so the retry cannot loop.
                if (isNeedActive) {
                    String pwd = userInfo.getPassword();
                    if (pwd == null) pwd = "";
                    ApiClient apiClient = new ApiClient(new ResponseCodes() {
                        @Override
                        public void response(int code, Object obj, int urlId, int connectionId) {
                            if (code == 0) {
                                loginIM(false);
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
                    apiClient.activateEasemob(pwd);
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
