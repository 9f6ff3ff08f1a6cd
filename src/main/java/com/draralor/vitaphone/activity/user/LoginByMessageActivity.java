/*
 * Login screen that uses an SMS verification code. The code request goes through ApiClient, whose
 * reply reaches response() and is handled only for the dynamic_login url id. Submitting the number
 * and code goes to LoginPresenter, whose onResult opens MainActivity on success. A 60-second
 * ResendCountDownTimer drives the send button, and sendCount allows three requests until a reset
 * five minutes after the first one. Errors show in a VericodePopup placed under the title bar.
 */
package com.draralor.vitaphone.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.VericodePopup;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.LoginPresenter;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ErrorMessageResolver;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.views.ResendCountDownTimer;
import com.bravitec.frame.util.LogUtils;

/**
 * 短信验证码登录页面
 *
 */
public class LoginByMessageActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes,
        LoginPresenter.ResultListener {

    private static final String TAG = "LoginByMessageActivity";

    private VericodePopup errorPopup;
    private View majorLayout;
    private EditText accountInput, codeInput;
    private Button sendButton, nextButton;

    private ApiClient apiRequest;

    private ResendCountDownTimer countDownTimer;// 倒计时
    /**
     * Code requests in the current window; the send handler refuses more once it reaches 3.
     */
    private int sendCount = 0;// 获取验证码次数

    private VitaPhoneApplication app;

    private String account;
    private String verifyCode;

    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlaceholder();
        setContentView(R.layout.activity_login_by_message);
        initComponents();
        initViews();
        initListeners();
    }

    /**
     * @Description 初始化组件
     */
    protected void initComponents() {
        app = (VitaPhoneApplication) getApplication();
        // This activity is the callback, so every ApiClient reply arrives in response().
        apiRequest = new ApiClient(this);
        loginPresenter = new LoginPresenter(this, this);
        errorPopup = new VericodePopup(this);
    }

    /**
     * @Description 初始化界面控件资源
     * @return void
     */
    private void initViews() {
        majorLayout = findViewById(R.id.ll_major);
        // Stored in the inherited field because showErrorTip uses its height to place the popup.
        llTitleBar = (RelativeLayout) findViewById(R.id.ll_title_bar_container);

        accountInput = (EditText) findViewById(R.id.et_input_account);
        codeInput = (EditText) findViewById(R.id.et_input_vericode);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        sendButton.setText(R.string.register_user_get_vericode);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // Runs 60,000 ms in 1,000 ms ticks on the send button.
        countDownTimer = new ResendCountDownTimer(this, 60000, 1000, sendButton);
    }

    /**
     * @Description 初始化监听器
     * @return void
     */
    private void initListeners() {
        // Next starts dimmed and unclickable. Only changes to the code field enable it, once both
        // fields are non-empty, and nothing disables it again.
        nextButton.setAlpha(0.3f);
        nextButton.setClickable(false);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(accountInput.getText().toString())
                        && !TextUtils.isEmpty(codeInput.getText().toString())) {
                    nextButton.setAlpha(1.0f);
                    nextButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitLogin();
                break;

            case R.id.btn_send:
                // The limit is checked before the phone number, so a fourth tap inside the window
                // is refused even with a valid number.
                if (sendCount >= 3) {
                    String errorString = getResources().getString(R.string.register_user_more_than_three_vericode_in_five_minite);
                    showErrorTip(errorString);
                    return;
                }

                account = accountInput.getText().toString();
                if (!PhoneUtils.isValidPhone(account)) {
                    showErrorTip(getResources().getString(R.string.user_info_phone_form_error));
                    return;
                }
                // The countdown and counter advance before the server replies; a failed reply in
                // response() undoes both.
                countDownTimer.start();
                sendCount++;
                LogUtils.info(TAG, "count = " + sendCount);
                // Only the first request of a window schedules the reset: sends at minutes 0, 1
                // and 2 set sendCount to 3, and it returns to 0 at minute 5.
                if (sendCount == 1) {
                    // 五分钟后重置获取验证码次数
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCount = 0;
                            LogUtils.info(TAG, "now count = " + sendCount);
                        }
                    }, 5 * 60 * 1000);
                }

                apiRequest.getVerifyCode(account);
                break;

            default:
                break;
        }

    }

    /**
     * @Description 提交登录
     * @return void
     */
    private void submitLogin() {
        account = accountInput.getText().toString();
        verifyCode = codeInput.getText().toString();

        // Only the code is checked here; the account is passed on as typed, without the phone
        // check.
        if (TextUtils.isEmpty(verifyCode)) {
            showErrorTip(getResources().getString(R.string.register_user_validate_vericode_isempty));
            return;
        }

        loginPresenter.loginByVerifyCode(account, verifyCode);
        DialogHelper.updateLoadingDialogMessage(getString(R.string.public_wait));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.draralor.vitaphone.network.ResponseCodes#response(int,
     * java.lang.Object, int, int)
     */
    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // The loading dialog is dismissed for every reply, whatever its url id.
        DialogHelper.dismissLoadingDialog();
        if (urlId == R.string.dynamic_login) {// 验证码
            String errorMessage;
            LogUtils.info(TAG, "dynamic_login = " + code);
            if (0 == code) {
                errorMessage = getResources().getString(R.string.register_user_message_verifycode_has_sent);
            } else {
                // Codes of 1001 and above are turned into text by ErrorMessageResolver; lower
                // non-zero codes show a generic message followed by data.
                if (code >= 1001) {
                    errorMessage = ErrorMessageResolver.getErrorMessage(this, code);
                } else {
                    errorMessage = getResources().getString(R.string.register_user_vericode_sent_fail) + data;
                }

                // Calling onFinish right after cancel restores the send button immediately, and
                // the counter reset means a failed send does not count toward the limit.
                countDownTimer.cancel();// 取消60s发送新验证码时间
                countDownTimer.onFinish();// 恢复正常状态
                sendCount = 0;
            }

            // The success message is shown through the same popup as errors.
            showErrorTip(errorMessage);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.draralor.vitaphone.sync.LoginPresenter.ResultListener#onResult(
     * int, java.lang.Object, int)
     */
    @Override
    public void onResult(int state, Object data, int flag) {
        LogUtils.info(TAG, "go here state = " + state + " /data = " + data);
        DialogHelper.dismissLoadingDialog();
        if (0 == state) {
            // The activity finishes after opening MainActivity, so back does not return to the
            // login screen.
            startActivity(new Intent(this, MainActivity.class));
            LoginByMessageActivity.this.finish();
        } else {
            String errorMessage;
            if (state >= 1001) {
                errorMessage = ErrorMessageResolver.getErrorMessage(this, state);
            } else {
                errorMessage = getResources().getString(R.string.user_login_fail_because_of) + data;
            }

            showErrorTip(errorMessage);
        }
    }

    /**
     * 弹出错误提示气泡
     * @return void
     */
    private void showErrorTip(String errorMessage) {
        errorPopup.setMessage(errorMessage);
        errorPopup.setGravity(Gravity.CENTER);
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        // Before layout the title bar's height is 0, so 50 dp is used instead.
        int titleBarHeight = llTitleBar.getHeight() == 0 ? DensityUtils.dpToPx(this, 50) : llTitleBar.getHeight();
        // Shown at the top, offset by the status bar and title bar heights, so the popup sits just
        // below the title bar.
        errorPopup.showAtLocation(majorLayout, Gravity.TOP, 0, statusBarHeight + titleBarHeight);
        if (errorPopup.isShowing()) {
        }
    }

    private void initPlaceholder() {

    }
}
