/*
 * Registers an account whose identifier may be a phone number or an email, using a verification
 * code. The send button allows at most three sends in the five-minute window that starts with the
 * first send. Each accepted send starts a 60-second ResendCountDownTimer on the button and calls
 * getVerifyCode. response handles both the code reply and the register reply; all feedback shows
 * in a VericodePopup placed just under the title bar by showTip. A failed send cancels the timer
 * and resets the count, so the user can retry. A successful registration passes account and
 * password on to RegisterUserInfoActivity.
 */
package com.draralor.vitaphone.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.user.register.RegisterUserInfoActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.VericodePopup;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ErrorMessageResolver;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.views.ResendCountDownTimer;
import com.bravitec.frame.util.LogUtils;

/**
 * 用户注册界面，用于输入手机号、密码和验证码等信息。
 */

public class RegisterUserNewActivity extends BaseTitleActivity implements View.OnClickListener,
    ResponseCodes {

  private static final String TAG = RegisterUserActivity.class.getSimpleName();

  private EditText accountEdit;         // 手机号编辑框
  private EditText passwordEdit;         // 密码编辑框
  private EditText confirmEdit;         // 确认密码编辑框
  private EditText codeEdit;

  private Button finishButton;          // 完成按钮，点击后注册账号信息
  private Button sendButton;               // 发送验证码按钮，1分钟只能发送1次，5分钟内可发送3次

  private ApiClient registerApi;

  private String account;                // 手机号字符型
  private String password;               // 密码字符型
  private String confirmPassword;        // 确定密码字符型
  private String code;

  private ResendCountDownTimer countdown;
  /**
   * Counts the sends in the current five-minute window. The third send brings it to 3, which
   * blocks more sends until the scheduled reset runs or a send fails.
   */
  private int sendCount = 0;  // 单位时间内发送验证码的次数

  private String tipMessage = "";       // 提示信息

  private VericodePopup tipPopup;

  private View majorLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTitleBar();
    setContentView(R.layout.activity_register_user_new);
    initApi();
    initViews();
  }

  // 背景颜色
  private void initTitleBar() {
    setTitleBarBackgroundResId(R.drawable.bg_register_title);
    setTitle(R.string.register_user);
  }

  protected void initApi() {
    registerApi = new ApiClient(this);
    tipPopup = new VericodePopup(this);
  }

  private void initViews() {
    majorLayout = findViewById(R.id.ll_major);
    accountEdit = (EditText) findViewById(R.id.et_input_account);
    passwordEdit = (EditText) findViewById(R.id.et_input_password);
    confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
    codeEdit = (EditText) findViewById(R.id.et_input_vericode);

    sendButton = (Button) findViewById(R.id.btn_send);
    sendButton.setOnClickListener(this);
    sendButton.setText(R.string.register_user_get_vericode);

    finishButton = (Button) findViewById(R.id.btn_finish);
    finishButton.setOnClickListener(this);

    // llTitleBar is an inherited field, assigned here so that showTip can read the title bar's
    // height.
    llTitleBar = (RelativeLayout) findViewById(R.id.ll_title_bar_container);

    // A 60-second timer with 1-second ticks, bound to sendButton and started again on each
    // accepted send.
    countdown = new ResendCountDownTimer(this, 1000 * 60, 1000, sendButton);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_send:                            //获取验证码
        // 一分钟只能发送一次验证码，5分钟内可发送3次
        if (sendCount >= 3) {
          DialogHelper
              .showToast(this, getString(R.string.register_user_more_than_three_vericode_in_five_minite));

        } else {
          // 此处验证手机号是否符合规则
          account = accountEdit.getText().toString();
          // The password argument is the fixed literal "666666", not the password field, so only
          // the entered account varies in this check.
          if (!RegisterInputValidator.checkAccountAndPassword(this, account, "666666")) {
            return;
          } else {
            countdown.start();
            sendCount++;
            LogUtils.info(TAG, "count = " + sendCount);
            // Only the first send of a window schedules the reset, 300000 ms later, and the reset
            // clears the count whatever was sent meanwhile. For example, sends at minutes 0, 1 and
            // 2 fill the window, and a fourth is refused until minute 5.
            if (sendCount == 1) {
              Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  sendCount = 0;
                  LogUtils.info(TAG, "now count = " + sendCount);
                }
              }, 1000 * 60 * 5);
            }
            // The timer and the count move forward before the reply arrives; response rolls both
            // back if the send fails.
            registerApi.getVerifyCode(account);
          }
        }
        break;
      case R.id.btn_finish:           //根据验证码注册
        account = accountEdit.getText().toString();
        password = passwordEdit.getText().toString();
        confirmPassword = confirmEdit.getText().toString();
        code = codeEdit.getText().toString();

        // Account and passwords are validated before the code here, the reverse of the order in
        // RegisterUserActivity.
        if (!RegisterInputValidator.checkRegisterInput(this, account, password, confirmPassword)) {
          return;
        }

        if (TextUtils.isEmpty(code)) {
          tipMessage = getResources().getString(R.string.register_user_validate_vericode_isempty);
          showTip(tipMessage);
          return;
        }
        registerUser();
        break;
    }
  }

  private void registerUser() {
    registerApi.register(account, code, password);
  }


  @Override
  public void response(int code, Object data, int urlId, int connectionId) {
    // Any loading dialog is dismissed first, for every kind of reply.
    DialogHelper.dismissLoadingDialog();
    if (urlId == R.string.account_get_check_code) {
      LogUtils.info(TAG, "get_vericode_state : " + code + "   data =" + data);
      if (code == 0) { // 验证码获取成功
        String samplePre = getResources()
            .getString(R.string.register_user_identifying_code_has_sent_to);
        String sampleEnd = getResources().getString(R.string.register_user_check_please);

        String hidden = "";
        // Both checks run, so if an account matched both, the email mask would win because it is
        // applied second.
        if (PhoneUtils.isValidPhone(account)) {
          hidden = AppUtils.maskPhone(account);
        }
        if (PhoneUtils.isValidEmail(account)) {
          hidden = AppUtils.maskEmail(account);
        }
        tipMessage = samplePre + hidden + "\n" + sampleEnd;
      } else {
        // Codes of 1001 and above map to specific messages; lower non-zero codes show a generic
        // error text with the raw data appended.
        if (code >= 1001) {
          tipMessage = ErrorMessageResolver.getErrorMessage(this, code);
        } else {
          tipMessage = getResources().getString(R.string.register_user_info_update_error) + data;
        }
        // 发送验证码失败，重置倒计时和计数
        countdown.cancel();
        // cancel stops further ticks, and the direct onFinish call runs the timer's end step now
        // instead of after the full minute.
        countdown.onFinish();
        sendCount = 0;
      }
      showTip(tipMessage);
    } else if (urlId == R.string.register) {
      LogUtils.info(TAG, "register_state :" + code + "data =" + data);
      if (code == 0) { // 注册成功
        // Unlike RegisterUserActivity, no pid is forwarded, only account and password.
        Intent intent = new Intent(this, RegisterUserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
      } else {
        if (code >= 1001) {
          tipMessage = ErrorMessageResolver.getErrorMessage(this, code);
        } else {
          tipMessage = getResources().getString(R.string.register_user_info_update_error) + data;
        }
        showTip(tipMessage);
      }
    }
  }


  private void showTip(String tipMessage) {
    tipPopup.setMessage(tipMessage);
    // 居中显示
    tipPopup.setGravity(Gravity.CENTER);
    // 居顶显示
    int dateHeight = DensityUtils.getStatusBarHeight(this);
    int dateWidth = 0;
    int x = dateWidth;
    int y = 0;
    // The popup is anchored to majorLayout's top and pushed down by the status bar height plus the
    // title bar height. If the bar has not been laid out yet (height 0), 50dp is used instead. For
    // example, a 24px status bar and a 144px title bar give a y offset of 168.
    if (llTitleBar.getHeight() == 0) {
      y = DensityUtils.dpToPx(this, 50);
    } else {
      y = llTitleBar.getHeight();
    }
    tipPopup.showAtLocation(majorLayout, Gravity.TOP, x, dateHeight + y);
    tipPopup.isShowing();
  }

}
