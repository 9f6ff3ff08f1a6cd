/*
 * Lets the user edit their surname and first name. The fields are filled from the application's
 * current UserInfo. On submit the activity sends a copy of that profile with the new names to the
 * server. Only when the server confirms does it change the shared UserInfo, clear the image cache,
 * update the stored login user, and return the profile to the caller as the result.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.user.login.LoginUserManager;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.DialogHelper;

@SuppressLint("ResourceAsColor")
public class ModifyUserNameActivity extends BaseTitleActivity implements View.OnClickListener{
	
	/**
	 * The result intent carries the updated UserInfo under this key.
	 */
	public static final String EXTRA_USER_INFO = "userinfo";
	private EditText surnameInput;
	private EditText firstnameInput;
	private UserInfo userInfo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews copies names out of userInfo, so initData must run before it. Otherwise
		// initViews would dereference a null field.
		setContentView(R.layout.activity_modify_username);
		initData();
		initTitle();
		initViews();
	}
	
	protected void initData() {
		userInfo = ((VitaPhoneApplication)getApplication()).getUserInfo();
	}

	private void initTitle() {
		setTitle(getString(R.string.reset_username));
		btnTitleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftInput();
				finish();
			}
		});
	}

	private void initViews() {
		surnameInput = (EditText) findViewById(R.id.et_modify_user_surname);
		firstnameInput = (EditText) findViewById(R.id.et_modify_user_firstname);
		surnameInput.setText(userInfo.getSurname());
		firstnameInput.setText(userInfo.getFirstname());
		
		findViewById(R.id.btn_finish).setOnClickListener(ModifyUserNameActivity.this);
		
	}
	
	private void hideSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(surnameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.hideSoftInputFromWindow(firstnameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			hideSoftInput();
			if(!checkInput())
				return;
			// A separate object carries the request, so the shared userInfo keeps the old names
			// until the server accepts the change. Every other profile field is copied unchanged,
			// including the pid that identifies the user.
			UserInfo userInfo_ = new UserInfo();
			userInfo_.setFirstname(firstnameInput.getText().toString());
			userInfo_.setSurname(surnameInput.getText().toString());
			userInfo_.setSex(userInfo.getSex());
	        userInfo_.setBirthdate(userInfo.getBirthdate());
	        userInfo_.setHeight(userInfo.getHeight());
	        userInfo_.setBloodtype(userInfo.getBloodtype());
	        userInfo_.setWeight(userInfo.getWeight());
	        userInfo_.setEmail(userInfo.getEmail());
	        userInfo_.setPhone(userInfo.getPhone());
	        userInfo_.setAddress(userInfo.getAddress());
	        userInfo_.setLocation(userInfo.getLocation());
	        userInfo_.setPid(userInfo.getPid());
			DialogHelper.showLoadingDialog(this, getString(R.string.update_password_wait), true);
			// The anonymous callback receives the server's answer for this one request only. Any
			// nonzero code shows the generic failure toast and keeps the screen open.
			new ApiClient(new ResponseCodes() {
				@Override
				public void response(int code, Object result, int urlId, int connectionId) {
					DialogHelper.dismissLoadingDialog();
					if (code == 0) {
						// The names are read from the inputs again here, not taken from userInfo_,
						// so the stored names are whatever the fields hold when the answer
						// arrives.
						userInfo.setSurname(surnameInput.getText().toString());
						userInfo.setFirstname(firstnameInput.getText().toString());
						ImageLoader.getInstance().clearCache(ModifyUserNameActivity.this);
						LoginUserManager.getInstance().updateLoginUser(userInfo, null);
						// The result reuses the intent that started the activity, with the updated
						// profile added under EXTRA_USER_INFO.
						Intent data = getIntent();
						data.putExtra(EXTRA_USER_INFO, userInfo);
						setResult(RESULT_OK, data);
						finish();
					}
					else{
						DialogHelper.showToast(ModifyUserNameActivity.this, getString(R.string.modify_failed));
					}
				}
			}).updateUserInfo(userInfo_);
			break;

		default:
			break;
		}
	}
	
	// At least one of surname or first name must contain non-blank text
	private boolean checkInput() {
		// Text made only of spaces counts as blank. For example, a surname of "  " with an empty
		// first name is rejected, while an empty surname with a first name of "Li" passes.
		if ((TextUtils.isEmpty(surnameInput.getText().toString()) || TextUtils.isEmpty(surnameInput.getText().toString().trim()))
				&& (TextUtils.isEmpty(firstnameInput.getText().toString()) || TextUtils.isEmpty(firstnameInput.getText().toString().trim()))) {
			DialogHelper.showToast(this, getString(R.string.user_info_name_or_surname_null));
			return false;
		}

		return true;
	}

}
