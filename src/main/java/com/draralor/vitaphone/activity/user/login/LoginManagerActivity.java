/*
 * Runs a second two-tab login screen, with password login on page 0 and verify-code login on page
 * 1. It has the same title tip, back-key exit dialog and cleanup of other activities as
 * LoginActivity. It takes no saved user info and registers no change-user callback. onResume
 * therefore only chooses between auto-login, password loading and plain content, based on the
 * password and "from" extras. A verify-code tip from EventBus shows only on page 1 and is hidden
 * three seconds after the latest event.
 */
package com.draralor.vitaphone.activity.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.user.login.event.VerifyCodeTipEvent;
import com.draralor.vitaphone.activity.user.login.password.AccountPasswordLoginFragment;
import com.draralor.vitaphone.activity.user.login.verifycode.VerifyCodeLoginFragment;
import com.draralor.vitaphone.base.BaseTabFragmentActivity;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.ui.widget.pagestate.EmptyCallback;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginManagerActivity extends BaseTabFragmentActivity   {
    private static final String TAG = LoginManagerActivity.class.getSimpleName();

    private static final long TIP_DELAY_MS = 3000;
    private static final int MSG_HIDE_TIP = 1001;
    private static final int MSG_SHOW_SUCCESS = 1002;

    private TextView tipView;

    private VerifyCodeTipEvent verifyCodeEvent;
    private AccountPasswordLoginFragment passwordFragment;
    private VitaPhoneApplication application;


    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            // This message is queued only after an event has been stored, so verifyCodeEvent is
            // non-null here. Clearing showTip keeps later page switches from showing the tip
            // again.
            case MSG_HIDE_TIP:
                tipView.setVisibility(View.GONE);
                verifyCodeEvent.setShowTip(false);
                break;
            case MSG_SHOW_SUCCESS:
                mLoadService.showSuccess();
                break;
        }
        super.handlerMessage(msg);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        application = (VitaPhoneApplication) getApplication();
        List<Activity> activities = application.getAllActivity();
        //销毁除自身以外的所有Activity
        for (Activity activity : activities) {
            if (!(activity instanceof LoginManagerActivity)) {
                activity.finish();
            }
        }

        View view = View.inflate(this, R.layout.login_title, null);
        tipView =(TextView) view.findViewById(R.id.tv_title_tip);
        view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleView(view);
        setTitleBelowShadeGone();

        llHeaderContainer.setBackgroundResource(R.drawable.bg_base_login);
        scrollerView.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);

        // onResume can show only these callbacks; this screen has no change-user callback. Reload
        // does nothing.
        mLoadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new PasswordLoadingCallback())
                .addCallback(new AutoLoginCallback())
                .build()
                .register(this, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                    }
                });


    }

    /**
     * 显示提示信息。
     *
     * @param event 验证码提示信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVerifyCodeEvent(VerifyCodeTipEvent event) {
        this.verifyCodeEvent = event;

        updateTipView();

        // 移除未执行的隐藏提示消息
        mHandler.removeMessages(MSG_HIDE_TIP);
        // Each new event restarts the countdown. An event at 0 s followed by another at 2 s keeps
        // the tip up until 5 s.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, TIP_DELAY_MS);
    }

    /**
     * 更新提示布局
     */
    private void updateTipView() {
        // The tip text is set whenever showTip is true, but it is visible only while page 1, the
        // verify-code tab, is current. Page changes call this again to show or hide it.
        if (null != verifyCodeEvent && verifyCodeEvent.isShowTip()) {
            tipView.setText(String.format(getString(R.string.user_verify_code_login_tip), verifyCodeEvent.getMessage()));

            if (null != mViewPager) {
                if (1 == mViewPager.getCurrentItem()) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTipView();
    }

    @Override
    protected void setTabContentView() {
        setContentView(R.layout.activity_login_base_tab_fragment);
    }

    @Override
    protected View initChildTab(final int i, int width) {
        View view = View.inflate(this, R.layout.tab_child_login, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText(titles[i]);
        // Index i is captured so each tab selects its own page after its selected flag is flipped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                v.postInvalidate();
                selectTab(i);
            }
        });
        return view;
    }

    @Override
    protected String[] getTitles() {
        return new String[]{
                getString(R.string.user_password_login),
                getString(R.string.user_verify_code_login)
        };
    }

    @Override
    protected int getPageNumber() {
        // This count has to match the two titles and the two fragments below.
        return 2;
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        // Only the password fragment is kept in a field, because onResume writes the password
        // extra into it. It must exist before onResume runs.
        passwordFragment = new AccountPasswordLoginFragment();
        fragments.add(passwordFragment);
        fragments.add(new VerifyCodeLoginFragment());
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No saved user info is handled here. Without a password extra, the content is shown
        // directly.
        String password = getIntent().getStringExtra("password");
        if (!TextUtils.isEmpty(password)) {


            // A launch from SplashActivity shows the auto-login callback; any other launch with a
            // password shows the password-loading callback.
            if ("SplashActivity".equals(getIntent().getStringExtra("from"))) {
                mLoadService.showCallback(AutoLoginCallback.class);
            } else {
                mLoadService.showCallback(PasswordLoadingCallback.class);
            }

            passwordFragment.password = password;
        }else {
            mLoadService.showSuccess();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the exit dialog, just as onBackPressed does.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            DialogHelper.showExitAppDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        DialogHelper.showExitAppDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share SDK for flows started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onEvent(String result) {
        if("loginFailFromRegister".equals(result)){
            // Only the registration failure is handled: after 2000 ms the loading callback gives
            // way to the content.
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_SUCCESS,2000);
        }
    }
}
