/*
 * Lets the signed-in user change their password. The user types the old, new and confirm values,
 * which are validated locally, and after a two-second delay an update request goes through
 * ApiClient. The activity receives the server's answer in response, as the ResponseCodes callback.
 * On success it stores the new password in the application's user info, in UserPrefs as plain text
 * and as a lowercase MD5 hex string, and in LoginUserManager, and then it closes.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.user.login.LoginUserManager;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.crypto.DigestUtil;

@SuppressLint("ResourceAsColor")
public class ModifyPasswordActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener, ResponseCodes{
	private static final String TAG = "ModifyPasswordActivity";
	/**
	 * The what value for the delayed message that starts the update request.
	 */
	private final static int MSG_UPDATE_PASSWORD = 1000;
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	/**
	 * checkInput fills these fields. handleMessage and response read them later, so the values
	 * checked are exactly the ones sent and stored, even if the inputs change during the delay.
	 */
	private String oldPassword, newPassword, confirmPassword;
	private Button confirmButton;
	private ApiClient userRequest;
    private Handler handler;
    private long userId;
    
	/**
	 * initData touches no views, so it may run before the layout is set. initViews must come after
	 * setContentView, because findViewById needs the inflated layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initTitle();
		setContentView(R.layout.activity_modify_password);
		initViews();
	}
	
	protected void initData() {
		userRequest = new ApiClient(this);
		handler = new Handler(this);
		
		userId = ((VitaPhoneApplication)getApplication()).getUserInfo().getPid();
	}
	
	private void initTitle() {
		setTitle(getString(R.string.setting_password_update));
		btnTitleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftInput();
				finish();
			}
		});
	}

	private void initViews() {
		oldPasswordInput = (EditText) findViewById(R.id.update_password_password_old_input);
		newPasswordInput = (EditText) findViewById(R.id.update_password_password_new_input);
		confirmPasswordInput = (EditText) findViewById(R.id.update_password_password_confirm_input);
		confirmButton = (Button) findViewById(R.id.update_password_button_confirm);
		
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// Hides the keyboard from each input's window, and does so only while the input method
		// manager reports it is active.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(oldPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.hideSoftInputFromWindow(newPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.hideSoftInputFromWindow(confirmPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_password_button_confirm:
			if (!checkInput()) {
				return;
			}
			DialogHelper.showLoadingDialog(this, getString(R.string.update_password_wait), true);
			// The request is not sent here. It goes out when the handler delivers this message two
			// seconds later, while the loading dialog stays shown.
			handler.sendEmptyMessageDelayed(MSG_UPDATE_PASSWORD, 2000);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The checks stop at the first failure and show its toast. Both the old and the new password
	 * must be 6 to 20 characters long. For example, an old value "abc" fails the six-character
	 * check, and one of 21 characters fails the twenty-character check.
	 */
	private boolean checkInput() {
		oldPassword = oldPasswordInput.getText().toString();
		newPassword = newPasswordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		
		if (TextUtils.isEmpty(oldPassword)) {
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_old));
			return false;
		}
		
		if(oldPassword.length() < 6){
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_old6));
			return false;
		}
		
		if(oldPassword.length() > 20){
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_old20));
			return false;
		}

		if (TextUtils.isEmpty(newPassword)) {
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_new));
			return false;
		}
		
		if(newPassword.length() < 6){
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_new6));
			return false;
		}
		
		if(newPassword.length() > 20){
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_new20));
			return false;
		}
		
		// A new password identical to the old one is rejected, even though it passed the length
		// checks.
		if(TextUtils.equals(newPassword, oldPassword)){
			DialogHelper.showToast(this, getString(R.string.update_password_old_password_new_consistent));
			return false;
		}

		if (TextUtils.isEmpty(confirmPassword)) {
			DialogHelper.showToast(this, getString(R.string.update_password_validate_password_confirm));
			return false;
		}

		// The confirm value has no length check of its own, because it must equal the new
		// password, which was already checked.
		if (!TextUtils.equals(newPassword, confirmPassword)) {
			DialogHelper.showToast(this, getString(R.string.update_password_confim_password_inconsistent));
			return false;
		}

		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_PASSWORD:
			userRequest.updatePassword(userId, oldPassword, newPassword);
			break;
		}
		// Returning false marks the message as not consumed by this callback.
		return false;
	}

	@Override
	public void response(int code, Object data, int urlId, int connectionId) {
		LogUtils.info(TAG, "state:"+code);
		// Only answers to the password update request are handled. Responses for any other urlId
		// are only logged.
		if (urlId == R.string.update_password) {
			DialogHelper.dismissLoadingDialog();
			if (code == 0) {
				DialogHelper.showToast(this, getString(R.string.update_password_success));
				// Any exception while storing the new credentials is printed and swallowed. The
				// server-side change has already succeeded at this point.
				try {
			        VitaPhoneApplication.getVitaInstance().getUserInfo().setPassword(confirmPassword);
					UserPrefs.setPassword(confirmPassword);
			        String hxPwd = DigestUtil.md5(confirmPassword);
			        hxPwd = hxPwd.toLowerCase();
			        UserPrefs.setHxPwd(hxPwd);
			        LoginUserManager.getInstance().updateLoginUser(VitaPhoneApplication.getVitaInstance().getUserInfo(), confirmPassword);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Runs even when storing the credentials threw, so the screen always closes after
				// a successful update.
				finish();
			} else if (code == ACCOUNT_PASSWORD_ERROR) {
				DialogHelper.showToast(this, getString(R.string.update_password_password_old_error));
			} else
				DialogHelper.showToast(this, (String) data);
		}
	}
	
}
