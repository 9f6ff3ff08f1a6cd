/*
 * Offers ways to add a friend. Search opens SearchUserActivity, find-doctor opens
 * DoctorSearchListActivity with isFormAddFriend set, and the phone-contacts row does nothing. Scan
 * requests a permission and, once granted, starts CaptureActivity for a result. onActivityResult
 * splits the scanned text on "&&&" into an aid and an optional third field. It rejects existing
 * friends, non-numeric aids and the user's own aid, then sends an instant-messaging friend request
 * behind a loading dialog.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.doctor.DoctorSearchListActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.zxing.CaptureActivity;
import com.lordavik.im.client.ImClient;
import com.lordavik.im.friend.ImCallback;

/**
 * 添加好友 界面
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class AddFriendActivity extends BaseTitleActivity implements
		View.OnClickListener, PermissionUtil.PermissionCallback {
	public static final String TAG = "AddFriendActivity";

	/**
	 * 搜索
	 */
	private View searchLayout;

	/**
	 * 手机联系人
	 */
	private RelativeLayout phoneListLayout;

	/**
	 * 扫一扫
	 */
	private RelativeLayout scanLayout;

	/**
	 * 找医生
	 */
	private View findDoctorLayout;


	// onActivityResult only handles results carrying this code, which onGranted uses when it
	// starts the scanner.
	private static final int ACTIVITY_REQUEST_CODE = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);

		setTitle(R.string.add_friend);
		initView();
		initListeners();
	}

	private void initView() {
		searchLayout = findViewById(R.id.ll_search);

		phoneListLayout = (RelativeLayout) findViewById(R.id.rl_phone_list);

		scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);

		findDoctorLayout = findViewById(R.id.rl_find_doctor);
	}

	protected void initListeners() {
		searchLayout.setOnClickListener(this);
		phoneListLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		findDoctorLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.ll_search:
			// 显示搜索界面
			intent = new Intent(this, SearchUserActivity.class);
			startActivity(intent);
			break;

		// Tapping the phone contacts row has no effect.
		case R.id.rl_phone_list:
			break;
		case R.id.rl_scan:
			// 扫一扫
			PermissionUtil.requestPermission(
					AddFriendActivity.this, 211, this);
			break;
		case R.id.rl_find_doctor:
			intent = new Intent(this, DoctorSearchListActivity.class);
			intent.putExtra("isFormAddFriend",true);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// The scanner's text is read from the "result" extra. A missing value is reported
				// as an invalid code.
				String scanResult = bundle.getString("result");
				if(scanResult == null){
					DialogHelper.showToast(AddFriendActivity.this, getString(R.string.failed_to_add_verify_code_is_correct));
				}else{
					// The code is split on "&&&": "123&&&abc" yields two fields, and
					// "123&&&abc&&&5" yields three. Fewer than two fields is rejected.
					String[] userInfoString = scanResult.split("&&&");
					if(userInfoString == null || userInfoString.length < 2){
						DialogHelper.showToast(AddFriendActivity.this, getString(R.string.failed_to_add_verify_code_is_correct));
					}else{
						String[] userInfo = new String[3];
						userInfo[0] = "";
						userInfo[1] = "";
						userInfo[2] = "";
						// Two-field codes are copied into a three-slot array with an empty third
						// slot. Codes with three or more fields are used as they are, and only the
						// first three fields are read.
						if(userInfoString.length < 3){
							userInfo[0] = userInfoString[0];
							userInfo[1] = userInfoString[1];
						}else{
							userInfo = userInfoString;
						}
						// The IM account is the huanxin string resource followed by the first
						// field.
						String userAid = getString(R.string.huanxin)+userInfo[0];
						// The friend check runs on the raw third field, before it is converted
						// below. A code without a third field (MyQrCodeActivity's) is checked by aid.
						if(TextUtils.isEmpty(userInfo[2]) ? FriendsInfoBean.containFriend(""+UserPrefs.getAid(), userInfo[0])
								: FriendsInfoBean.containFriend(""+UserPrefs.getAid(), userInfo[0], userInfo[2])){
							DialogHelper.showToast(this,this.getString(R.string.is_friend_no_need_to_add));
							return;
						}
						try {
							// The aid must parse as a long, so "12a" throws and is reported as an
							// invalid code. An aid equal to the user's own is refused.
							long userAidLong = Long.parseLong(userInfo[0]);
							if(UserPrefs.getAid() == userAidLong){
								DialogHelper.showToast(this,this.getString(R.string.you_cannot_add_yourself));
								return;
							}
						} catch (Exception e) {
							DialogHelper.showToast(AddFriendActivity.this, getString(R.string.failed_to_add_verify_code_is_correct));
							return;
						}
						// The loading dialog is shown only after every check passes, and both
						// callbacks dismiss it.
						DialogHelper.showLoadingDialog(AddFriendActivity.this,
								getString(R.string.public_wait));
						// 第三段为数字时转为 "true"/"false"，否则置空
						if (!TextUtils.isEmpty(userInfo[2]) && !"_".equals(userInfo[2])) {
							try {
								// For example, "5" becomes "true", "0" becomes "false", and a
								// non-numeric value such as "x" becomes "".
								if (Long.parseLong(userInfo[2]) != 0) {
									userInfo[2] = "true";
								} else {
									userInfo[2] = "false";
								}
							} catch (Exception e) {
								userInfo[2] = "";
							}
						} else {
							userInfo[2] = "";
						}
						// The second argument is the converted third field, and it may be empty.
						ImClient.getInstance().addFriend(userAid, userInfo[2], new ImCallback() {
							@Override
							public void onSuccess() {
								DialogHelper.dismissLoadingDialog();
								DialogHelper.showToast(AddFriendActivity.this,
										getString(R.string.added_successfully_waiting_for_confirmation));
							}

							@Override
							public void onError(int responseCode, String responseMsg) {
								DialogHelper.dismissLoadingDialog();
								// The error toast shows the message returned by the IM client
								// unchanged.
								DialogHelper.showToast(AddFriendActivity.this,
										responseMsg);
							}
						});
					}
				}
			}
			
		}
	}
	
	@Override
	public void onGranted(int code) {
		Intent intent = new Intent();
		intent.setClass(AddFriendActivity.this,
				CaptureActivity.class);
		// CLEAR_TOP closes any activities above an existing CaptureActivity in the task, bringing
		// it to the front rather than stacking a new one on them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onDenied(int permission) {

	}
	
}
