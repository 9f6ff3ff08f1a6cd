/*
 * Shows whether WeChat and QQ accounts are linked to the user and lets them link one through UMeng
 * social authorization. On start it requests the existing bindings, and the reply marks each
 * linked platform's status text. Tapping an unlinked row runs getPlatformInfo, whose listener
 * turns the returned profile into a loginAfterThirdBind request. Both server replies arrive in
 * response, told apart by urlId. Leaving the screen goes through navigateAfterBind, which first
 * forwards to login or main when the screen was opened with isComplete; authInProgress is shared
 * between the listener and onResume to clear the loading indicator.
 */
package com.draralor.vitaphone.activity.archives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.bean.ThirdAccountBean;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.ui.BasePresenterActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

/**
 * 关联第三方帐号Activity
 */
public class RelatedThirdAccountActivity extends BasePresenterActivity implements ResponseCodes {
    @BindView(R.id.tv_related_third_account_wechat_status)
    TextView tvWechatStatus;
    @BindView(R.id.tv_related_third_account_qq_status)
    TextView tvQQStatus;

    ApiClient presenter;

    ArrayList<ThirdAccountBean> thirdAccounts = new ArrayList<ThirdAccountBean>();
    boolean complete; //是否为绑定完成跳转过来
    /**
     * Read from the intent's "flag" extra; navigateAfterBind opens MainActivity only when it
     * equals "com", so null or any other value leads to LoginActivity.
     */
    String loginFlag;
    String password; //保存密码
    /**
     * Set in onStart and cleared by every other listener callback and by onResume, so a pending
     * authorization does not leave the loading indicator up.
     */
    boolean authInProgress = false;
    /**
     * Receives the outcome of getPlatformInfo started from doClick; only onComplete leaves the
     * loading indicator showing, because response hides it when the bind request returns.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            authInProgress = true;
            showLoading(getString(R.string.public_wait));
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            authInProgress = false;
            //gender  1为男  2为女
            int gender = 0;
            // A missing or other gender value leaves 0; for example data without a "gender" key
            // yields null, which equals neither literal.
            if ("男".equals(data.get("gender"))) {
                gender = 1;
            } else if ("女".equals(data.get("gender"))) {
                gender = 2;
            } else {
                gender = 0;
            }
            //type 1=微信 2=qq
            int logintype = -1;
            // Any platform name other than the two matched keeps logintype at -1 and the request
            // is still sent.
            if ("QQ".equalsIgnoreCase(platform.getName())) {
                logintype = 2;
            } else if ("wxsession".equalsIgnoreCase(platform.getName())) {
                logintype = 1;
            }

            // The uid is passed as both the first and last argument and the tenth is an empty
            // string; the reply comes back in response under R.string.loginAfterThirdBind.
            presenter.loginAfterThirdBind(
                    data.get("uid")
                    , logintype
                    , data.get("name")
                    , gender
                    , data.get("city")
                    , data.get("country")
                    , data.get("province")
                    , data.get("profile_image_url")
                    , data.get("language")
                    , ""
                    , data.get("uid"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            authInProgress = false;
            hideLoading();
            // Only an error whose message contains "2008" gets a platform-specific message, and
            // then a platform other than QQ or wxsession shows nothing.
            if (throwable.getMessage().contains("2008")) {
                if ("QQ".equalsIgnoreCase(platform.getName())) {
                    showMsg(getString(R.string.QQ_login_uninstall));
                } else if ("wxsession".equalsIgnoreCase(platform.getName())) {
                    showMsg(getString(R.string.wechat_login_uninstall));
                }
            } else {
                showMsg(getString(R.string.related_third_account_fail));
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            authInProgress = false;
            hideLoading();
            showMsg(getString(R.string.third_login_cancel));
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_related_third_account;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so a screen opened with isComplete still forwards
        // to login or main.
        navigateAfterBind();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        presenter = new ApiClient(this);
        complete = getIntent().getBooleanExtra("isComplete", false);
        loginFlag = getIntent().getStringExtra("flag");
        password = getIntent().getStringExtra("password");
        // This loading indicator is hidden in response when getThirdBindInfo returns, whatever its
        // code.
        showLoading(getString(R.string.loading));
        presenter.getThirdBindInfo();
        if (complete) {
            getWindow().setBackgroundDrawableResource(R.color.related_third_account_bg_color);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @OnClick({R.id.ll_related_third_account_wechat, R.id.ll_related_third_account_qq, R.id.iv_related_third_account_cancel})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.ll_related_third_account_wechat:
                // A row whose status text already matches is_related, compared ignoring case,
                // counts as linked and the tap does nothing.
                if (!tvWechatStatus.getText().toString().equalsIgnoreCase(getString(R.string.is_related))) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case R.id.ll_related_third_account_qq:
                if (!tvQQStatus.getText().toString().equalsIgnoreCase(getString(R.string.is_related))) {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);

                }
                break;
            case R.id.iv_related_third_account_cancel:
                navigateAfterBind();
                break;
            default:
                break;
        }
    }

    /**
     * Shared exit path: with complete false it only finishes with the slide animation; otherwise
     * it first starts LoginActivity, passing password, or MainActivity, depending on loginFlag.
     */
    private void navigateAfterBind() {
        if (complete) {
            if (!"com".equals(loginFlag)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("password", password);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }
        this.finish();
        this.overridePendingTransition(R.anim.activity_open_enter, R.anim.push_buttom_out);
    }

    @Override
    public void response(int responseCode, Object model, int urlId, int connectionId) {
        // urlId tells the two requests apart by their string resource id.
        if (R.string.getThirdBindInfo == urlId) {
            hideLoading();
            // 0为成功
            if (responseCode == 0) {
                if (model != null) {
                    try {
                        // Each parsed entry marks one row: logintype 1 the WeChat row, 2 the QQ
                        // row, any other value neither.
                        ArrayList<ThirdAccountBean> thirdAccounts = (ArrayList<ThirdAccountBean>) JsonUtils.fromJsonList(model.toString(), ThirdAccountBean.class);
                        for (ThirdAccountBean thirdAccount : thirdAccounts) {
                            if (1 == thirdAccount.getLogintype()) {
                                tvWechatStatus.setText(R.string.is_related);
                            } else if (2 == thirdAccount.getLogintype()) {
                                tvQQStatus.setText(R.string.is_related);
                            }
                        }
                        // With complete set, two or more entries make the screen leave at once,
                        // while one or zero keep it open for linking.
                        if (complete && thirdAccounts.size() > 1) {
                            navigateAfterBind();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMsg(ApiException.getErrorMessage(RelatedThirdAccountActivity.this, 1006));
                        navigateAfterBind();
                    }
                }
            } else if (661 == responseCode) {
                showMsg(R.string.related_third_account_cannot);
                navigateAfterBind();
            } else {
                showMsg(ApiException.getErrorMessage(RelatedThirdAccountActivity.this, responseCode));
                navigateAfterBind();
            }
        } else if (R.string.loginAfterThirdBind == urlId) {
            hideLoading();
            if (responseCode == 0) {
                showMsg(R.string.related_third_account_success);
                // type 1=微信 2=qq
                if (2 == connectionId) {
                    tvQQStatus.setText(R.string.is_related);
                } else {
                    tvWechatStatus.setText(R.string.is_related);
                }
            } else if (660 == responseCode) {
                showMsg(R.string.related_third_account_cannot);
            } else {
                showMsg(ApiException.getErrorMessage(RelatedThirdAccountActivity.this, responseCode));
            }
        }
    }

        @Override
        protected void onResume() {
            super.onResume();
            // Covers a return to the screen while an authorization is still marked in progress, so
            // the indicator shown in onStart is removed.
            if (authInProgress) {
                authInProgress = false;
                hideLoading();
            }
        }

    /**
     * 调用回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 第三方授权回调交给UMShareAPI处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }
}
