/*
 * Account-and-password login screen. The user picks a phone area and types a number and password,
 * or picks a saved account from a dropdown. The injected LoginPresenter does the login and calls
 * back through the LoginView methods here. initView fills the area code and number from the saved
 * username, onResume runs a one-time automatic login from the password or userInfo fields, and
 * finishLogin hands navigation to a Handler message. countryArea is shared by every path that
 * builds or shows the account, and accountPopup by every path that opens or closes the dropdown.
 */
package com.draralor.vitaphone.activity.user.login.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.adapter.LoginUserInfoAdapter;
import com.draralor.vitaphone.activity.user.login.LoginContract;
import com.draralor.vitaphone.activity.user.login.LoginModule;
import com.draralor.vitaphone.activity.user.login.LoginPresenter;
import com.draralor.vitaphone.activity.user.login.SelectCountryAreaActivity;
import com.draralor.vitaphone.activity.user.password.ForgetPasswordActivity;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.bean.CountryAreaBean;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.bean.ThirdLoginUserInfoBean;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;
import com.draralor.vitaphone.util.PhoneFormatter;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.ListPopupWindow;
import com.bravitec.frame.app.AppComponent;
import com.bravitec.frame.ui.BasePresenterFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 帐号密码登录
 */
public class AccountPasswordLoginFragment extends BasePresenterFragment<LoginPresenter> implements LoginContract.LoginView {
    /**
     * Layout views; initView already reads mRememberCb, mAccountCetv and mPhoneCodeTv, so they
     * must be assigned before initView runs.
     */
    AppCompatEditText mAccountCetv;
    AppCompatEditText mPasswordCetv;
    Button mLoginBt;
    TextView mWeChat;
    TextView mQQ;
    TextView mRegisterTv;
    CheckBox mRememberCb;
    ImageView mShowLoginAccountIv;
    TextView mPhoneCodeTv;

    /**
     * Set by LoginActivity: a stored password (splash auto-login) or a saved account (change user).
     * onResume logs in with it once.
     */
    public String password;
    /**
     * Read together with password in onResume: when both are set the password wins, and userInfo
     * stays until a later onResume finds password empty.
     */
    public LoginUserInfoBean userInfo;
    /**
     * The only message code the handler acts on.
     */
    private static final int MSG_LOGIN = 102;
    /**
     * Area whose phone code prefixes the typed number; both branches of onLoginSuccess set it, and
     * initView calls onLoginSuccess, so getAccount can dereference it afterwards.
     */
    private CountryAreaBean countryArea;
    /**
     * Saved-account dropdown; null until the first showUserList, then replaced each time it is
     * opened.
     */
    private PopupWindow accountPopup;
    /**
     * Set when the area picker is opened so that the onResume after its return skips the automatic
     * login check once.
     */
    private boolean selectingArea = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_account_password_login;
    }

    /**
     * Restores the remember-password choice, then passes the saved username to onLoginSuccess with
     * a null password, which sets the area and number but leaves the password field alone.
     */
    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        mRememberCb.setChecked(UserPrefs.isSavePassword());
        onLoginSuccess(UserPrefs.getUsername(), null);
    }

    void doClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // The account sent is the typed number joined with the chosen area code by
                // getAccount; the password goes as typed.
                presenter.login(getAccount(), mPasswordCetv.getText().toString());
                break;
            case R.id.tv_register:
            case R.id.tv_register_measure:
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // Same "reg" flag that onThirdLoginSuccess sends, but without a third-party bean.
                intent.putExtra("flag", "reg");
                startActivity(intent);
                break;
            case R.id.tv_third_login_wechat:
                presenter.thirdPartyLogin(1);
                break;
            case R.id.tv_third_login_qq:
                presenter.thirdPartyLogin(2);
                break;
            case R.id.tv_account_password_login_forget_password:
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                break;
            case R.id.tv_area_num:
                selectingArea = true;
                // The picker's result comes back through this callback; a cancelled pick or a
                // missing "BEAN" extra keeps the current area. Example: an area with phone code 49
                // shows "+49".
                new ResultFragmentLauncher(getActivity()).launchClassWithRandomCode(SelectCountryAreaActivity.class, new ResultFragmentLauncher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            CountryAreaBean bean = (CountryAreaBean) data.getSerializableExtra("BEAN");
                            if (bean != null) {
                                countryArea = bean.clone();
                                mPhoneCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
                            }
                        }
                    }
                });
                break;
            case R.id.rl_show_login_account:
                // The presenter's answer arrives in showUserList, which also closes the dropdown
                // when it is already open.
                presenter.loadLoginHistory(11);
                break;
            case R.id.cetv_account_password_login_account:
                // Tapping the account field while the dropdown is open only closes it and turns
                // the arrow back down.
                if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                    mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_down);
                }
                break;
        }
    }

    /**
     * Saves the remember-password choice on every toggle, not at login time.
     */
    void checkChanged(Checkable checkable) {
        UserPrefs.setSavePassword(checkable.isChecked());
    }

    /**
     * Needs countryArea to be set; the joining of code and number is left to PhoneFormatter.
     */
    private String getAccount() {
        return PhoneFormatter.formatPhone(countryArea.getPhoneCode(), mAccountCetv.getText().toString());
    }

    /**
     * Builds the injection component with this fragment as the LoginModule's view and injects
     * presenter, which every click and callback below uses.
     */
    @Override
    protected void setupFragmentComponent(AppComponent appComponent) {
        DaggerAccountPasswordLoginComponent.builder()
                .appComponent(appComponent)
                .loginModule(new LoginModule(this))
                .build()
                .inject(this);
    }

    /**
     * Bound to the looper of the thread that creates the fragment. finishLogin posts MSG_LOGIN
     * here, so re-enabling the login button and navigating run as a later message rather than
     * inside the presenter's call.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOGIN) {
                mLoginBt.setEnabled(true);
                presenter.navigateAfterLogin();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the area picker consumes the flag and does nothing else.
        if (selectingArea) {
            selectingArea = false;
            return;
        }
        if (!TextUtils.isEmpty(password)) {
            // Logs in with the stored username as saved, not with the typed field reformatted by
            // getAccount.
            String account = UserPrefs.getUsername();
            mPasswordCetv.setText(password);
            // Cleared before the login call so that a later onResume does not log in again.
            password = null;
            presenter.login(account, mPasswordCetv.getText().toString());
        } else if (userInfo != null) {
            LoginUserInfoBean bean = userInfo;
            // Cleared first for the same reason as password.
            userInfo = null;
            presenter.loginWithSavedAccount(bean);
        }
    }

    /**
     * Disables the login button until showLoginError or the MSG_LOGIN message enables it again, so
     * a second tap cannot start another login.
     */
    @Override
    public void showLoginLoading() {
        showLoading("", true);
        mLoginBt.setEnabled(false);
    }

    @Override
    public void showLoginError(String errorMsg) {
        hideLoading();
        mLoginBt.setEnabled(true);
        showMsg(errorMsg);
        // Takes away the auto-login / change-user page state of LoginActivity.
        EventBus.getDefault().post("loginFailFromLoginUserManager");
    }

    @Override
    public void finishLogin() {
        handler.sendEmptyMessage(MSG_LOGIN);
    }

    @Override
    public void onVerifyCodeSent() {
    }

    /**
     * A failed verify code is handled as a failed login, including the EventBus post.
     */
    @Override
    public void onVerifyCodeFailed(String errorMsg) {
        showLoginError(errorMsg);
    }

    @Override
    public void showUserList(final ArrayList<LoginUserInfoBean> userInfos) {
        // No dropdown is shown over a finishing activity.
        if (getActivity().isFinishing()) {
            return;
        }
        // A second request while the dropdown is open acts as a toggle: it closes the dropdown
        // without rebuilding it.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_down);
            return;
        }
        LoginUserInfoAdapter adapter = new LoginUserInfoAdapter(getActivity(), userInfos, false);
        accountPopup = new ListPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks the position against the list the dropdown was built with; a null list,
                // an out-of-range position or a null entry shows an error and leaves the dropdown
                // open.
                if (userInfos != null && position < userInfos.size() && userInfos.get(position) != null) {
                    accountPopup.dismiss();
                    presenter.loginWithSavedAccount(userInfos.get(position));
                    return;
                }
                showMsg(R.string.user_login_user_info_error);
            }
        }, null);
        accountPopup.setOutsideTouchable(false);
        // Opens directly under the account field, 2 px down; the arrow turns up while it is open.
        accountPopup.showAsDropDown(mAccountCetv, 0, 2);
        mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_up);
    }

    /**
     * Splits the account with PhoneFormatter.parseNumber into an area code (first) and a local
     * number (second). The area is always replaced. The number field is only overwritten when the
     * local part is non-empty and PhoneUtils accepts the whole account; otherwise it keeps its
     * text. An empty account falls back to CountryAreaBean.getDefault(). The password field
     * changes only for a non-empty password, so initView's null leaves it untouched.
     */
    @Override
    public void onLoginSuccess(String account, String password) {
        if (!TextUtils.isEmpty(account)) {
            Pair<Integer, String> pair = PhoneFormatter.parseNumber(account);
            countryArea = new CountryAreaBean(pair.first);
            if (!TextUtils.isEmpty(pair.second) && PhoneUtils.isValidPhone(account)) {
                mAccountCetv.setText(pair.second);
            }
        } else {
            countryArea = CountryAreaBean.getDefault();
        }
        mPhoneCodeTv.setText(String.format("+%s", String.valueOf(countryArea.getPhoneCode())));
        if (!TextUtils.isEmpty(password)) {
            mPasswordCetv.setText(password);
        }
    }

    /**
     * Posts the same event as showLoginError and closes the dropdown.
     */
    @Override
    public void onLoginComplete() {
        EventBus.getDefault().post("loginFailFromLoginUserManager");
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * Closes the dropdown when the fragment stops being visible, so it does not stay over another
     * page.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            mShowLoginAccountIv.setImageResource(R.drawable.arrow_gray_down);
        }
    }

    /**
     * A third-party login result opens registration with the bean under the
     * "ThirdLoginUserInfoBean" key and the same "reg" flag as the register button.
     */
    @Override
    public void onThirdLoginSuccess(ThirdLoginUserInfoBean thirdLoginUserInfoBean) {
        hideLoading();
        Intent intent = new Intent(getContext(), RegisterActivity.class);
        intent.putExtra("ThirdLoginUserInfoBean", thirdLoginUserInfoBean);
        intent.putExtra("flag", "reg");
        startActivity(intent);
    }
}
