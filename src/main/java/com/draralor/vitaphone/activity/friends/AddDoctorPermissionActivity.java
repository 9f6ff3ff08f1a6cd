/*
 * Requests a doctor's service from a dimmed window sized to part of the screen. Doctor, team,
 * service and order come from the intent, and the doctor's avatar, name and phone are shown.
 * Submit shows a progress dialog and calls changeDoc. On success, response stores a
 * FriendsInfoBean and sends an instant-messaging friend request before returning result 999. On
 * code 0, onInviteResult saves a local service record and arms the timeout, which onResult
 * cancels. onResult then deducts balance and opens the inquiry page. onDestroy releases the
 * listeners, the timer and the dialog.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.bean.DoctorServerBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.sync.DoctorServerCache;
import com.draralor.vitaphone.sync.FriendManager;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.JsonUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.ui.widget.dialog.LoadingDialog;
import com.bravitec.frame.util.LogUtils;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.ImCallback;

import org.json.JSONObject;

/**
 * Dialog-sized page for asking a doctor for service. Submit sends changeDoc, and the reply arrives
 * in response(). onInviteResult starts a 20 s wait that ends either in onResult
 * or in the timer closing the page.
 */
public class AddDoctorPermissionActivity extends BaseControlActivity implements View.OnClickListener,
		ResponseCodes, DoctorManager.InviteListener, FriendManager.FriendListListener {

	private static final String TAG = "AddDoctorPermissionActivity";

	private VitaPhoneApplication app;
	private Window window;
	private int screenWidth;
	private int screenHeight;

	private ImageView userIcon;
	private TextView userNameView;
	private TextView userPhoneView;

	private Button submitButton;
	private Button cancelButton;

	LoadingDialog progressDialog = null;
	/**
	 * The cancelable value from the first prepareProgressDialog call. showProgressDialog reuses it
	 * when it has to create the dialog.
	 */
	private boolean progressCancelable = false;

	// 被邀请者信息
	private DoctorAttrBean doctorInfo;

	private DoctorManager doctorManager;

	private ApiClient inviteRequester;

	private CountDownTimer timeoutTimer;

	/**
	 * Read from the "TEAM" extra, with a default of 0. It is sent in changeDoc, stored as the
	 * friend's group id and passed with the friend request.
	 */
	private long teamId;
	
	/** 服务ID和订单ID */
	private long serverId;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_doctor_premission);
		initData();
		initWindow();
		initView();
		fillUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doctorManager.setInviteListener(null);
		FriendManager.getInstance().removeListener(this);

		// Cancelling stops a pending onFinish from showing a message and calling finish after
		// destruction.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		// The dialog is dismissed so its window does not outlive the activity.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	private void initData() {
		app = (VitaPhoneApplication) getApplication();
		doctorInfo = (DoctorAttrBean) getIntent().getSerializableExtra(
				"DoctorAttrBean");
		
		teamId = getIntent().getLongExtra("TEAM", 0);
		// The default is the field's current value, which is still 0 at this point.
		serverId = getIntent().getLongExtra("serverId", serverId);
		orderNo = getIntent().getStringExtra("orderNo");
		
		doctorManager = new DoctorManager();
		doctorManager.setInviteListener(this);

		FriendManager.getInstance().addListener(this);

		inviteRequester = new ApiClient(this);
	}

	private void initWindow() {
		window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 背景后面窗体变灰色,没有此项变透明
		// Takes effect once setLayout below pushes the modified attributes, because this params
		// object is the window's own attribute instance.
		params.dimAmount = 0.5f; // 背景的透明度 ，用于 FLAG_DIM_BEHIND 后的"透明度"
		screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = window.getWindowManager().getDefaultDisplay()
				.getHeight();
		// For example, on a 1080x1920 display w is 1026 and h is 1056.
		int w = (int) (screenWidth * 0.95f);
		int h = (int) (screenHeight * 0.55f);
		window.setLayout(w, h);
	}

	private void initView() {
		userIcon = (ImageView) findViewById(R.id.iv_user_icon);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		userPhoneView = (TextView) findViewById(R.id.tv_user_phone);
		submitButton = (Button) findViewById(R.id.btn_submit);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void fillUserInfo() {
		if (doctorInfo != null) {
			ImageLoader.loadAvatar(this,
					getResources().getString(R.string.download_photo, "" + doctorInfo.getPid()),
					userIcon, "");
		}
		String userName = "";
		// Empty values and the literal text "null" are skipped. Surname and first name are joined
		// with no separator, so surname "Chen" with first name "null" gives "Chen".
		if (!TextUtils.isEmpty(doctorInfo.getSurname())
				&& !"null".equals(doctorInfo.getSurname())) {
			userName += doctorInfo.getSurname();
		}
		if (!TextUtils.isEmpty(doctorInfo.getFirstname())
				&& !"null".equals(doctorInfo.getFirstname())) {
			userName += doctorInfo.getFirstname();
		}
		String userPhone = doctorInfo.getPhone();

		userNameView.setText(userName);
		userPhoneView.setText(userPhone);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btn_submit) {
			// Not cancelable, so the dialog stays up until a reply, the timeout or a failure
			// dismisses it.
			showProgressDialogWithCancel(getString(R.string.public_wait), false);
			// Sends 1, the user's own aid, the doctor's aid and teamId. The reply is handled in
			// response() under R.string.change_doc.
			inviteRequester.changeDoc(1, "" + UserPrefs.getAid(),
					"" + doctorInfo.getAid(),teamId);

		} else if (id == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	public void onInviteResult(int responseCode, Object result) {
		LogUtils.info(TAG, "state = " + responseCode + " /data = " + result);
		if (responseCode == 0) {
			// The local record marks the service as running from now, with one use in total and
			// none left.
			DoctorServerBean bean = new DoctorServerBean(); // 服务开始时间保存本地
			bean.setDoctorAccount(doctorInfo.getAccount());
			bean.setServerIng(true);
			bean.setServerStartTime(System.currentTimeMillis());
			bean.setServerSurplusCount(0);
			bean.setServerTotalCount(1);
			DoctorServerCache.getInstance().saveDoctorServer(bean);

			// 发起了服务后 开始倒计时
			startTimeout(20000L);
		} else if (responseCode == 503) {
			// On 503 the page opens ChatActivity for the doctor if FriendManager already knows
			// them by account. Otherwise it shows a failure and stays open.
			dismissProgressDialog();
			FriendInfobean friendInfo = FriendManager.getInstance().getFriendByName(doctorInfo
					.getAccount());
			if (friendInfo != null) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("data", FriendsInfoBean.findBeanByAid(friendInfo.getAID() + "", app.getUserInfo().getAid() + ""));
				startActivity(intent);
				finish();
			} else {
				showMsg(getString(R.string.failed_to_obtain_user_list));
			}

		} else {
			dismissProgressDialog();
			// The result is cast to String, so a non-String result would throw ClassCastException
			// here.
			showMsg("申请服务失败：" + (String) result);
		}
	}

	private void startTimeout(long mills) {

		// The interval equals the total, so the empty onTick does no work and only onFinish
		// matters.
		timeoutTimer = new CountDownTimer(mills, mills) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Cleared first so later checks in onDestroy and onResult see no
				// pending timer.
				timeoutTimer = null;
				dismissProgressDialog();
				showMsg(getString(R.string.network_not_good_wait));
				finish();
			}
		};
		timeoutTimer.start();
	}

	@Override
	public void response(int code, Object data, int urlId, int connectionId) {

		// This branch stores a friend record with rid 2, and then returns 999 without sending any
		// instant-messaging request.
		if(urlId == R.string.send_doctor_unconventional_massage){
			if(code == 0){
				JSONObject jb = (JSONObject) data;
				long conversationId = JsonUtils.getLong(jb,
						"conversation_id");
				FriendsInfoBean friendsInfo = new FriendsInfoBean();
				friendsInfo.setConversation_id(conversationId);
				friendsInfo.setEmail(doctorInfo.getEmail());
				friendsInfo.setPhone(doctorInfo.getPhone());
				friendsInfo.setBirthdate(doctorInfo.getBirthdate());
				friendsInfo.setSurname(doctorInfo.getSurname());
				friendsInfo.setFirstname(doctorInfo.getFirstname());
				friendsInfo.setSelfaid(app.getUserInfo().getAid());
				friendsInfo.setAid(doctorInfo.getAid());
				friendsInfo.setPid(doctorInfo.getPid());
				friendsInfo.setLoginname(doctorInfo.getAccount());
				friendsInfo.setSex(Integer.valueOf(doctorInfo.getSex()));
				friendsInfo.setActiveauth(1);
				friendsInfo.setPassiveauth(1);
				friendsInfo.setRid(2);
				friendsInfo.save();
				
				// Result 999 reaches whichever activity started this one for a result.
				setResult(999);
				finish();
			}else{
				dismissProgressDialog();
				showMsg(R.string.failed_to_add_please_add_again);
			}
		}
		else if (urlId == R.string.change_doc) {
			if (code == 0) {
				JSONObject jb = (JSONObject) data;
				long conversationId = JsonUtils.getLong(jb,
						"conversation_id");

				FriendsInfoBean friendsInfo = new FriendsInfoBean();
				friendsInfo.setConversation_id(conversationId);
				friendsInfo.setEmail(doctorInfo.getEmail());
				friendsInfo.setPhone(doctorInfo.getPhone());
				friendsInfo.setBirthdate(doctorInfo.getBirthdate());
				friendsInfo.setSurname(doctorInfo.getSurname());
				friendsInfo.setFirstname(doctorInfo.getFirstname());
				friendsInfo.setSelfaid(app.getUserInfo().getAid());
				friendsInfo.setAid(doctorInfo.getAid());
				friendsInfo.setPid(doctorInfo.getPid());
				friendsInfo.setLoginname(doctorInfo.getAccount());
				friendsInfo.setSex(Integer.valueOf(doctorInfo.getSex()));
				// Unlike the other branch, this record carries the team as group id, role 2 and
				// relation "0".
				friendsInfo.setGroupid(teamId);
				friendsInfo.setActiveauth(1);
				friendsInfo.setPassiveauth(1);
				friendsInfo.setRole(2);
				friendsInfo.setRelation("0");
				friendsInfo.save();

				// The IM account is the huanxin string resource followed by the doctor's aid, the
				// same form AddFriendActivity builds from a scanned code.
				String huanxinAccout = this.getString(R.string.huanxin) + doctorInfo.getAid();
				// 向即时通讯服务发送好友请求
				ImClient.getInstance().addFriend(huanxinAccout,String.valueOf(teamId), new ImCallback() {
							@Override
							public void onSuccess() {
								dismissProgressDialog();
								showMsg(getString(R.string.added_successfully_waiting_for_confirmation));
								setResult(999);
								finish();
							}

							@Override
							public void onError(int responseCode,
									String responseMsg) {
								dismissProgressDialog();
								showMsg(getString(R.string.failed_to_add_please_add_again));
							}
						});
			} else { // 验证失败
				dismissProgressDialog();
				showMsg(getString(R.string.add_device_fail));
			}
		}
	}

	@Override
	public void onResult(int responseCode, String msg) {
		LogUtils.info(TAG, "go here onFriendsListLoadComplete + state = " + responseCode
				+ "inviteBean.getAccount() = " + doctorInfo.getAccount());
		dismissProgressDialog();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (responseCode == 0) {
			
			int accountMoney = DevicePrefs.getAccountMoney(app.getUserInfo().getAccount());
			// 60 is deducted from the stored balance with no lower bound, so a balance of 300
			// becomes 240 and 30 becomes -30.
			accountMoney = accountMoney - 1*60;
			DevicePrefs.setAccountMoney(app.getUserInfo().getAccount(), accountMoney);
			
			// 查询本地好友数据，找到医生后跳转到问诊信息页
			FriendInfobean friendsInfo = FriendManager.getInstance().getFriendByName(doctorInfo.getAccount());
			if (friendsInfo != null) {
					Intent intent = new Intent(this, PatientInputInquiryInfoActivity.class);
					intent.putExtra("data", FriendsInfoBean.findBeanByAid(friendsInfo.getAID() + "", app.getUserInfo().getAid() + ""));
					intent.putExtra("isReStartChatActivity", true);
					startActivity(intent);
					finish();
				
			} else {
				showMsg(getString(R.string.connected_fail));
			}
		} else {
			// Any non-zero code shows connected_fail and keeps the page open.
			showMsg(getString(R.string.connected_fail));
		}
	}

	/**
	 * Only the first call creates the dialog and records cancelable. Later calls change nothing.
	 */
	public void prepareProgressDialog(boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressCancelable = cancelable;
			progressDialog.setCancelable(cancelable);
		}
	}

	/**
	 * An empty message keeps the previous text. A dialog that is already showing restarts its
	 * animation instead of being shown again.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			prepareProgressDialog(progressCancelable);
		}
		if (progressDialog != null) {
			if (!TextUtils.isEmpty(msg)) {
				progressDialog.setMessage(msg);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			} else {
				progressDialog.restartAnimation();
			}
		}
	}

	public void showProgressDialogWithCancel(String msg, boolean cancelable) {
		showProgressDialog(msg);
		if (progressDialog != null) {
			// Applied after showing, this overrides the cancelable value set when the dialog was
			// created, on every call.
			progressDialog.setCancelable(cancelable);
		}
	}

	public void dismissProgressDialog() {
		// cancel() dismisses the dialog and also fires any cancel listener it holds. The dialog
		// object is kept for reuse.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
}
