/*
 * Runs the main screen for a bound bluetooth device: it shows the device's bind and connection
 * state and starts, stops and syncs a 24-hour dynamic measurement. A button press first asks
 * CalibrationHandler for calibration values, and its answer arrives in onLastCalibrateNibp. The
 * fragment then asks the device for its work status and follows the chain of replies that
 * handleMessage receives on the fragment's Handler, which ends in saving a DynamicMeasureTable
 * record or in filling the sync dialog. The shared field operationType decides which branch each
 * reply takes. The three controller fields are released before they are replaced, and
 * handleReceiveMessage keeps DeviceStateView in step with bluetooth events.
 */
package com.draralor.vitaphone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.activity.OldMainActivity;
import com.draralor.vitaphone.activity.adapter.DataSheetAdapter;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.activity.measure.AddBindActivity;
import com.draralor.vitaphone.activity.measure.CalibarteBeforeRemind;
import com.draralor.vitaphone.activity.measure.DynamicDetailListActivity;
import com.draralor.vitaphone.activity.measure.FreeBindActivity;
import com.draralor.vitaphone.activity.measure.NibpContinueSurveyActivity;
import com.draralor.vitaphone.activity.measure.NibpSingleSurveyActivity;
import com.draralor.vitaphone.activity.measure.ScanQRCodeTipActivity;
import com.draralor.vitaphone.activity.measure.WearActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpAutoAndDynamicSurveyActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.iknetbluetoothlibrary.IknetWearActivity;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.DynamicUploadTask;
import com.draralor.vitaphone.sync.MeasureDataCache;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.DeviceStateView;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 主界面 用户信息
 *
 */
@SuppressLint("NewApi")
public class MainFragment extends BaseFragment implements Handler.Callback, View.OnClickListener,
		OldMainActivity.RightClickListener, MessageDispatcher.MessageListener,
		BluetoothReceiveHandler.BluetoothListener, CalibrationHandler.CalibrationListener,
		PermissionUtil.PermissionCallback {

	private static final String TAG = "MainFragment";
	private static final String USER_INFO_PREF_NAME = "userinfo_save";
	private static final int REQUEST_CODE = 0x0065;

	private VitaPhoneApplication vitaPhoneApp;
	private UserInfo userInfo;
	private String accountName;

	private DeviceStateView deviceStateView;

	/**
	 * Created in initData with this fragment as the listener, so each calibration answer comes
	 * back through onLastCalibrateNibp.
	 */
	private CalibrationHandler measureController;

	private View noDynamicMeasureLayout; // 无动态记录
	private View hasDynamicMeasureLayout; // 有动态记录
	private View syncDataLayout;
	private Button measureButton;
	private Button stopButton;
	private Button syncButton;

	private View measuringLayout;
	private TextView measureTimeText;
	private TextView measureLengthText;
	private TextView measureIntervalText;
	private View measureEndLayout;

	private ListView dataListView;
	private DataSheetAdapter dataAdapter;
	private List<DynamicDetailDateTable> dynamicDetailList;

	/**
	 * Set to true in initData and cleared by the first autoConnectDevice call, so the
	 * stored-device reconnect runs once per fragment instance rather than on every onResume.
	 */
	private boolean needsDeviceCheck;
	private Handler handler;
	/**
	 * Set to 1 or 2 by onLastCalibrateNibp, 3 by the stop button and 4 by the sync button; the
	 * 30008 and 30009 replies read it to decide what the same device answer means.
	 */
	private int operationType;
	/**
	 * Read by the sync dialog button: only while it is 0 does closing the dialog also send endSync
	 * to the device.
	 */
	private int syncStatus; // 0 同步中 1 成功 2 失败
	/**
	 * Together these give the day window preEnd–preStart ("7:00-22:00", every
	 * dynamicIntervalMinutes = 5) and the night window preStart–preEnd ("22:00-7:00", every
	 * nibpIntervalMinutes = 30), as sent in the time plan and stored by saveDynamicMeasure.
	 */
	private int preStartHour = 22;
	private int preStartMinute = 0;
	private int preEndHour = 7;
	private int preEndMinute = 0;
	private int nibpIntervalMinutes = 30;
	private int dynamicIntervalMinutes = 5;
	private Animation rotateAnimation;
	private Animation scaleAnimation;
	/**
	 * Each of these controllers is built with the device's receive handler, send thread and this
	 * fragment's handler, so its results arrive as messages in handleMessage; each is released
	 * before the field is overwritten or cleared.
	 */
	private MeasureController measureTask;
	private SyncManager dynamicSyncTask;
	private SyncNibpTimePlanManager2 deviceSyncTask;
	private BigDialog syncDialog;
	/**
	 * Filled in when the time plan is accepted (30010) and read later by saveDynamicMeasure to
	 * build the stored record.
	 */
	private String measureNumber;
	private long measureStartTime;
	/**
	 * The unfinished record found by updateDynamicMeasureView; its measure number is sent with the
	 * sync status request, or an empty string is sent when it is null.
	 */
	private DynamicMeasureTable currentDynamicMeasure;
	private Button syncDialogButton;
	private TextView syncStateText;
	private ImageView rotateImage;
	/**
	 * Set from msg.obj only when a 40005 sync succeeds, and cleared at sync start and on each sync
	 * failure; handleSyncDialogClose shows and uploads data only when it is non-empty.
	 */
	private String syncMeasureNumber;

	/**
	 * Registered in onCreate through initActionIntentFilter and unregistered in onDestroy, so the
	 * two calls must stay paired.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			action.equals("action.mainconversion");
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// The host activity must be an OldMainActivity, because the cast fails for any other
		// activity; this registers onRightClick as its right-button handler.
		super.onAttach(activity);
		((OldMainActivity) activity).setRightClickListener(this);

	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout has to be set before initViews and the other init methods call findViewById.
		setContentView(R.layout.fragment_main);
		// vitaPhoneApp must be set before initData, which reads the user info and the device from
		// it.
		vitaPhoneApp = (VitaPhoneApplication) getActivity().getApplication();

		initData();
		initViews();
		initActionIntentFilter();
		initDeviceStateView();
		initSyncDialog();
	}

	private void initActionIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.mainconversion");
		getActivity().registerReceiver(actionReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the state view reflects bind or connection changes made in other
		// screens; autoConnectDevice only acts the first time.
		updateDeviceState();
		autoConnectDevice();
		updateDynamicMeasureView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the time-plan controller and removes the receive listener that initData added,
		// so device replies stop reaching a destroyed fragment.
		if (deviceSyncTask != null) {
			deviceSyncTask.release();
			deviceSyncTask = null;
		}
		getActivity().unregisterReceiver(actionReceiver);
		vitaPhoneApp.getDevice().getReceiveHandler().removeListener(this);
	}

	private void initData() {
		measureController = new CalibrationHandler(this);
		// The Handler is created in onCreate, on the main thread, so handleMessage and every
		// controller reply run on the UI thread and may touch views directly.
		handler = new Handler(this);
		userInfo = vitaPhoneApp.getUserInfo();
		accountName = userInfo.getAccount();
		// Makes handleReceiveMessage receive the bluetooth connection events 100003 and 100004; it
		// is removed again in onDestroy.
		vitaPhoneApp.getDevice().getReceiveHandler().addListener(this);
		scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_main_page_scale);
		needsDeviceCheck = true;
	}

	private void initViews() {
		noDynamicMeasureLayout = findViewById(R.id.ll_not_dynamic_measure);
		hasDynamicMeasureLayout = findViewById(R.id.ll_has_dynamic_measure);
		syncDataLayout = findViewById(R.id.ll_sync_data);

		measureButton = (Button) findViewById(R.id.btn_measure);
		stopButton = (Button) findViewById(R.id.btn_stop);
		syncButton = (Button) findViewById(R.id.btn_sync);
		measureButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);

		measuringLayout = findViewById(R.id.ll_measure_ing);
		measureTimeText = (TextView) findViewById(R.id.tv_measure_time);
		measureLengthText = (TextView) findViewById(R.id.tv_measure_length);
		measureIntervalText = (TextView) findViewById(R.id.tv_measure_interval);
		measureEndLayout = findViewById(R.id.ll_measure_end);

		dataListView = (ListView) findViewById(R.id.lv_data);
		// The adapter keeps this list instance, so updateDynamicMeasureView refills it in place
		// and calls notifyDataSetChanged instead of replacing it.
		dynamicDetailList = new ArrayList<>();
		dataAdapter = new DataSheetAdapter(getActivity(), dynamicDetailList);
		dataListView.setAdapter(dataAdapter);
	}

	private void initDeviceStateView() {
		deviceStateView = (DeviceStateView) findViewById(R.id.ds_view);

		deviceStateView.setOnPWclickListener(new DeviceStateView.OnPWclickListener() {
			@Override
			public void onPWclick(View view) {
				// View states come from updateDeviceState: 1 = unbound (open the QR tip), 2 = bind
				// state 1 (open AddBind), 6 = bind state 7 (open FreeBind), 3 = bound but not
				// connected (ask for permission 212, whose grant connects the device).
				int curStateType = deviceStateView.getDeviceState();
				if (curStateType == 1) {
					Intent intent = new Intent(getActivity(), ScanQRCodeTipActivity.class);
					startActivity(intent);
				} else if (curStateType == 2) {
					Intent intent = new Intent(getActivity(), AddBindActivity.class);
					startActivity(intent);
				} else if (curStateType == 6) {
					Intent intent = new Intent(getActivity(), FreeBindActivity.class);
					startActivity(intent);
				} else if (curStateType == 3) {
					PermissionUtil.requestPermission(getActivity(), 212, MainFragment.this);
				}
			}
		});
	}

	@Override
	public void onGranted(int requestCode) {
		// Request code 212 is the one used for every connect attempt in this fragment; a grant
		// leads to connectDevice, and 205 has no action here.
		switch (requestCode) {
			case 205:
				break;
			case 212:
				connectDevice();
				break;
		}
	}

	@Override
	public void onDenied(int requestCode) {

	}

	private void connectDevice() {
		// Connects to the MAC held in the DeviceInfo singleton and shows view state 4 while
		// connecting; the hide/show pair re-displays the view with the new state.
		String mac = DeviceInfo.getInstance().getDeviceMAC();
		vitaPhoneApp.getDevice().connect(mac, true);
		deviceStateView.setDeviceState(4);
		deviceStateView.hide();
		deviceStateView.show();
	}

	/**
	 * 首次进入时，若已保存设备信息且未连接，则恢复设备信息并请求连接
	 */
	private void autoConnectDevice() {
		// Example: a stored MAC with an empty device id still proceeds, because either value is
		// enough, but only when the singleton is not already connected.
		if (needsDeviceCheck) {
			needsDeviceCheck = false;
			String mac = DevicePrefs.getLocalMac();
			String deviceId = DevicePrefs.getLocalId();
			int deviceType = DevicePrefs.getLocalDeviceType();
			if ((!TextUtils.isEmpty(mac) || !TextUtils.isEmpty(deviceId))
					&& !DeviceInfo.getInstance().isConnectState()) {
				// Restores the singleton as bound (bind state 2) so later clicks and events treat
				// the device as bound, then asks for permission; onGranted(212) performs the
				// actual connect.
				DeviceInfo.getInstance().setDeviceId(deviceId);
				DeviceInfo.getInstance().setDeviceMAC(mac);
				DeviceInfo.getInstance().setBindState(2);
				DeviceInfo.getInstance().setBind(true);
				DeviceInfo.getInstance().setType(deviceType);
				PermissionUtil.requestPermission(getActivity(), 212, this);
			}
		}
	}

	/**
	 * 右上角开关点击事件
	 */
	@Override
	public void onRightClick() {
		// Bind state 0 opens the QR tip; bind state 2 while disconnected either re-shows the view
		// when a connect is already under way (state 4) or starts a new connect; bind state 2
		// while connected does nothing; any other bind state only re-shows the view.
		int bindState = DeviceInfo.getInstance().getBindState();

		// 判断设备状态
		if (bindState == 0) {
			// 设备未绑定
			Intent intent = new Intent(getActivity(), ScanQRCodeTipActivity.class);
			startActivity(intent);
		} else if (bindState == 2) {
			// 设备绑定成功
			if (!DeviceInfo.getInstance().isConnectState()) {
				// 判断设备是否连接
				if (deviceStateView.getDeviceState() == 4) {
					deviceStateView.hide();
					deviceStateView.show();
				} else {
					PermissionUtil.requestPermission(getActivity(), 212, MainFragment.this);
				}
			}
		} else {
			deviceStateView.hide();
			deviceStateView.show();

		}

	}

	/**
	 * 判断设备绑定未连接弹框的显示取决于以下条件： ① 手机与设备蓝牙连接断开 ② 手机蓝牙未开
	 */
	private void updateDeviceState() {
		// Maps bind state to view state: 0→1, 1→2, 2→5 if connected or 3 if not, 7→6. For any
		// other bind state the view keeps its previous state but is still shown.
		int bindState = DeviceInfo.getInstance().getBindState();
		LogUtils.info(TAG, "提示框State:" + bindState);
		switch (bindState) {
			case 0:
				// 没有绑定
				deviceStateView.setDeviceState(1);
				break;
			case 1:
				deviceStateView.setDeviceState(2);
				break;
			case 2:
				// 绑定成功
				if (DeviceInfo.getInstance().isConnectState()) {
					deviceStateView.setDeviceState(5);
				} else {
					deviceStateView.setDeviceState(3);
				}
				break;
			case 7:
				deviceStateView.setDeviceState(6);
				break;
		}
		deviceStateView.show();
	}

	@Override
	public void handleReceiveMessage(Message msg) {
		switch (msg.what) {
			// arg1 holds the bluetooth connect status. It is handled only when the device is
			// bound: 0 marks the singleton disconnected, closes the device link and shows state 3,
			// and any other value shows state 5.
			case 100003:
				int bluetoothConnectSTAus = msg.arg1;
				LogUtils.info(TAG, "连接状态：" + bluetoothConnectSTAus);
				LogUtils.info(TAG, "H1版本号：" + DeviceInfo.getInstance().getVersion());
				// 绑定成功，未连接设备
				if (DeviceInfo.getInstance().getBindState() == 2) {
					if (bluetoothConnectSTAus == 0) {
						// 蓝牙断开连接
						DeviceInfo.getInstance().setConnectState(false);
						vitaPhoneApp.getDevice().disconnect();
						deviceStateView.setDeviceState(3);
					} else {
						// 蓝牙连接成功
						deviceStateView.setDeviceState(5);

					}
					deviceStateView.show();
				}
				break;


			// An arg1 of 0 here sets the bound device's view to state 3 as well, the same prompt
			// as a dropped link.
			case 100004:
				if (msg.arg1 == 0) {
					// 当前设备已绑定但未连接，设置提示框显示成手机蓝牙未开
					if (DeviceInfo.getInstance().getBindState() == 2) {
						deviceStateView.setDeviceState(3);
						deviceStateView.show();
					}
				}
				break;
				default:
					break;
		}

	}

	/**
	 * 单击事件的响应处理(测量、停止动态、同步动态数据)
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Device work is started only when the device is bound and connected; otherwise the
		// fallbacks match onRightClick: re-show while a connect is running, request connect
		// permission, or re-show for an unbound device.
		if (viewId == R.id.btn_measure || viewId == R.id.btn_stop || viewId == R.id.btn_sync) {
			if (DeviceInfo.getInstance().getBindState() == 2) {
				// 判断设备蓝牙是否连接
				if (DeviceInfo.getInstance().isConnectState()) {

					switch (view.getId()) {
						// The loading dialog shown here stays up until a later step in
						// onLastCalibrateNibp or handleMessage dismisses it.
						case R.id.btn_measure:
							// 测量按钮
							DialogHelper.showLoadingDialog(getActivity(), getString(R.string.public_wait));
							if (measureController != null)
								measureController.sendCalibrationRequest("" + userInfo.getPid(), 0);
							break;
						case R.id.btn_stop:
							// 停止测量按钮
							operationType = 3;
							if (deviceSyncTask != null) {
								deviceSyncTask.release();
								deviceSyncTask = null;
							}
							deviceSyncTask = new SyncNibpTimePlanManager2(
									getActivity(),
									vitaPhoneApp.getDevice().getReceiveHandler(),
									vitaPhoneApp.getDevice().getSendThread(),
									handler);
							deviceSyncTask.getWorkStatus();
							DialogHelper.showLoadingDialog(getActivity(), getString(R.string.public_wait));
							break;
						case R.id.btn_sync:
							// 同步数据按钮
							operationType = 4;
							if (deviceSyncTask != null) {
								deviceSyncTask.release();
								deviceSyncTask = null;
							}
							deviceSyncTask = new SyncNibpTimePlanManager2(
									getActivity(),
									vitaPhoneApp.getDevice().getReceiveHandler(),
									vitaPhoneApp.getDevice().getSendThread(),
									handler);
							deviceSyncTask.getWorkStatus();
							break;
					}

				} else {
					if (deviceStateView.getDeviceState() == 4) {
						deviceStateView.hide();
						deviceStateView.show();
					} else {
						// 手机蓝牙关闭
						PermissionUtil.requestPermission(getActivity(), 212, this);
					}
				}
			} else {
				deviceStateView.hide();
				deviceStateView.show();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 30008:
				// 设备工作状态
				if (msg.arg1 > 0) {
					DeviceWorkInfo info = (DeviceWorkInfo) msg.obj;
					if (info != null) {
						int state = info.getState();
						// For operationType 1, only work state 0 counts as idle; the user's name
						// and pid are then pushed, and the result arrives as 30009.
						if (operationType == 1) {
							if (state != 0) {
								// 不等于 0 未测量状态除外都为忙
								DialogHelper.dismissLoadingDialog();
								DialogHelper.showToast(getActivity(), getString(R.string.device_is_busy));
							} else {
								UserInfo userInfo = vitaPhoneApp.getUserInfo();
								deviceSyncTask.pushUserInfo("" + userInfo.getSurname() + userInfo.getFirstname(),
										"" + userInfo.getPid());
							}
						} else if (operationType == 2) {
							if (state == 0) {
								UserInfo userInfo = vitaPhoneApp.getUserInfo();
								deviceSyncTask.pushUserInfo(userInfo.getSurname() + userInfo.getFirstname(),
										"" + userInfo.getPid());
							} else if (state == 5) {
								if (TextUtils.equals(info.getContinuousMeaId(),
										"" + vitaPhoneApp.getUserInfo().getPid())) {
									DialogHelper.dismissLoadingDialog();
									CaliValueManager.getInstance().setCaliType(8);
									Intent intent = new Intent(getContext(), NibpContinueSurveyActivity.class);
									startActivity(intent);
								} else {
									DialogHelper.dismissLoadingDialog();
									DialogHelper.showToast(getActivity(), getString(R.string.device_by_conutine_measure_for_other));
								}
							} else {
								DialogHelper.dismissLoadingDialog();
								DialogHelper.showToast(getActivity(), getString(R.string.device_is_busy));
							}

						} else if (operationType == 3) {
							// Stopping is allowed only in state 3 and only for the user whose pid
							// matches the running measure's id; interruptMeasure(3) answers with
							// 20015.
							if (state == 3) {
								if (TextUtils.equals("" + userInfo.getPid(), info.getContinuousMeaId())) {
									if (measureTask != null) {
										measureTask.release();
										measureTask = null;
									}
									measureTask = new MeasureController(vitaPhoneApp.getDevice().getReceiveHandler(),
											vitaPhoneApp.getDevice().getSendThread(), handler);
									measureTask.interruptMeasure(3);
								} else {
									DialogHelper.dismissLoadingDialog();
									DialogHelper.showToast(getActivity(), getString(R.string.userd_is_not_stop_measure));
								}
							} else {
								if (state == 0) {
									DialogHelper.dismissLoadingDialog();
									DialogHelper.showToast(getActivity(), getString(R.string.is_not_dynamic_ing));
								} else {
									DialogHelper.dismissLoadingDialog();
									DialogHelper.showToast(getActivity(), getString(R.string.device_is_busy));
								}
							}
						} else if (operationType == 4) {
							DialogHelper.dismissLoadingDialog();
							// Sync is allowed in states 0, 3 and 4. The dialog goes into its
							// running state (button disabled, syncStatus 0) before the request is
							// sent, and the request's answer arrives as 40001.
							if (state == 0 || state == 3 || state == 4) {
								syncStatus = 0;
								syncDialogButton.setEnabled(false);
								syncDialogButton.setText(R.string.cancel);
								syncStateText.setText(R.string.sync_data_ing);
								// Starting the animation only when the dialog is not yet showing
								// avoids restarting the spinner if a second status reply arrives.
								if (!syncDialog.isShowing()) {
									rotateImage.startAnimation(rotateAnimation);
									LogUtils.info(TAG, "开始动画");
									syncDialog.show();
								}

								if (dynamicSyncTask != null) {
									dynamicSyncTask.release();
									dynamicSyncTask = null;
								}
								dynamicSyncTask = new SyncManager(getActivity(),
										vitaPhoneApp.getDevice().getReceiveHandler(),
										vitaPhoneApp.getDevice().getSendThread(), handler);
								String meaNumber = "";
								if (currentDynamicMeasure != null)
									meaNumber = currentDynamicMeasure.getMeaNumber();
								// Cleared so that closing the dialog after this attempt cannot
								// show data from an earlier sync.
								syncMeasureNumber = null;
								dynamicSyncTask.requestDynamicSyncStatus("" + userInfo.getPid(), meaNumber);
							} else {
								DialogHelper.showToast(getActivity(), getString(R.string.device_is_busy));
							}
						}
					}
				} else {
					if (deviceSyncTask != null) {
						deviceSyncTask.release();
						deviceSyncTask = null;
					}
					DialogHelper.dismissLoadingDialog();
					vitaPhoneApp.getDevice().disconnect();
					DeviceInfo.getInstance().setConnectState(false);
				}

				break;
			case 30009:
				// 同步用户信息结果
				LogUtils.info(TAG, "同步用户信息------------------：" + msg.arg1);
				// arg1 == 1 means the user info was accepted. With operationType 2 the path splits
				// on measure type: type 0 opens the continue-survey screen with calibration type
				// 7, and other types send the time plan, whose result is 30010.
				if (msg.arg1 == 1) {
					if (operationType == 2) {
						if (DevicePrefs.getMeasureType() == 0) {
							CaliValueManager.getInstance().setCaliType(7);
							Intent intent = new Intent(getContext(), NibpContinueSurveyActivity.class);
							startActivity(intent);
						} else {
							// The time plan is sent 50 ms later on the UI thread, through the
							// button's posted Runnable, instead of inside this reply.
							measureButton.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The last time-plan argument comes from the integer resource
									// dynamic_measure_propre_time.
									int autoMeasterOvertime = getResources()
											.getInteger(R.integer.dynamic_measure_propre_time);
									deviceSyncTask.sendTimePlan("" + vitaPhoneApp.getUserInfo().getPid(),
											preStartHour,
											preStartMinute,
											preEndHour,
											preEndMinute,
											nibpIntervalMinutes,
											dynamicIntervalMinutes,
											autoMeasterOvertime);
								}
							}, 50);
						}
					} else {
						DialogHelper.dismissLoadingDialog();
						// Any operationType other than 2 ends here. Example: operationType 1 set
						// caliType 3, so unless the wear tip is forced, the caliType is neither 1
						// nor 7 and the skip-calibrate preference picks CalibarteBeforeRemind
						// (value 1) or IknetWearActivity.
						if (UserPrefs.isAlwaysShowWearTip()) {
							Intent intent = new Intent(getActivity(), WearActivity.class);
							startActivity(intent);
						} else {
							int caliType = CaliValueManager.getInstance().getCaliType();
							Intent intent = null;
							if (caliType == 1) {
								intent = new Intent(getActivity(), NibpSingleSurveyActivity.class);
							} else if (caliType == 7) {
								intent = new Intent(getActivity(), NibpAutoAndDynamicSurveyActivity.class);
							} else {
								//判断三合一时提示标定
								int iTipToast = UserPrefs.getSkipAutoCalibrate();
								if (1 == iTipToast) {
									intent = new Intent(getActivity(), CalibarteBeforeRemind.class);
								} else {
									intent = new Intent(getActivity(), IknetWearActivity.class);
								}
							}

							startActivity(intent);
						}

					}
				} else {
					if (deviceSyncTask != null) {
						deviceSyncTask.release();
						deviceSyncTask = null;
					}
					DialogHelper.dismissLoadingDialog();
					vitaPhoneApp.getDevice().disconnect();
					DeviceInfo.getInstance().setConnectState(false);
				}

				break;
			case 30010:
				// 时间计划下发结果
				LogUtils.info(TAG, " 模式发送状态：" + msg.arg1);
				// arg1 == 1 means the device accepted the time plan. Any old measure controller is
				// released before the delayed start creates a new one.
				if (msg.arg1 == 1) {
					if (measureTask != null) {
						measureTask.release();
						measureTask = null;
					}

					measureButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							measureStartTime = System.currentTimeMillis();
							// The measure number is the start time in milliseconds followed by
							// seven characters from AppUtils.randomString, and saveDynamicMeasure
							// stores both values.
							measureNumber = measureStartTime + AppUtils.randomString(7);
							measureTask = new MeasureController(vitaPhoneApp.getDevice().getReceiveHandler(),
									vitaPhoneApp.getDevice().getSendThread(), handler);
							// The tag sent to the device is the calibration bptag followed by its
							// number padded to two digits; for example tag "A" with number 3 gives
							// "A03". The start result arrives as 20014.
							StringBuffer bptag = new StringBuffer(CaliValueManager.getInstance().getCaliValue().getBptag())
									.append(String.format("%02d",
											CaliValueManager.getInstance().getCaliValue().getBptagNumber()));

							measureTask.onMeasureStart(3, measureNumber, bptag.toString(), 0, 0);
						}
					}, 50);

				} else {
					if (deviceSyncTask != null) {
						deviceSyncTask.release();
						deviceSyncTask = null;
					}

					DialogHelper.dismissLoadingDialog();
					vitaPhoneApp.getDevice().disconnect();
					DeviceInfo.getInstance().setConnectState(false);
				}
				break;
			case 40001:
				// 数据同步状态
				LogUtils.info(TAG, "获取数据同步状态：" + msg.arg1);
				// 40001 reply: 1 means nothing to sync, and the dialog shows success. 2 means data
				// is waiting, and fetching starts 200 ms later with results in 40002/40005. Any
				// other positive value means the device is busy. A value of 0 or less is a failure
				// that also drops the link.
				if (msg.arg1 > 0) {
					if (msg.arg1 == 1) {
						DialogHelper.showToast(getActivity(), getString(R.string.not_data_has_sync));
						syncDialogButton.setEnabled(true);
						rotateImage.clearAnimation();
						syncStatus = 1;
						syncDialogButton.setText(R.string.ok);
						syncStateText.setText(R.string.not_data_has_sync);
					} else if (msg.arg1 == 2) {
						syncButton.postDelayed(new Runnable() {
							@Override
							public void run() {
								dynamicSyncTask.startDynamicSyncResultData("" + userInfo.getPid());
							}
						}, 200);

					} else {
						syncDialogButton.setEnabled(true);
						rotateImage.clearAnimation();
						syncStatus = 2;
						syncDialogButton.setText(R.string.ok);
						syncStateText.setText(R.string.device_busy_cannot_sync);
					}
				} else {
					syncDialogButton.setEnabled(true);
					rotateImage.clearAnimation();
					syncStatus = 2;
					syncDialogButton.setText(R.string.ok);
					syncStateText.setText(R.string.sync_fail);
					vitaPhoneApp.getDevice().disconnect();
					DeviceInfo.getInstance().setConnectState(false);
				}
				break;
			// Any arg1 other than 1 ends the sync as failed; with 1 the spinner keeps running
			// until 40005 arrives.
			case 40002:
				syncDialogButton.setEnabled(true);
				if (msg.arg1 != 1) {
					syncMeasureNumber = null;
					rotateImage.clearAnimation();
					syncStatus = 2;
					DeviceInfo.getInstance().setConnectState(false);
					vitaPhoneApp.getDevice().disconnect();
					syncStateText.setText(R.string.sync_fail);
					syncDialogButton.setText(R.string.ok);
				}


				break;
			case 40005:
				// 同步数据结果
				syncDialogButton.setEnabled(true);
				// On success the synced measure number from msg.obj is kept for
				// handleSyncDialogClose, and the sync controller is released because this attempt
				// is finished.
				if (msg.arg1 == 1) {
					rotateImage.clearAnimation();
					syncStatus = 1;
					syncDialogButton.setText(R.string.ok);
					syncStateText.setText(R.string.sync_success);
					if (dynamicSyncTask != null) {
						dynamicSyncTask.release();
						dynamicSyncTask = null;
					}
					syncMeasureNumber = String.valueOf(msg.obj);
				} else {
					syncMeasureNumber = null;
					rotateImage.clearAnimation();
					syncStatus = 2;
					syncDialogButton.setText(R.string.ok);
					syncStateText.setText(R.string.sync_fail);
					DeviceInfo.getInstance().setConnectState(false);
					vitaPhoneApp.getDevice().disconnect();
				}

				break;
			case 30014:
				// A positive arg1 saves the new record through the same saveDynamicMeasure path as
				// a 20014 result of 1; otherwise the usual teardown runs.
				if (msg.arg1 > 0) {
					DialogHelper.dismissLoadingDialog();
					saveDynamicMeasure();
				} else {
					if (deviceSyncTask != null) {
						deviceSyncTask.release();
						deviceSyncTask = null;
					}
					DialogHelper.dismissLoadingDialog();
					vitaPhoneApp.getDevice().disconnect();
					DeviceInfo.getInstance().setConnectState(false);
				}
				break;
			case 20014:
				// 开始测量结果
				if (measureTask != null) {
					measureTask.release();
					measureTask = null;
				}

				if (msg.arg1 > 0) {
					// arg1 1 saves the record at once. Any larger value sends the stored
					// calibration value through deviceSyncTask and waits for a further reply
					// instead of saving.
					if (msg.arg1 == 1) {
						DialogHelper.dismissLoadingDialog();
						saveDynamicMeasure();
					} else {
						deviceSyncTask.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
					}

				} else {
					DialogHelper.showToast(getActivity(), getString(R.string.measure_fail_reconnected_bluetooth));
					if (deviceSyncTask != null) {
						deviceSyncTask.release();
						deviceSyncTask = null;
					}
					DialogHelper.dismissLoadingDialog();
					vitaPhoneApp.getDevice().disconnect();
					DeviceInfo.getInstance().setConnectState(false);
				}
				break;
			case 20015:
				// 停止测量结果
				if (measureTask != null) {
					measureTask.release();
					measureTask = null;
				}
				DialogHelper.dismissLoadingDialog();
				if (msg.arg1 > 0) {
					int dataSource = 412;
					if (DeviceInfo.getInstance().getType() == 3) {
						dataSource = 412;
					} else if (DeviceInfo.getInstance().getType() == 5) {
						dataSource = 410;
					}
					// Data source 412 is used for device type 3, 410 for type 5, and 412 for any
					// other type. Only the unfinished record for that source is marked stopped, at
					// the current time.
					DynamicMeasureTable dynamicMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(
							userInfo.getPid(), dataSource);
					// When no unfinished record exists for the source, only the view is refreshed
					// and nothing is written.
					long measureStopTime = System.currentTimeMillis();
					if (dynamicMeasureTable != null) {
						DynamicMeasureTable.updateStop(measureStopTime, true, dynamicMeasureTable);
					}
					updateDynamicMeasureView();
					DialogHelper.showToast(getActivity(), getString(R.string.stop_measure_success));
				} else {
					DialogHelper.showToast(getActivity(), getString(R.string.stop_measure_fail));
				}

				break;

			default:
				break;
		}

		return false;
	}

	@Override
	public void onLastCalibrateNibp(int status, int type, ChangeCaliValueBean cailValue) {
		// Status 0 means the calibration request succeeded. Type 1 stores the returned values and
		// continues as operationType 2, type 0 means the parameters are still being calculated,
		// and any other type sets calibration type 3 and continues as operationType 1. Both
		// continuing paths start a fresh work-status query.
		if (status == 0) {
			if (type == 1) {
				LogUtils.info(TAG, "有标定参数");
				operationType = 2;
				CaliValueManager.getInstance().setCaliValue(cailValue);
				if (deviceSyncTask != null) {
					deviceSyncTask.release();
					deviceSyncTask = null;
				}
				deviceSyncTask = new SyncNibpTimePlanManager2(getActivity(), vitaPhoneApp.getDevice().getReceiveHandler(),
						vitaPhoneApp.getDevice().getSendThread(), handler);
				deviceSyncTask.getWorkStatus();
			} else if (type == 0) {
				DialogHelper.dismissLoadingDialog();
				DialogHelper.showToast(getActivity(), getString(R.string.in_parameter_calculation));
			} else {
				CaliValueManager.getInstance().setCaliType(3);
				operationType = 1;
				if (deviceSyncTask != null) {
					deviceSyncTask.release();
					deviceSyncTask = null;
				}
				deviceSyncTask = new SyncNibpTimePlanManager2(getActivity(), vitaPhoneApp.getDevice().getReceiveHandler(),
						vitaPhoneApp.getDevice().getSendThread(), handler);
				deviceSyncTask.getWorkStatus();
			}
		} else {
			DialogHelper.dismissLoadingDialog();
			// A non-zero status is turned into a user message by ResponseMessages and ends the
			// attempt.
			DialogHelper.showToast(getActivity(), ResponseMessages.getErrorMessage(status, ""));
		}
	}

	/**
	 * 收到新消息时记录账号的新消息数和时间
	 */
	@Override
	public void onMessage(Message message) {
		switch (message.what) {
			case MessageDispatcher.MSG_CHAT_MESSAGE:
				MessageHistoryTable recvMessageInfo = (MessageHistoryTable) message.obj;
				// Only received chat messages count: message types 10 and 31 are ignored, and the
				// account's new-message count is set to 1 (not added to) along with the message
				// time.
				if (!recvMessageInfo.isSend()) {
					int msgType = recvMessageInfo.getMsgType();
					if (msgType == 10 || msgType == 31) {
						return;
					}

					long dateTime = recvMessageInfo.getDateTime();
					DevicePrefs.setAccountNewMessageCount(accountName, 1);
					DevicePrefs.setAccountNewMessageDate(accountName, dateTime);
				}
				break;
		}
	}

	private void updateDynamicMeasureView() {
		// Measure type 0 always shows the no-record layout, so the lookup and list below run only
		// for other measure types.
		if (DevicePrefs.getMeasureType() == 0) {
			noDynamicMeasureLayout.setVisibility(View.VISIBLE);
			hasDynamicMeasureLayout.setVisibility(View.GONE);
			measureButton.setBackgroundResource(R.drawable.selector_conutine_measure_big);
		} else {
			measureButton.setBackgroundResource(R.drawable.selector_conutine_measure_big);
			// The same type-to-source mapping as in the 20015 branch: type 3 gives 412, type 5
			// gives 410, and anything else gives 412.
			int dataSource = 412;
			if (DeviceInfo.getInstance().getType() == 3) {
				dataSource = 412;
			} else if (DeviceInfo.getInstance().getType() == 5) {
				dataSource = 410;
			}
			// Only records not yet fully synced are found; when none exists, the no-record layout
			// is shown and the data list is left unchanged.
			currentDynamicMeasure = DynamicMeasureTable.findNotCompleteSyncData(
					userInfo.getPid(), dataSource);

			if (currentDynamicMeasure == null) {
				noDynamicMeasureLayout.setVisibility(View.VISIBLE);
				hasDynamicMeasureLayout.setVisibility(View.GONE);
			} else {
				noDynamicMeasureLayout.setVisibility(View.GONE);
				hasDynamicMeasureLayout.setVisibility(View.VISIBLE);
				LogUtils.info(TAG, currentDynamicMeasure.toString());
				if (!currentDynamicMeasure.isMeasureStop()) {
					// A record still running more than 24 hours after its start is closed at
					// exactly start + 24 h and saved as stopped. Example: started 25 h ago, it
					// stops at start + 86,400,000 ms.
					if (System.currentTimeMillis() - currentDynamicMeasure.getStartTime() > 24 * 60 * 60 * 1000) {
						long stopMeasureTime = currentDynamicMeasure.getStartTime() + 24 * 60 * 60 * 1000;
						currentDynamicMeasure.setStopTime(stopMeasureTime);
						currentDynamicMeasure.setMeasureStop(true);
						DynamicMeasureTable.updateStop(stopMeasureTime, true, currentDynamicMeasure);
					}
				}

				if (currentDynamicMeasure.isMeasureStop()) {
					measuringLayout.setVisibility(View.GONE);
					measureEndLayout.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.GONE);
				} else {
					stopButton.setVisibility(View.VISIBLE);
					measureEndLayout.setVisibility(View.GONE);
					measuringLayout.setVisibility(View.VISIBLE);
					StringBuffer timePeriod = new StringBuffer();
					timePeriod.append(DateUtils.formatMillis(currentDynamicMeasure.getStartTime(), "MM/dd HH:mm"))
							.append(" - ")
							.append(DateUtils.formatMillis(currentDynamicMeasure.getStopTime(), "MM/dd HH:mm"));
					measureTimeText.setText(timePeriod.toString());

					// Length in hours is (stop − start) / 3,600,000 rounded to one decimal; a
					// record saved by saveDynamicMeasure has stop = start + 24 h, so it shows
					// "24.0h".
					float measureLength = (float) (currentDynamicMeasure.getStopTime() - currentDynamicMeasure
							.getStartTime()) * 1.0f / (float) (60 * 60 * 1000);
					measureLengthText.setText(AppUtils.roundDouble(measureLength, 1) + "h");

					StringBuffer measureInterval = new StringBuffer();
					// Builds two lines, the day window with its interval and then the night window
					// with its interval, for example "7:00 - 22:00   5…" and "22:00 - 7:00   30…";
					// hours are not padded and minutes are padded to two digits.
					measureInterval.append(preEndHour).append(":")
							.append(String.format(Locale.getDefault(), "%02d", preEndMinute)).append(" - ")
							.append(preStartHour).append(":")
							.append(String.format(Locale.getDefault(), "%02d", preStartMinute)).append("   ")
							.append(dynamicIntervalMinutes).append(getString(R.string.minute_time)).append("\n")
							.append(preStartHour).append(":")
							.append(String.format(Locale.getDefault(), "%02d", preStartMinute)).append(" - ")
							.append(preEndHour).append(":")
							.append(String.format(Locale.getDefault(), "%02d", preEndMinute)).append("   ")
							.append(nibpIntervalMinutes).append(getString(R.string.minute_time));
					measureIntervalText.setText(measureInterval.toString());
				}

				List<DynamicDetailDateTable> syncData = DynamicDetailDateTable.findItemDataByCount(
						currentDynamicMeasure.getMeaUserPid(), currentDynamicMeasure.getMeaNumber());
				// At least one detail row replaces the list contents and shows the data section;
				// none leaves the old rows in place but hides the section with INVISIBLE, so it
				// keeps its space.
				if (syncData != null && syncData.size() >= 1) {
					dynamicDetailList.clear();
					for (DynamicDetailDateTable data : syncData) {
						dynamicDetailList.add(data);
					}
					dataAdapter.notifyDataSetChanged();
					syncDataLayout.setVisibility(View.VISIBLE);
				} else {
					syncDataLayout.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	private void saveDynamicMeasure() {
		// Both controllers are released first so no further device replies for this start reach
		// handleMessage after the record exists.
		if (deviceSyncTask != null) {
			deviceSyncTask.release();
			deviceSyncTask = null;
		}

		if (measureTask != null) {
			measureTask.release();
			measureTask = null;
		}

		noDynamicMeasureLayout.setVisibility(View.GONE);
		hasDynamicMeasureLayout.setVisibility(View.VISIBLE);
		syncDataLayout.setVisibility(View.INVISIBLE);

		// The planned stop is 24 h after the start; 24 * 60 * 60 * 1000 = 86,400,000 fits in an
		// int before being added to the long start time.
		long stopTime = measureStartTime + 24 * 60 * 60 * 1000;
		DynamicMeasureTable testMeasureTable = new DynamicMeasureTable();
		testMeasureTable.setMeaNumber(measureNumber);
		testMeasureTable.setMeaUserPid("" + userInfo.getPid());
		testMeasureTable.setStartTime(measureStartTime);
		testMeasureTable.setStopTime(stopTime);

		// Copies the calibration values used for this start (cid, sys, dia, tag) into the record,
		// and sync state 0 marks it as not yet synced.
		ChangeCaliValueBean changeCaliValueBean = CaliValueManager.getInstance().getCaliValue();
		testMeasureTable.setCid(changeCaliValueBean.getCid());
		testMeasureTable.setCaliSys(changeCaliValueBean.getSys());
		testMeasureTable.setCaliDia(changeCaliValueBean.getDia());
		testMeasureTable.setCaliTag(changeCaliValueBean.getBptag());
		testMeasureTable.setMeasureStop(false);
		testMeasureTable.setSyncState(0);
		testMeasureTable.setUpload(false);
		testMeasureTable.setAlwaysParse(false);
		// Data source mapping: device type 3 → 412, type 5 → 410, anything else → 412; the stop
		// branch and updateDynamicMeasureView look records up with the same mapping.
		if (DeviceInfo.getInstance().getType() == 3) {
			testMeasureTable.setDataSource(412);
		} else if (DeviceInfo.getInstance().getType() == 5) {
			testMeasureTable.setDataSource(410);
		} else {
			// 没有设备类型，给老的
			testMeasureTable.setDataSource(412);
		}
		StringBuffer linkStr = new StringBuffer();
		// 白天时间段
		linkStr.append(preEndHour).append(":")
				.append(String.format(Locale.getDefault(), "%02d", preEndMinute)).append("-")
				.append(preStartHour).append(":")
				.append(String.format(Locale.getDefault(), "%02d", preStartMinute));
		testMeasureTable.setDperiod(linkStr.toString());
		// 白天测量间隔时间
		testMeasureTable.setDinterval(dynamicIntervalMinutes);
		// 夜间时间段
		linkStr.setLength(0);
		// The buffer is reused after setLength(0); the night period reverses the day bounds,
		// giving "22:00-7:00" with the night interval.
		linkStr.append(preStartHour).append(":")
				.append(String.format(Locale.getDefault(), "%02d", preStartMinute)).append("-")
				.append(preEndHour).append(":")
				.append(String.format(Locale.getDefault(), "%02d", preEndMinute));
		testMeasureTable.setNperiod(linkStr.toString());
		testMeasureTable.setNinterval(nibpIntervalMinutes);
		testMeasureTable.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
		testMeasureTable.setFirmware(DeviceInfo.getInstance().getVersion());
		// The record is stored before the view refresh, so updateDynamicMeasureView finds it as
		// the unfinished record; the upload is started afterwards.
		DynamicMeasureTable.insertOrUpdate(testMeasureTable);
		updateDynamicMeasureView();
		// 上传动态测量记录
		DynamicUploadTask dynamicUploadTask = new DynamicUploadTask(testMeasureTable);
		dynamicUploadTask.upload();
	}

	private void initSyncDialog() {
		syncDialog = new BigDialog(getActivity());
		syncDialog.setContentView(R.layout.dialog_sync_state1);
		syncDialog.lockBack();
		rotateImage = (ImageView) syncDialog.getContentLayout().findViewById(R.id.iv_rotate);
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		syncStateText = (TextView) syncDialog.findViewById(R.id.tv_state);
		syncDialogButton = (Button) syncDialog.findViewById(R.id.btn_sync_data);
		// Closing from any state releases the sync controller and dismisses the dialog, but
		// endSync is sent to the device only while syncStatus is still 0 (running).
		syncDialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (syncStatus == 0) {
					// 同步进行中取消时通知设备结束同步
					if (dynamicSyncTask != null)
						dynamicSyncTask.endSync();
				}
				if (dynamicSyncTask != null) {
					dynamicSyncTask.release();
					dynamicSyncTask = null;
				}
				if (syncDialog.isShowing()) {
					rotateImage.clearAnimation();
					syncDialog.dismiss();
				}
				handleSyncDialogClose();
			}
		});
	}

	/**
	 * 关闭同步对话框后刷新界面；同步成功时展示该次数据并上传
	 */
	private void handleSyncDialogClose() {
		// The screen is refreshed on every close; the data screen and upload follow only when a
		// successful sync left a measure number.
		updateDynamicMeasureView();
		if (TextUtils.isEmpty(syncMeasureNumber)) {
			return;
		}

		DynamicMeasureTable measureData = DynamicMeasureTable
				.findDateByMeaNumber(syncMeasureNumber);
		if (measureData != null) {
			// Only sync state 2 opens the detail list, which needs at least one row. The record
			// found here is uploaded whatever its sync state.
			if (measureData.getSyncState() == 2) {
				// 数据同步完成，展示并且上传

				if (measureData.getMeaNumber() != null) {
					List<DynamicDetailDateTable> measureDateList = DynamicDetailDateTable.findItemDataByCount(
							measureData.getMeaNumber(), false);

					if (measureDateList != null && measureDateList.size() >= 1) {
						// The rows and both flags go into MeasureDataCache before
						// DynamicDetailListActivity starts, so they are in place when that screen
						// opens.
						MeasureDataCache.setCachedItems(measureDateList);
						MeasureDataCache.setDataReady(true);
						MeasureDataCache.setUploadPending(true);
						Intent intent = new Intent(getActivity(), DynamicDetailListActivity.class);
						startActivity(intent);
					} else {
						DialogHelper.showToast(getActivity(), getString(R.string.measure_is_not_data));
					}
				} else {
					DialogHelper.showToast(getActivity(), getString(R.string.data_save_fail));
				}
			}

			DynamicUploadTask dynamicUploadTask = new DynamicUploadTask(measureData);
			dynamicUploadTask.upload();
		}
	}

}
