/*
 * Collects surname, sex, birthday and an optional SSN for one user id, then submits them through
 * the presenter. The intent's "flag" picks the mode. With "com" it completes an existing profile
 * passed as "userInfo", goes to MainActivity on success, and back logs out. Any other flag means
 * it came from registration with "pid" and "password" extras: success goes to LoginActivity with
 * the password, and back offers to exit the app. onCreate reads the flag before building the
 * title, intent data and views, all of which branch on it.
 */
package com.draralor.vitaphone.activity.user.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.assessment.VitalSignCache;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;
import com.bravitec.frame.app.AppComponent;

import java.util.Calendar;

public class RegisterUserInfoActivity
  extends BaseTitleActivity<RegisterUserInfoPresenter>
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RegisterUserInfoContract.RegisterUserInfoContractView
{
  /**
   * Flag value that selects profile completion. The code compares against the literal "com".
   */
  private static final String FLAG_COMPLETE_INFO = "com";
  private static final String TAG = "RegisterUserInfoActivity";
  TextView birthTv;
  private ContentPopupDialog birthDialog;
  /**
   * Birthday in epoch millis, with 0 meaning none. It is prefilled from userInfo in "com" mode,
   * changed only by the picker, and submitted as is.
   */
  private long birthMillis;
  private String flag = null;
  CheckBox femaleCheckBox;
  CheckBox maleCheckBox;
  private String password;
  private long pid;
  // sex code sent with the profile: "107" male, "108" female
  private String selectedSex = "109";
  ConstraintLayout ssnLayout;
  EditText ssnEdit;
  EditText surnameEdit;
  private UserInfo userInfo;
  
  private void initTitleBar()
  {
    View titleView = View.inflate(this, R.layout.login_title, null);
    ImageView titleImage = (ImageView)titleView.findViewById(R.id.iv_title);
    // Completion mode shows the login title image, and registration mode shows the register one.
    if ("com".equals(flag)) {
      titleImage.setImageResource(R.drawable.login_title);
    } else {
      titleImage.setImageResource(R.drawable.register_title);
    }
    titleView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        RegisterUserInfoActivity.this.onBackPressed();
      }
    });
    setTitleView(titleView);
    setTitleBelowShadeGone();
  }
  
  private void initViews()
  {
    birthDialog = new ContentPopupDialog(this);
    birthDialog.setContentView(R.layout.dialog_register_birthday);
    surnameEdit = ((EditText)findViewById(R.id.et_surname));
    birthTv = ((TextView)findViewById(R.id.tv_birth));
    maleCheckBox = ((CheckBox)findViewById(R.id.cb_male));
    femaleCheckBox = ((CheckBox)findViewById(R.id.cb_female));
    ssnEdit = ((EditText)findViewById(R.id.et_ssn));
    ssnLayout = ((ConstraintLayout)findViewById(R.id.cl_ssn));
    // the SSN row stays hidden: the checked string is always empty
    if (!TextUtils.isEmpty("")) {
      ssnLayout.setVisibility(View.VISIBLE);
    }
    findViewById(R.id.btn_finish).setOnClickListener(this);
    birthTv.setOnClickListener(this);
    maleCheckBox.setOnCheckedChangeListener(this);
    femaleCheckBox.setOnCheckedChangeListener(this);
    TextView gotoLoginTv = (TextView)findViewById(R.id.tv_goto_login);
    // The login link is only offered after registration, so in completion mode it is hidden.
    if (!"com".equals(flag))
    {
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#109a00"));
      SpannableStringBuilder loginText = new SpannableStringBuilder(getString(R.string.user_login));
      loginText.setSpan(colorSpan, 0, loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      gotoLoginTv.append(loginText);
      gotoLoginTv.setOnClickListener(this);
    }
    else
    {
      gotoLoginTv.setVisibility(View.GONE);
    }
    // userInfo is only set in "com" mode, so prefill happens only there. A birthdate of 0 leaves
    // the birth text as laid out.
    if (userInfo != null)
    {
      surnameEdit.setText(userInfo.getFullName());
      birthMillis = userInfo.getBirthdate();
      if (userInfo.getBirthdate() != 0L) {
        birthTv.setText(DateUtils.formatMillis(userInfo.getBirthdate(), "yyyy-MM-dd"));
      }
      // The listeners are already attached, so checking a box here also sets selectedSex through
      // onCheckedChanged. A sex other than "107" or "108" checks neither box.
      if ("107".equals(userInfo.getSex())) {
        maleCheckBox.setChecked(true);
      } else if ("108".equals(userInfo.getSex())) {
        femaleCheckBox.setChecked(true);
      }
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
    DaggerRegisterUserInfoActivityComponent.builder().setAppComponent(appComponent).setModule(new RegisterUserInfoActivityModule(this)).build().inject(this);
  }
  
  @Override
  public void onBackPressed()
  {
    if ("com".equals(flag)) {
      logout();
    } else {
      DialogHelper.showExitAppDialog(this);
    }
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The two boxes act as a radio pair: checking one unchecks the other. The other box's callback
    // then runs with isChecked false and changes nothing.
    switch (button.getId())
    {
    case R.id.cb_female:
      if (isChecked)
      {
        selectedSex = "108";
        maleCheckBox.setChecked(false);
      }
      break;
    case R.id.cb_male:
      if (isChecked)
      {
        selectedSex = "107";
        femaleCheckBox.setChecked(false);
      }
      break;
    default:
      break;
    }
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_finish)
    {
      // Reuses the prefilled userInfo in "com" mode, so fields not edited here keep their values.
      // Firstname is always cleared, and the whole text field becomes the surname.
      if (userInfo == null) {
        userInfo = new UserInfo();
      }
      userInfo.setFirstname("");
      userInfo.setSurname(surnameEdit.getText().toString());
      userInfo.setSex(selectedSex);
      userInfo.setBirthdate(birthMillis);
      userInfo.setPid(pid);
      // The emptiness check is on the untrimmed text. So " ab12 " becomes "AB12", while
      // whitespace-only input passes the check and is stored as "".
      if (!TextUtils.isEmpty(ssnEdit.getText().toString())) {
        userInfo.setSsn(ssnEdit.getText().toString().trim().toUpperCase());
      }
      presenter.submitUserInfo(userInfo);
    }
    else if (id == R.id.tv_birth)
    {
      showBirthPicker();
    }
    else if (id == R.id.tv_goto_login)
    {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_complete_info);
    // flag must be read first, and initIntentData must precede initViews, which prefills from
    // userInfo.
    flag = getIntent().getStringExtra("flag");
    initTitleBar();
    initIntentData();
    initViews();
  }
  
  @Override
  public void onInfoSubmitted()
  {
    hideLoading();
    if (!"com".equals(flag))
    {
      Intent intent = new Intent(this, LoginActivity.class);
      // LoginActivity receives the password that came from registration under "password".
      intent.putExtra("password", password);
      startActivity(intent);
      finish();
    }
    else
    {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }
  
  @Override
  public void showErrorMessage(String message)
  {
    hideLoading();
    showMsg(message);
  }
  
  @Override
  public void showLoadingProgress()
  {
    showLoading(getString(R.string.public_wait));
  }
  
  protected void initIntentData()
  {
    // In "com" mode pid comes from the passed userInfo and stays 0 if there is none. Otherwise pid
    // is 0 when the extra is absent.
    if ("com".equals(flag))
    {
      userInfo = ((UserInfo)getIntent().getSerializableExtra("userInfo"));
      if (userInfo != null) {
        pid = userInfo.getPid();
      }
    }
    else
    {
      pid = getIntent().getLongExtra("pid", 0L);
      password = getIntent().getStringExtra("password");
    }
  }
  
  private void showBirthPicker()
  {
    final ScreenInfo screenInfo = new ScreenInfo(this);
    // A new picker is built over the dialog's content on each open. It starts at birthMillis,
    // which for 0 is the date of epoch 0 in the default time zone.
    final WheelDatePicker datePicker = new WheelDatePicker(birthDialog.getContentLayout(), true);
    datePicker.wheelWidth = screenInfo.getWidth();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(birthMillis);
    // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
    datePicker.setDate(calendar.get(1), calendar.get(2), calendar.get(5));
    birthDialog.show();
    ((Button)birthDialog.getContentLayout().findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        RegisterUserInfoActivity.this.birthDialog.cancel();
      }
    });
    ((Button)birthDialog.getContentLayout().findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        RegisterUserInfoActivity.this.birthDialog.cancel();
        RegisterUserInfoActivity.this.birthMillis = datePicker.getSelectedMillis();
        // 0 means "no birthday set", so a picked epoch date is stored as 1
        if (RegisterUserInfoActivity.this.birthMillis == 0L) {
          RegisterUserInfoActivity.this.birthMillis = 1L;
        }
        RegisterUserInfoActivity.this.birthTv.setText(datePicker.getSelectedText());
      }
    });
  }
  
  private void logout()
  {
    showLoading(getString(R.string.public_wait), true);
    // loginOut runs on an IO thread, and its int result is handled on the main thread.
    Observable.create(new ObservableOnSubscribe<Integer>()
    {
      @Override
      public void subscribe(ObservableEmitter<Integer> emitter)
        throws Exception
      {
        emitter.onNext(Integer.valueOf(VitaPhoneApplication.getVitaInstance().loginOut()));
        emitter.onComplete();
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer()
    {
      @Override
      public void onNext(Object result)
      {
        handleLogoutResult((Integer) result);
      }
      
      public void handleLogoutResult(Integer result)
      {
        // Only 0 counts as success. Then cached vital signs are cleared, the device is
        // disconnected and its info reset, login opens, user info and the stored password are
        // cleared, and this screen finishes. Any other result shows a dialog whose button exits
        // the app.
        if (result.intValue() == 0)
        {
          VitalSignCache.getInstance().clear();
          Intent intent = new Intent(RegisterUserInfoActivity.this, LoginActivity.class);
          VitaPhoneApplication.getVitaInstance().getDevice().disconnect();
          DeviceInfo.getInstance().setConnectState(false);
          DeviceInfo.getInstance().cleanDeviceInfo(DeviceInfo.getInstance());
          RegisterUserInfoActivity.this.startActivity(intent);
          VitaPhoneApplication.getVitaInstance().getUserInfo().cleanUserInfo();
          UserPrefs.setPassword(null);
          RegisterUserInfoActivity.this.finish();
        }
        else
        {
          DialogHelper.showWarnSuggestDialog(RegisterUserInfoActivity.this, RegisterUserInfoActivity.this.getString(R.string.advice_log_out), new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              VitaPhoneApplication.getVitaInstance().exit();
            }
          });
        }
      }
      
      @Override
      public void onError(Throwable throwable)
      {
        // onComplete is not called after onError, so loading is hidden here as well.
        RegisterUserInfoActivity.this.hideLoading();
        DialogHelper.showWarnSuggestDialog(RegisterUserInfoActivity.this, RegisterUserInfoActivity.this.getString(R.string.advice_log_out), new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            VitaPhoneApplication.getVitaInstance().exit();
          }
        });
      }
      
      @Override
      public void onComplete()
      {
        RegisterUserInfoActivity.this.hideLoading();
      }
      
      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable disposable) {}
    });
  }
}
