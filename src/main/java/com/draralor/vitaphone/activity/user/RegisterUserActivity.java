/*
 * Registers a new account by phone number using an SMS verification code. The get-code button
 * checks the number, disables itself, sends getVerifyCode and shows a loading dialog. The reply
 * arrives in response, which tells requests apart by urlId; on success it starts a 180-second
 * countdown driven by delayed Handler messages. The next button checks the code, then uses
 * RegisterInputValidator on account and passwords before calling register. A successful
 * registration forwards account, password and the returned pid to RegisterUserInfoActivity and
 * finishes this screen. The account and password fields set in onClick are read again in response.
 */
package com.draralor.vitaphone.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.activity.user.register.RegisterUserInfoActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.PhoneUtils;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 */

public class RegisterUserActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes {

    private static final String TAG = RegisterUserActivity.class.getSimpleName();

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText codeEdit;

    private Button nextButton;
    private Button getCodeButton;

    private ApiClient registerApi;

    /**
     * Message id for the countdown tick; handleMessage ignores any other id.
     */
    private static final int WHAT_COUNTDOWN = 101; // 获取验证码倒计时

    /**
     * Seconds left before another code may be requested. It goes back to 180 when it reaches zero
     * and after a successful registration.
     */
    private int countdownSeconds = 180; // 获取验证码倒计时

    private String account;
    private String password;
    private String confirmPassword;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setContentView(R.layout.activity_register_user);
        initApi();
        initViews();
    }

    private void initTitleBar() {
        setTitleBarBackgroundResId(R.drawable.bg_register_title);
        setTitle(R.string.register_user);
    }

    protected void initApi() {
        // Replies to the calls made on this client are handled in response, keyed by urlId.
        registerApi = new ApiClient(this);
    }

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.et_input_account);
        passwordEdit = (EditText) findViewById(R.id.et_input_password);
        confirmEdit = (EditText) findViewById(R.id.et_input_confirm);
        codeEdit = (EditText) findViewById(R.id.et_input_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:                            //获取验证码
                account = accountEdit.getText().toString();
                // An empty or malformed number is caught here with a toast, so no request is sent.
                if (TextUtils.isEmpty(account)) {
                    DialogHelper.showToast(this, getString(R.string.register_input_regiter_phone));
                    return;
                }
                if (!PhoneUtils.isValidPhone(account)) {
                    DialogHelper.showToast(this, getString(R.string.user_info_phone_form_error));
                    return;
                }
                // The button stays disabled until the countdown ends or the request fails, which
                // blocks repeated sends while one is pending.
                getCodeButton.setEnabled(false);
                registerApi.getVerifyCode(account);
                DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
                break;
            case R.id.btn_next:           //根据验证码注册
                account = accountEdit.getText().toString();
                password = passwordEdit.getText().toString();
                confirmPassword = confirmEdit.getText().toString();
                code = codeEdit.getText().toString();

                // The verification code is checked before the account and password checks in
                // RegisterInputValidator.
                if (TextUtils.isEmpty(code)) {
                    DialogHelper.showToast(this, getString(R.string.register_validate_code));
                    return;
                }

                if (!RegisterInputValidator.checkRegisterInput(this, account, password, confirmPassword)) {
                    return;
                }
                registerUser();
                break;
        }
    }

    private void registerUser() {
        registerApi.register(account, code, password);
        DialogHelper.showLoadingDialog(this, getString(R.string.public_wait));
    }

    /**
     * 倒计时
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick posts the next one a second later, so a single message starts the whole
            // chain. From 180, the first tick shows 179 plus the seconds text. When a tick finds
            // 0, the chain stops and the button is restored.
            if (msg.what == WHAT_COUNTDOWN) {
                if (countdownSeconds == 0) {
                    countdownSeconds = 180;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.register_get_code));
                } else {
                    countdownSeconds--;
                    countdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                    getCodeButton.setText(countdownSeconds + getString(R.string.public_sceond));
                }
            }
        }
    };

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(TAG, "state:" + code + ", " + data);
        // urlId is the string resource id of the request that produced this reply.
        if (urlId == R.string.register) {
            DialogHelper.dismissLoadingDialog();
            String pid = null;
            // Code 0 means success. If the pid cannot be read, the stack trace is printed and pid
            // is forwarded as null.
            if (code == 0) {
                try {
                    pid = ((JSONObject) data).getString("pid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, RegisterUserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("password", password);
                bundle.putString("pid", pid);
                intent.putExtras(bundle);
                // The countdown value and the button go back to their initial state before the
                // next screen opens.
                countdownSeconds = 180;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.register_get_code));
                startActivity(intent);
                finish();
            } else {
                // For a non-zero code, data is cast to String and passed to the error lookup.
                DialogHelper.showToast(this, ResponseMessages
                        .getErrorMessage(code, (String) data));
            }

        } else if (urlId == R.string.get_code) {
            DialogHelper.dismissLoadingDialog();
            // The countdown starts only after the server confirms the send; on failure the button
            // is enabled again at once.
            if (code == 0) {
                DialogHelper.showToast(this, getString(R.string.please_check_sms_verification_code));
                countdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000); // 开始倒计时
            } else {
                getCodeButton.setEnabled(true);
                DialogHelper.showToast(this, ResponseMessages
                        .getErrorMessage(code, (String) data));
            }
        }
    }

}
