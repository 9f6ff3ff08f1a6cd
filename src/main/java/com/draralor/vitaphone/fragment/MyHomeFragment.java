/*
 * Personal-center screen: it shows the user's avatar, name and account, and sends taps on its
 * entries to the report, archive, setting, QR code and friends screens or to the host activity.
 * Tapping the avatar opens a photo picker. The chosen picture is shown locally, copied to a temp
 * file and uploaded, and photoChanged keeps onResume from overwriting that preview. Opening
 * friends first sets up the chat session: an optional friend-list sync, then a login with stored
 * or derived credentials. If that login fails, it asks the server once for activation and retries
 * a single time. Chat status and sync flags live in UserPrefs.
 */
package com.draralor.vitaphone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.archives.HealthFileActivty;
import com.draralor.vitaphone.activity.doctor.AccountInfoActivity;
import com.draralor.vitaphone.activity.doctor.DoctorServerRuleActivity;
import com.draralor.vitaphone.activity.friends.FriendsActivity;
import com.draralor.vitaphone.activity.friends.MyQrCodeActivity;
import com.draralor.vitaphone.activity.plan.HealthPlanActivity;
import com.draralor.vitaphone.activity.report.MyReportActivity;
import com.draralor.vitaphone.activity.setting.SettingActivity;
import com.draralor.vitaphone.activity.user.ModifyPhotoActivity;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.FileUtil;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.crypto.DigestUtil;
import com.lordavik.im.friend.FriendListCallback;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.login.ImLoginCallback;

import java.util.List;

public class MyHomeFragment extends BaseFragment implements View.OnClickListener {

	private static final String USERINFO_SAVE = "userinfo_save";
	/**
	 * The host activity, set in onAttach.
	 */
	private VitaClickListener vitaListener;

	public interface VitaClickListener {
		void onVitaClicked();
	}

	private VitaPhoneApplication app;

	private ImageView userImage;
	private TextView nameText;
	private TextView accountText;

	private View vitaLayout;
	private View reportLayout;
	private View planLayout;
	private View archiveLayout;
	private View settingLayout;
	private View accountLayout;
	private View findDoctorLayout;
	private LinearLayout friendsLayout;
	private ImageView scanView;

	/**
	 * Server avatar URL built from the user's pid. onResume loads it, and it restores the avatar
	 * after a failed upload.
	 */
	private String photoUrl;

	/**
	 * Set when a new picture has been picked so the next onResume skips one server reload.
	 * onResume resets it.
	 */
	private boolean photoChanged;

	private static final String TAG = MyHomeFragment.class.getSimpleName();


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement VitaClickListener, or this cast throws
		// ClassCastException on attach.
		vitaListener = (VitaClickListener) activity;
	}


	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout is set first because initViews looks up views in it. app is assigned before
		// initData reads the user info. showAccount runs after initViews because it writes to
		// accountText.
		setContentView(R.layout.activity_my_personal_center);
		app = (VitaPhoneApplication) getActivity().getApplication();
		initData();
		initViews();
		showAccount();
	}



	private void initData() {
		// The pid is formatted into the download_photo string resource.
		photoUrl = getString(R.string.download_photo, app.getUserInfo().getPid() + "");
		photoChanged = false;

	}

	private void initViews() {

		userImage = (ImageView) findViewById(R.id.iv_user_image);
		userImage.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.tv_name);
		accountText = (TextView) findViewById(R.id.tv_account);

		vitaLayout = (View) findViewById(R.id.ll_my_vita);
		reportLayout = (View) findViewById(R.id.ll_my_report);
		planLayout = (View) findViewById(R.id.ll_health_plan);
		archiveLayout = (View) findViewById(R.id.ll_health_archive);
		settingLayout = (View) findViewById(R.id.ll_setting);
		accountLayout = (View) findViewById(R.id.ll_my_account);
		findDoctorLayout = (View) findViewById(R.id.ll_find_doctor);

		vitaLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		planLayout.setOnClickListener(this);
		archiveLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		findDoctorLayout.setOnClickListener(this);

		friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
		friendsLayout.setOnClickListener(this);
		scanView = (ImageView) findViewById(R.id.iv_my_scan);
		scanView.setOnClickListener(this);

		//隐藏这些入口
		accountLayout.setVisibility(View.GONE);
		findDoctorLayout.setVisibility(View.GONE);
		planLayout.setVisibility(View.GONE);
	}


	private void showAccount() {

		accountText.setText(app.getUserInfo().getAccount());

	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume. Skipping the reload keeps the local preview on
		// screen until the upload result arrives.
		if (!photoChanged) {
			ImageLoader.loadAvatarWithToken(getContext(), photoUrl, userImage, "");
		}
		photoChanged = false;
		// Surname followed by first name, with no separator.
		String name = app.getUserInfo().getSurname() + app.getUserInfo().getFirstname();
		nameText.setText(name);

		accountText.setText(app.getUserInfo().getAccount());

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the entries that reuse this shared intent carry the extra: friends, report, plan,
		// archive and setting. The QR, photo, account and doctor entries build their own intents.
		intent.putExtra("isLeftMyHome", true);
		switch (v.getId()) {
			case R.id.iv_my_scan:

				Intent myQrCodeIntent = new Intent(getActivity(), MyQrCodeActivity.class);
				startActivity(myQrCodeIntent);

				break;
			case R.id.iv_user_image:
				// The cache is cleared and the avatar reloaded before the picker opens. Request
				// code 1000 is matched in onActivityResult.
				ImageLoader.getInstance().clearCache(getContext());
				ImageLoader.loadAvatarWithToken(getContext(), photoUrl, userImage, "");
				Intent photoIntent = new Intent(getActivity(), ModifyPhotoActivity.class);
				startActivityForResult(photoIntent, 1000);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
				break;
			case R.id.ll_friends:
				// If the chat session is already up, the friend list opens at once. Otherwise a
				// loading dialog is shown and the session is set up first.
				if(UserPrefs.isHxStatus()){
					intent.setClass(getActivity(), FriendsActivity.class);
					startActivity(intent);
				}else {
					if(getActivity() != null) {
						DialogHelper.showLoadingDialog(getActivity(), getActivity().getString(R.string.public_wait_please));
					}
					DialogHelper.showLoadingDialog(getContext(), getString(R.string.loading_chat_server));
					// A friend-list sync runs before login only when flagged. On success it clears
					// the flag and compares the stored friends for this aid with the fetched list.
					if(UserPrefs.isNeedSyncFriend()){
						ImClient.getInstance().getFriendList(app.getUserInfo().getAid(), new FriendListCallback() {
							@Override
							public void onGetFrindsSuccess(List<FriendsInfoBean> friends) {

								LogUtils.info(TAG,"获取朋友列表成功："+friends.toString());
								UserPrefs.setNeedSyncFriend(false);

								List<FriendsInfoBean> beanList = FriendsInfoBean.findAllFriend(VitaPhoneApplication.getVitaInstance().getUserInfo().getAid());
								FriendsInfoBean.getDiffrent(beanList,friends);
								loginChat(true);
							}

							@Override
							public void onFrindsFail(int errorCode, String errorMsg) {

								// On failure both flags are reset so the next tap retries the
								// sync, and the loading dialog is dismissed.
								UserPrefs.setHxStatus(false);
								UserPrefs.setNeedSyncFriend(true);
								DialogHelper.dismissLoadingDialog();
								DialogHelper.showToast(VitaPhoneApplication.getVitaInstance().getApplicationContext(),"获取朋友列表失败");
							}
						});
					}else {
						loginChat(true);
					}
				}
				break;
			case R.id.ll_my_vita:
				if (vitaListener != null) {
					vitaListener.onVitaClicked();
				}
				break;
			case R.id.ll_my_report:

				intent.setClass(getActivity(), MyReportActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_health_plan:
				intent.setClass(getActivity(), HealthPlanActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_health_archive:
				intent.setClass(getActivity(), HealthFileActivty.class);
				startActivity(intent);
				break;
			case R.id.ll_setting:
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_my_account:
				Intent accountIntent = new Intent(getActivity(), AccountInfoActivity.class);
				startActivity(accountIntent);
				break;
			case R.id.ll_find_doctor:
				Intent findDoctorIntent = new Intent(getActivity(), DoctorServerRuleActivity.class);
				startActivity(findDoctorIntent);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Matches the request code used for the avatar picker. Other codes go straight to super.
		if (requestCode == 1000) {
			if (resultCode == getActivity().RESULT_OK) {
				photoChanged = true;
				String path = intent.getExtras().getString("photo_path");
				// The chosen picture is copied to temp.jpg in the user photo directory, and that
				// copy is uploaded. The preview is loaded from the original path.
				String cachePath = PathUtils.getFullPath(getString(R.string.save_user_photo_path)) + "temp.jpg";
				FileUtil.copyFile(path, cachePath);
				ImageLoader.loadImageOptional(getContext(), path, userImage, false);
				uploadPhoto(cachePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void uploadPhoto(String path) {
		DialogHelper.showLoadingDialog(getActivity(), getString(R.string.public_wait));
		new ApiClient(new ResponseCodes() {
			@Override
			public void response(int code, Object result, int urlId, int connectionId) {
				// Only the upload_photo response is handled here.
				if (urlId == R.string.upload_photo) {
					DialogHelper.dismissLoadingDialog();
					// code 0 means success: the cache is cleared so the next load fetches the new
					// avatar. On failure the server avatar is reloaded to undo the local preview.
					if (code == 0) {
						ImageLoader.getInstance().clearCache(getContext());
					} else {
						DialogHelper.showToast(VitaPhoneApplication.getVitaInstance().getApplicationContext(), VitaPhoneApplication.getVitaInstance().getString(R.string.chage_photo_fail));
						if (getActivity() != null) {
							ImageLoader.loadAvatarWithToken(getContext(), photoUrl, userImage, "");
						}
					}
				}
			}
		}).uploadPhoto(app.getUserInfo().getPid() + "", path);
	}

	/**
	 * If no name is stored, it falls back to the huanxin string resource plus the user's aid. If
	 * no password is stored, it falls back to the lowercase MD5 hex of the account password.
	 */
	private void loginChat(final boolean retry) {
		String name = UserPrefs.getHxName();
		String pwd = UserPrefs.getHxPwd();

		if(TextUtils.isEmpty(name)) {
			name = getString(R.string.huanxin) + VitaPhoneApplication.getVitaInstance().getUserInfo().getAid();
		}
		if(TextUtils.isEmpty(pwd)) {
			String password = VitaPhoneApplication.getVitaInstance().getUserInfo().getPassword();
			if(!TextUtils.isEmpty(password)) {
				pwd = DigestUtil.md5(password).toLowerCase();
			}
		}
		// Login is abandoned only when both name and password are empty. If either is present, it
		// proceeds.
		if(TextUtils.isEmpty(pwd) && TextUtils.isEmpty(name)) {
			DialogHelper.dismissLoadingDialog();
			DialogHelper.showToast(VitaPhoneApplication.getVitaInstance().getApplicationContext(),"登录聊天服务器错误");
			return;
		}
		ImClient.getInstance().login(name, pwd, new ImLoginCallback() {
			@Override
			public void onLoginSuccess() {
				DialogHelper.dismissLoadingDialog();
				// Setting the status to true makes later friend taps skip login.
				UserPrefs.setHxStatus(true);
				if(getActivity() != null) {
					startActivity(new Intent(getActivity(), FriendsActivity.class));
				}
			}

			@Override
			public void onLoginError(int errorCode, String errorMsg) {
				UserPrefs.setHxStatus(false);
				// On a first failure with retry set, it asks the server to activate chat using the
				// account password, then calls loginChat(false). At most one retry follows.
				if(retry) {
					String password = app.getUserInfo().getPassword();
					if (!TextUtils.isEmpty(password)) {
						new ApiClient(new ResponseCodes() {
							@Override
							public void response(int code, Object result, int urlId, int connectionId) {
								if (code == 0) {
									loginChat(false);
								} else {
									DialogHelper.dismissLoadingDialog();
									DialogHelper.showToast(VitaPhoneApplication.getVitaInstance().getApplicationContext(), "登录聊天服务器错误");
								}
							}
						}).activateEasemob(password);
					} else {
						// With no account password, the user is sent back to the login screen and
						// this activity is finished.
						if(getActivity() != null) {
							getActivity().finish();
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				}else {
					DialogHelper.dismissLoadingDialog();
					DialogHelper.showToast(VitaPhoneApplication.getVitaInstance().getApplicationContext(),"登录聊天服务器错误");
				}
			}
		});
	}

}
