/*
 * Resets a password with a verification code. The screen collects phone, area code, code and two
 * passwords, and passes them to the injected presenter, which reports back through the View
 * interface. Requesting a code shows loading. On success a tip shows for three seconds, the button
 * is disabled, and a handler counts down once per second before re-enabling it. The chosen country
 * area is shared state, read whenever a phone number is built and replaced when the area picker
 * returns. A successful reset arrives as hideProgress, which shows a dialog and closes the screen
 * two seconds later.
 */
package com.draralor.vitaphone.activity.user.password;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.user.login.SelectCountryAreaActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CountryAreaBean;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;
import com.draralor.vitaphone.util.PhoneFormatter;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.ui.widget.ClearEditTextView;

public class ForgetPasswordActivity extends BaseTitleActivity<ForgetPasswordPresenter> implements View.OnClickListener, ForgetPasswordContract.View {
    private static final String TAG = "ForgetPasswordActivity";
    private ClearEditTextView accountEdit;
    private ClearEditTextView passwordEdit;
    private ClearEditTextView confirmPasswordEdit;
    private Button getCodeButton;
    private ClearEditTextView verifyCodeEdit;
    private Button resetButton;
    private TextView areaCodeTv;
    private TextView titleTipTv;

    /**
     * Set from CountryAreaBean.getDefault() in initViews and replaced only by a successful area
     * pick. Both phone builders in onClick combine its phone code with the typed account.
     */
    private CountryAreaBean countryArea;

    /**
     * Seconds left before the get-code button is re-enabled. It is reset to 180 when the countdown
     * reaches zero, so the next send starts again from the top.
     */
    private int countdownSeconds = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, which looks up ids in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initTitleBar();
        initData();
        initViews();
    }

    protected void initData() {
    }

    @Override
    protected int providerStatusBarColor() {
        return -10086;
    }

    /**
     * Builds a custom title from login_title. Its tip view is kept because toggleTitleTip later
     * shows the code-sent hint there.
     */
    private void initTitleBar() {
        View titleView = View.inflate(this, R.layout.login_title, null);
        titleTipTv = (TextView) titleView.findViewById(R.id.tv_title_tip);
        ImageView title = (ImageView) titleView.findViewById(R.id.iv_title);
        title.setImageResource(R.drawable.forget_password_title);

        // The title's left arrow behaves the same as the system back action.
        titleView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleView(titleView);

        setTitleBelowShadeGone();
    }

    private void initViews() {
        accountEdit = (ClearEditTextView) findViewById(R.id.et_account);

        passwordEdit = (ClearEditTextView) findViewById(R.id.et_password);
        confirmPasswordEdit = (ClearEditTextView) findViewById(R.id.et_confirm_password);

        verifyCodeEdit = (ClearEditTextView) findViewById(R.id.et_vericode);

        areaCodeTv = (TextView) findViewById(R.id.tv_area_num);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        // The activity itself handles clicks for get-code, reset, the login link and the area
        // code, dispatching on the view id in onClick.
        getCodeButton.setOnClickListener(this);
        getCodeButton.setText(R.string.register_user_get_vericode);
        resetButton = (Button) findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);

        TextView loginTextView = (TextView) findViewById(R.id.tv_goto_login);
        // Appends the login label, coloured over its full length, to whatever text the layout
        // already gave this view.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#109a00"));
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(getString(R.string.user_login));
        spannableBuilder.setSpan(foregroundColorSpan, 0, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginTextView.append(spannableBuilder);
        loginTextView.setOnClickListener(this);

        countryArea = CountryAreaBean.getDefault();
        // Shown as a plus sign followed by the phone code: a code of 7 displays as +7.
        areaCodeTv.setText(String.format("+%s", countryArea.getPhoneCode()));
        areaCodeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_get_code:
                // Loading is shown before any validation. The presenter hides it through
                // onVerifyCodeFailed or onVerifyCodeSent.
                showLoading(getString(R.string.public_wait));
                // The raw input is combined with the current area code before the presenter
                // validates it.
                String phone = PhoneFormatter.formatPhone(countryArea.getPhoneCode(), accountEdit.getText().toString());
                presenter.requestVerifyCode(phone);
                break;

            case R.id.btn_reset:
                // No loading call here, because the presenter calls showProgress itself.
                String phoneNumber = PhoneFormatter.formatPhone(countryArea.getPhoneCode(), accountEdit.getText().toString());
                presenter.resetPassword(phoneNumber,
                        verifyCodeEdit.getText().toString(), passwordEdit.getText().toString(),
                        confirmPasswordEdit.getText().toString());
                break;

            case R.id.tv_area_num:
                // The picker result comes back through this callback. A cancelled pick or a null
                // BEAN extra leaves the current area unchanged.
                ResultFragmentLauncher fragmentLauncher = new ResultFragmentLauncher(this);
                fragmentLauncher.launchClassWithRandomCode(SelectCountryAreaActivity.class, new ResultFragmentLauncher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            CountryAreaBean bean = (CountryAreaBean) intent.getSerializableExtra("BEAN");
                            if (bean != null) {
                                // A clone of the returned bean is stored, not the returned object
                                // itself.
                                countryArea = bean.clone();
                                areaCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
                            }
                        }
                    }
                });
                break;
            case R.id.tv_goto_login:
                // The login link just closes this screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVerifyCodeSent() {
        hideLoading();
        // 验证码已发送
        toggleTitleTip();
        // toggleTitleTip flips visibility, so this delayed second call hides the tip shown just
        // before it, 3000 ms later.
        titleTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleTitleTip();
            }
        }, HINT_HIDE_DELAY_MS);
        getCodeButton.setEnabled(false);
        verifyCodeEdit.requestFocus();

        KeyboardWatcher.showSoftInput(this, verifyCodeEdit);

        countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
    }

    @Override
    public void onVerifyCodeFailed(String msg) {
        hideLoading();
        // 验证码发送失败
        getCodeButton.setEnabled(true);
        showMsg(msg);
        getCodeButton.setText(R.string.register_user_get_vericode);
    }

    @Override
    public void showProgress() {
        showLoading(getString(R.string.public_wait));
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showMsg(message);
    }

    @Override
    public void hideProgress() {
        hideLoading();
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_Dialog)
                .setView(R.layout.dialog_reset_password_success).setCancelable(false).create();
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                finish();
            }
        }, 2000);
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        ForgetPasswordComponentImpl.builder()
                .setModule(new ForgetPasswordModule(this))
                .setAppComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * When the tip is hidden, shows it with the current account text formatted in. Otherwise hides
     * it.
     */
    private void toggleTitleTip() {
        if (titleTipTv.getVisibility() != View.VISIBLE) {
            titleTipTv.setText(String.format(getString(R.string.user_verify_code_login_tip), accountEdit.getText().toString()));
            titleTipTv.setVisibility(View.VISIBLE);
        } else {
            titleTipTv.setVisibility(View.GONE);
        }
    }

    private static final int COUNTDOWN_MESSAGE = 101;
    private static final long HINT_HIDE_DELAY_MS = 3000;
    /**
     * Counts down on the looper of the thread that created the activity. Each tick at a nonzero
     * value decrements, posts the next tick one second later, and shows the number plus the
     * seconds label. From 180 the ticks show 179 down to 0. The tick after 0 resets to 180 and
     * re-enables the button, about 181 seconds after the code was sent.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_MESSAGE) {
                // 倒计时结束
                if (countdownSeconds == 0) {
                    // The reset keeps the next successful send starting from 180.
                    countdownSeconds = 180;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.register_get_code));
                } else {
                    countdownSeconds--;
                    // The next tick is posted before the text changes, which keeps the one-second
                    // spacing.
                    countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
                    getCodeButton.setText(countdownSeconds + getString(R.string.public_sceond));
                }
            }
        }
    };
}
