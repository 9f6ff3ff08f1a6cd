/*
 * A phone sign-up screen with two modes. Normally it registers an account from phone, verify code
 * and two password fields. When the intent carries a ThirdLoginUserInfoBean, it instead binds that
 * third-party login to a phone and code. Before each presenter call, the typed number is joined
 * with the selected area's phone code through PhoneFormatter. Once a code is sent, a Handler
 * counts down from 180 seconds with the get-code button disabled, and a tip naming the number
 * shows for three seconds. On success, RegisterUserInfoActivity opens with account, pid and
 * password extras.
 */
package com.draralor.vitaphone.activity.user.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.activity.user.login.SelectCountryAreaActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CountryAreaBean;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.PhoneFormatter;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.ui.widget.ClearEditTextView;

public class RegisterActivity
  extends BaseTitleActivity<RegisterPresenter>
  implements View.OnClickListener, RegisterContract.RegisterContractView
{
  /**
   * Message code for a countdown tick. handleMessage ignores any other what value.
   */
  private static final int COUNTDOWN_MESSAGE = 101;
  private static final String TAG = "RegisterActivity";
  private static final long TIP_HIDE_DELAY_MS = 3000L;
  private ClearEditTextView accountEdit;
  private TextView areaCodeTv;
  private ClearEditTextView confirmPasswordEdit;
  /**
   * Set to CountryAreaBean.getDefault() in initViews and replaced when an area is picked. Its
   * phone code prefixes every account this screen sends.
   */
  private CountryAreaBean countryArea;
  // Ticks the "get code" button down once a second until the code may be requested again
  Handler countdownHandler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      // At zero the counter resets to 180 and the button is re-enabled without posting again,
      // which ends the loop. Otherwise it decrements, posts the next tick and shows what remains.
      // Example: the first tick after a send shows 179, and the button comes back on the 181st
      // tick, about 181 seconds later.
      if (message.what == COUNTDOWN_MESSAGE) {
        if (RegisterActivity.this.countdownSeconds == 0)
        {
          RegisterActivity.this.countdownSeconds = 180;
          RegisterActivity.this.getCodeButton.setEnabled(true);
          RegisterActivity.this.getCodeButton.setText(RegisterActivity.this.getString(R.string.register_get_code));
        }
        else
        {
          RegisterActivity.this.countdownSeconds--;
          RegisterActivity.this.countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000L);
          RegisterActivity.this.getCodeButton.setText(RegisterActivity.this.countdownSeconds + RegisterActivity.this.getString(R.string.public_sceond));
        }
      }
    }
  };
  /**
   * Seconds left before another code may be requested. 180 is both the start value and the value
   * restored on reset.
   */
  private int countdownSeconds = 180;
  private Button getCodeButton;
  private ClearEditTextView passwordEdit;
  private TextView titleTipTv;
  /**
   * A non-null value selects bind mode. It is read from the intent in initView before initViews
   * runs, which depends on it.
   */
  ThirdLoginUserInfoBean thirdLoginInfo;
  private ClearEditTextView verifyCodeEdit;
  
  private void initTitleBar()
  {
    View titleView = View.inflate(this, R.layout.login_title, null);
    titleTipTv = ((TextView)titleView.findViewById(R.id.tv_title_tip));
    ((ImageView)titleView.findViewById(R.id.iv_title)).setImageResource(R.drawable.register_title);
    titleView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        RegisterActivity.this.onBackPressed();
      }
    });
    setTitleView(titleView);
    setTitleBelowShadeGone();
  }
  
  private void initViews()
  {
    accountEdit = ((ClearEditTextView)findViewById(R.id.et_account));
    passwordEdit = ((ClearEditTextView)findViewById(R.id.et_password));
    verifyCodeEdit = ((ClearEditTextView)findViewById(R.id.et_vericode));
    confirmPasswordEdit = ((ClearEditTextView)findViewById(R.id.et_password_again));
    findViewById(R.id.btn_register).setOnClickListener(this);
    getCodeButton = ((Button)findViewById(R.id.btn_get_code));
    getCodeButton.setOnClickListener(this);
    TextView gotoLoginTv = (TextView)findViewById(R.id.tv_goto_login);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#109a00"));
    SpannableStringBuilder loginText = new SpannableStringBuilder(getString(R.string.user_login));
    // The span covers only the appended login label, not text already in the view.
    loginText.setSpan(colorSpan, 0, loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    gotoLoginTv.append(loginText);
    gotoLoginTv.setOnClickListener(this);
    areaCodeTv = ((TextView)findViewById(R.id.tv_register_area_code));
    areaCodeTv.setOnClickListener(this);
    confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
      {
        // Action 6 is EditorInfo.IME_ACTION_DONE. Pressing Done on the confirm field submits the
        // same registration as the register button, and returning true consumes the action.
        if (actionId == 6)
        {
          String account = PhoneFormatter.formatPhone(RegisterActivity.this.countryArea.getPhoneCode(), RegisterActivity.this.accountEdit.getText().toString());
          RegisterActivity.this.presenter.register(account, RegisterActivity.this.verifyCodeEdit.getText().toString(), RegisterActivity.this.passwordEdit.getText().toString(), RegisterActivity.this.confirmPasswordEdit.getText().toString());
          return true;
        }
        return false;
      }
    });
    countryArea = CountryAreaBean.getDefault();
    // The label is '+' followed by the phone code, so a code of 86 shows as "+86".
    areaCodeTv.setText(String.format("+%s", new Object[] { String.valueOf(countryArea.getPhoneCode()) }));
    // Binding a third-party login only needs the phone and the code
    if (thirdLoginInfo != null)
    {
      // The login link and both password rows are hidden in bind mode.
      findViewById(R.id.tv_goto_login).setVisibility(View.GONE);
      findViewById(R.id.ll_password).setVisibility(View.GONE);
      findViewById(R.id.ll_password_again).setVisibility(View.GONE);
      ((Button)findViewById(R.id.btn_register)).setText(R.string.public_bind);
    }
  }
  
  @Override
  protected int providerStatusBarColor()
  {
    return -10086;
  }
  
  @Override
  protected void setupActivityComponent(AppComponent appComponent)
  {
    // Builds the activity component from the app component and a module wrapping this activity,
    // then injects this activity.
    DaggerRegisterActivityComponent.builder().setAppComponent(appComponent).setModule(new RegisterActivityModule(this)).build().inject(this);
  }
  
  @Override
  public void onBackPressed()
  {
    // When opened with flag "reg", back just closes this screen. Any other or missing flag calls
    // DialogHelper.showExitAppDialog instead.
    if ("reg".equals(getIntent().getStringExtra("flag"))) {
      finish();
    } else {
      DialogHelper.showExitAppDialog(this);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_get_code)
    {
      // The loading indicator is dismissed by onVerifyCodeSent, onCodeSendFailed or
      // showRequestError, whichever the presenter calls.
      showLoading(getString(R.string.public_wait));
      String account = PhoneFormatter.formatPhone(this.countryArea.getPhoneCode(), this.accountEdit.getText().toString());
      // In bind mode the code is requested through submitPassword, otherwise through activateChat.
      // Both receive the area-prefixed account.
      if (thirdLoginInfo != null) {
        this.presenter.submitPassword(account);
      } else {
        this.presenter.activateChat(account);
      }
    }
    else if (id == R.id.btn_register)
    {
      String account = PhoneFormatter.formatPhone(this.countryArea.getPhoneCode(), this.accountEdit.getText().toString());
      // Bind mode sends only account and code. Registration also sends both password fields, which
      // are not compared here.
      if (thirdLoginInfo != null) {
        this.presenter.thirdLoginBind(thirdLoginInfo, account, this.verifyCodeEdit.getText().toString());
      } else {
        this.presenter.register(account, this.verifyCodeEdit.getText().toString(), this.passwordEdit.getText().toString(), this.confirmPasswordEdit.getText().toString());
      }
    }
    else if (id == R.id.tv_goto_login)
    {
      // Finishing after starting login keeps this screen out of the back stack.
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    }
    else if (id == R.id.tv_register_area_code)
    {
      // The area only changes on RESULT_OK with a non-null "BEAN" extra.
      // A cancelled picker leaves the current area in place.
      new ResultFragmentLauncher(this).launchClassWithRandomCode(SelectCountryAreaActivity.class, new ResultFragmentLauncher.ResultCallback()
      {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data)
        {
          if (resultCode == RESULT_OK)
          {
            CountryAreaBean selectedArea = (CountryAreaBean)data.getSerializableExtra("BEAN");
            if (selectedArea != null)
            {
              RegisterActivity.this.countryArea = selectedArea.clone();
              RegisterActivity.this.areaCodeTv.setText(String.format("+%s", new Object[] { String.valueOf(RegisterActivity.this.countryArea.getPhoneCode()) }));
            }
          }
        }
      });
    }
  }
  
  @Override
  public void onCodeSendFailed(String message)
  {
    // Hides the loading indicator and sets the get-code button back to its enabled label so the
    // user can try again.
    hideLoading();
    showMsg(message);
    getCodeButton.setEnabled(true);
    getCodeButton.setText(getString(R.string.register_get_code));
  }
  
  @Override
  public void onRegisterSuccess(String account, long pid, String password)
  {
    hideLoading();
    Intent intent = new Intent(this, RegisterUserInfoActivity.class);
    Bundle extras = new Bundle();
    extras.putString("account", account);
    extras.putLong("pid", pid);
    extras.putString("password", password);
    intent.putExtras(extras);
    // Restores the countdown and button to their starting state before this screen finishes.
    this.countdownSeconds = 180;
    this.getCodeButton.setEnabled(true);
    this.getCodeButton.setText(getString(R.string.register_get_code));
    startActivity(intent);
    finish();
  }
  
  @Override
  public void onVerifyCodeSent()
  {
    hideLoading();
    // toggleTipView flips visibility, so this call shows the tip and the delayed call three
    // seconds later hides it again.
    toggleTipView();
    titleTipTv.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        RegisterActivity.this.toggleTipView();
      }
    }, 3000L);
    // The button stays disabled until the countdown reaches zero. The first tick is posted one
    // second later, so the label first changes then.
    getCodeButton.setEnabled(false);
    verifyCodeEdit.requestFocus();
    KeyboardWatcher.showSoftInput(this, verifyCodeEdit);
    countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000L);
  }
  
  @Override
  protected void initView(Bundle savedInstanceState)
  {
    super.initView(savedInstanceState);
    setContentView(R.layout.activity_register);
    // Read before initTitleBar and initViews, because initViews switches to bind mode on this
    // field.
    thirdLoginInfo = ((ThirdLoginUserInfoBean)getIntent().getSerializableExtra("ThirdLoginUserInfoBean"));
    initTitleBar();
    initViews();
  }
  
  @Override
  public void showRequestError(String message)
  {
    hideLoading();
    showMsg(message);
  }
  
  @Override
  public void showWaiting()
  {
    showLoading(getString(R.string.public_wait));
  }
  
  private void toggleTipView()
  {
    // The tip text includes the account as typed, without
    // the area code.
    if (titleTipTv.getVisibility() != View.VISIBLE)
    {
      // The tip is set from the field's current text each time it is shown.
      titleTipTv.setText(String.format(getString(R.string.user_verify_code_login_tip), new Object[] { accountEdit.getText().toString() }));
      titleTipTv.setVisibility(View.VISIBLE);
    }
    else
    {
      titleTipTv.setVisibility(View.GONE);
    }
  }
}
