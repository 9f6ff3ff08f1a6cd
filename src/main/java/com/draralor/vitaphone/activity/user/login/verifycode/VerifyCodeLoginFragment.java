/*
 * Drives a phone-number and SMS-code login screen. It restores the saved username into an area
 * code and local number, asks the presenter to send a code, and logs in or registers with the
 * formatted number and the typed code. Presenter callbacks from LoginContract.LoginView update the
 * UI, and a Handler runs a 180-tick resend countdown and the post-login step. Code-send results
 * are posted to EventBus as VerifyCodeTipEvent. countryArea is shared state: initView, the area
 * picker callback and onLoginSuccess set it, and every send or login call formats the number with
 * its phone code.
 */
package com.draralor.vitaphone.activity.user.login.verifycode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.adapter.LoginUserInfoAdapter;
import com.draralor.vitaphone.activity.user.login.LoginContract;
import com.draralor.vitaphone.activity.user.login.LoginModule;
import com.draralor.vitaphone.activity.user.login.LoginPresenter;
import com.draralor.vitaphone.activity.user.login.SelectCountryAreaActivity;
import com.draralor.vitaphone.activity.user.login.event.VerifyCodeTipEvent;
import com.draralor.vitaphone.activity.user.password.ForgetPasswordActivity;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.bean.CountryAreaBean;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.sync.KeyboardWatcher;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;
import com.draralor.vitaphone.util.PhoneFormatter;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.ListPopupWindow;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.ui.BasePresenterFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class VerifyCodeLoginFragment extends BasePresenterFragment<LoginPresenter> implements LoginContract.LoginView {
    @BindView(R.id.cetv_verify_code_login_account)
    AppCompatEditText mAccountCetv;
    @BindView(R.id.tv_area_num)
    TextView mAreaCodeTv;
    @BindView(R.id.tv_verify_code_login_get_verify_code)
    TextView mGetVerifyCodeTv;
    @BindView(R.id.cetv_verify_code_login_code)
    AppCompatEditText mVerifyCodeCetv;
    @BindView(R.id.bt_login)
    Button mLoginBt;
    @BindView(R.id.tv_third_login_wechat)
    TextView mWeChat;
    @BindView(R.id.tv_third_login_qq)
    TextView mQQ;
    @BindView(R.id.tv_register)
    TextView mRegisterTv;
    @BindView(R.id.iv_show_login_account)
    ImageView mShowLoginAccountIv;

    /**
     * Saved account that onResume logs in with whenever it is non-null. No code in this class
     * assigns the field.
     */
    public LoginUserInfoBean userInfo;
    private static final int MSG_COUNTDOWN = 101;
    private static final int MSG_LOGIN = 102;
    /**
     * Seconds left before the resend button re-enables. The handler decrements it once per second
     * and resets it to 180 once it reaches 0.
     */
    private int countdown = 180;
    /**
     * Never null after initView, because both of its branches assign it.
     */
    private CountryAreaBean countryArea;
    private PopupWindow accountPopup;
    /**
     * Set before opening the area picker so that the next onResume, on returning from it, skips
     * the automatic saved-account login.
     */
    private boolean selectingArea = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_verify_code_login;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);

        // parseNumber's pair gives the area code (first) and the local number (second). For
        // example, first = 44 shows "+44", and second fills the account field only if the whole
        // username passes isValidPhone.
        String username = UserPrefs.getUsername();
        if (!TextUtils.isEmpty(username)) {
            Pair<Integer, String> pair = PhoneFormatter.parseNumber(username);
            mAreaCodeTv.setText(String.format("+%s", String.valueOf(pair.first)));
            countryArea = new CountryAreaBean(pair.first);
            if (!TextUtils.isEmpty(pair.second) && PhoneUtils.isValidPhone(username)) {
                mAccountCetv.setText(pair.second);
            }
        } else {
            countryArea = CountryAreaBean.getDefault();
            mAreaCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
        }

        // Pressing Done on the code keyboard runs the same formatted-number login as the login
        // button. Returning true consumes the action; other actions fall through to default
        // handling.
        mVerifyCodeCetv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String account = PhoneFormatter.formatPhone(countryArea.getPhoneCode(), mAccountCetv.getText().toString());
                    presenter.registerAndLogin(account, mVerifyCodeCetv.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mAccountCetv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit to the account field closes an open saved-account popup, including the
            // setText in onLoginSuccess. initView's setText runs before this watcher is added, so
            // it does not close the popup.
            @Override
            public void afterTextChanged(Editable s) {
                if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            }
        });
    }

    // R.id values of the clickable views
    @OnClick({R.id.bt_login, R.id.tv_verify_code_login_get_verify_code, R.id.tv_third_login_wechat,
            R.id.tv_third_login_qq, R.id.tv_register, R.id.tv_verify_code_login_forget_password,
            R.id.cetv_verify_code_login_account, R.id.rl_show_login_account, R.id.tv_area_num})
    void doClick(View view) {
        // Clicks on the account field are listed in @OnClick but match no case, so they do nothing
        // here.
        switch (view.getId()) {
            case R.id.tv_verify_code_login_get_verify_code:
                String account = PhoneFormatter.formatPhone(countryArea.getPhoneCode(), mAccountCetv.getText().toString());
                presenter.sendVerifyCode(account);
                // Disabled at once so this view cannot request a second code. onVerifyCodeFailed
                // or the end of the countdown re-enables it.
                mGetVerifyCodeTv.setEnabled(false);
                break;
            case R.id.bt_login:
                String phone = PhoneFormatter.formatPhone(countryArea.getPhoneCode(), mAccountCetv.getText().toString());
                presenter.registerAndLogin(phone, mVerifyCodeCetv.getText().toString());
                break;
            case R.id.tv_register:
                Intent mIntent = new Intent(getActivity(), RegisterActivity.class);
                mIntent.putExtra("flag", "reg");
                startActivity(mIntent);
                break;
            case R.id.tv_third_login_wechat:
                presenter.thirdPartyLogin(1);
                break;
            case R.id.tv_third_login_qq:
                presenter.thirdPartyLogin(2);
                break;
            case R.id.tv_verify_code_login_forget_password:
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                break;
            case R.id.tv_area_num:
                selectingArea = true;
                ResultFragmentLauncher launcher = new ResultFragmentLauncher(getActivity());
                launcher.launchClassWithRandomCode(SelectCountryAreaActivity.class, new ResultFragmentLauncher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // Only an OK result with a non-null bean replaces countryArea, so
                        // cancelling the picker keeps the previous area.
                        if (resultCode == Activity.RESULT_OK) {
                            CountryAreaBean bean = (CountryAreaBean) data.getSerializableExtra("BEAN");
                            if (bean != null) {
                                countryArea = bean.clone();
                                mAreaCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
                            }
                        }
                    }
                });
                break;
            case R.id.rl_show_login_account:
                presenter.loadLoginHistory(12);
                break;
        }
    }

    @Override
    public void showLoginLoading() {
        showLoading("", true);
        // Blocks duplicate login taps while a request runs. showLoginError and MSG_LOGIN re-enable it.
        mLoginBt.setEnabled(false);
    }

    @Override
    public void showLoginError(String errorMsg) {
        // Clears loading and re-enables the login button that showLoginLoading disabled, then
        // shows the presenter's message.
        hideLoading();
        mLoginBt.setEnabled(true);
        showMsg(errorMsg);
    }

    @Override
    public void finishLogin() {
        // Goes through the handler so that re-enabling the button and navigation run on the
        // handler's looper, after any messages already queued.
        handler.sendEmptyMessage(MSG_LOGIN);
    }

    @Override
    public void onVerifyCodeSent() {
        hideLoading();
        // The event carries true and the raw account text, without the area code. The failure path
        // posts false with an empty string.
        EventBus.getDefault().post(new VerifyCodeTipEvent(true, mAccountCetv.getText().toString()));
        // Focus and the keyboard move to the code field only while the fragment is visible.
        if (isVisible) {
            mVerifyCodeCetv.requestFocus();
            KeyboardWatcher.showSoftInput(getActivity(), mVerifyCodeCetv);
        }
        // Starts the resend countdown, with the first tick one second later.
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    @Override
    public void onVerifyCodeFailed(String errorMsg) {
        hideLoading();
        showMsg(errorMsg);
        EventBus.getDefault().post(new VerifyCodeTipEvent(false, ""));
        mGetVerifyCodeTv.setEnabled(true);
        mGetVerifyCodeTv.setText(getString(R.string.register_get_code));
    }

    @Override
    protected void setupFragmentComponent(AppComponent appComponent) {
        VerifyCodeLoginComponentImpl.builder()
                .setAppComponent(appComponent)
                .setLoginModule(new LoginModule(this))
                .build()
                .inject(this);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Timeline after onVerifyCodeSent: tick 1 at about 1 s shows 179, and tick 180
                    // shows 0. Tick 181 finds 0, resets to 180 and re-enables the button, about
                    // 181 s after sending.
                    if (countdown == 0) {
                        countdown = 180;
                        mGetVerifyCodeTv.setEnabled(true);
                        mGetVerifyCodeTv.setText(getString(R.string.register_get_code));
                        return;
                    }
                    countdown--;
                    // The next tick is scheduled before the text update. The chain ends only at
                    // the zero branch or when onDestroy removes pending ticks.
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    mGetVerifyCodeTv.setText(countdown + getString(R.string.public_sceond));
                    break;
                case MSG_LOGIN:
                    // Re-enables the button that showLoginLoading disabled, then hands off to the
                    // presenter.
                    mLoginBt.setEnabled(true);
                    presenter.navigateAfterLogin();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the countdown stops touching views after destruction.
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    public void showUserList(final ArrayList<LoginUserInfoBean> userInfos) {
        // Does nothing while the activity is finishing. Otherwise each call toggles the popup: an
        // open one closes with the arrow pointing down, and a closed one is rebuilt from the given
        // list and shown with the arrow up.
        if (!getActivity().isFinishing()) {
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
                mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_down);
            } else {
                LoginUserInfoAdapter _adapter = new LoginUserInfoAdapter(getActivity(), userInfos, false);
                accountPopup = new ListPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, _adapter, new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A position outside the list, or a null entry, shows an error message
                        // instead of logging in.
                        if (userInfos != null && position < userInfos.size()) {
                            LoginUserInfoBean userInfo = userInfos.get(position);
                            if (userInfo != null) {
                                presenter.loginWithSavedAccount(userInfo);
                                return;
                            }
                        }
                        showMsg(R.string.user_login_user_info_error);
                    }
                }, new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Only the state equal to AbsListView's touch-scroll constant hides the
                        // keyboard; other scroll states leave it as is.
                        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == newState) {
//隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
                // Marks the popup as needing the keyboard and resizes the window for it. Outside
                // touches do not close it, so it closes through the toggle, an account edit,
                // onLoginComplete or onInvisible.
                accountPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                accountPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                accountPopup.setOutsideTouchable(false);
                // Opens below the account field with a 2-pixel vertical offset.
                accountPopup.showAsDropDown(mAccountCetv, 0, 2);
                mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_up);
            }
        }
    }

    @Override
    public void onLoginSuccess(String account, String password) {
        // Restores the area code and number from the account the same way initView does from the
        // saved username.
        if (!TextUtils.isEmpty(account)) {
            Pair<Integer, String> pair = PhoneFormatter.parseNumber(account);
            mAreaCodeTv.setText(String.format("+%s", String.valueOf(pair.first)));
            countryArea = new CountryAreaBean(pair.first);
            if (!TextUtils.isEmpty(pair.second) && PhoneUtils.isValidPhone(account)) {
                mAccountCetv.setText(pair.second);
            }
        } else {
            countryArea = CountryAreaBean.getDefault();
            mAreaCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the area picker clears the flag and skips the saved-account login once.
        if (selectingArea) {
            selectingArea = false;
            return;
        }

        // Otherwise every resume with a non-null userInfo starts a saved-account login again.
        if (userInfo != null) {
            presenter.loginWithSavedAccount(userInfo);
        }
    }

    @Override
    public void onLoginComplete() {
        // Posts a plain String event, then closes any open account popup.
        EventBus.getDefault().post("loginFailFromLoginUserManager");
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Closing the popup when the page becomes invisible keeps it from showing over other
        // content, and the arrow is reset to match.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_down);
        }
    }

    @Override
    public void onThirdLoginSuccess(ThirdLoginUserInfoBean thirdLoginUserInfoBean) {
        hideLoading();
        // Opens registration with the third-party result bean and the same "reg" flag that the
        // register link uses.
        Intent mIntent = new Intent(getContext(), RegisterActivity.class);
        mIntent.putExtra("ThirdLoginUserInfoBean", thirdLoginUserInfoBean);
        mIntent.putExtra("flag", "reg");
        startActivity(mIntent);
    }
}
