/*
 * Shows the welcome screen and, once the runtime permissions requested with code 209 are granted,
 * waits two seconds before choosing where to go. With no saved username and the choose-entry flag
 * set, it reveals register and login buttons in place. Otherwise it opens the login page with the
 * saved password and closes itself. As a LoginPresenter listener it also opens the main page when
 * a login reports code 0, and falls back to the same choice on any other code. Returning from
 * another activity requests the permissions again, which can schedule the delayed jump again.
 */
package com.draralor.vitaphone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.main.MainActivity;
import com.draralor.vitaphone.activity.user.login.LoginActivity;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.sync.LoginPresenter;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.ActivityUtil;
import com.bravitec.frame.permission.PermissionUtil;

/**
 * @Description: 欢迎页
 */
public class SplashActivity extends BaseControlActivity implements LoginPresenter.ResultListener, PermissionUtil.PermissionCallback {
    private static final String TAG = "SplashActivity";
    private static final int REQUEST_CODE_SPLASH = 0xcc;
    private boolean hasJumped = false;
    /**
     * 跳转计时器
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initActivity(this);
        setContentView(R.layout.activity_homepage);
        UserPrefs.setCheckMeasureStateAfterChangeUser(false);
        // The activity passes itself as the callback, so the delayed jump starts only from
        // onGranted; until then the screen just shows the layout.
        PermissionUtil.requestPermissionAndPrompt(SplashActivity.this, 209, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posting on the handler created with the activity runs the jump on the main thread, 2000 ms
     * after the grant.
     */
    private void scheduleJump() {
        // 计划跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be closing by the time the delay ends, so it does not navigate
                // then.
                if (!isFinishing()) {
                    navigateNext();
                }
            }
        }, 2000);
    }

    /**
     * 跳转到下一页面，如果没有用户名且需要选择，则显示注册/登录入口，否则进入登录页
     */
    private void navigateNext() {
        final boolean needChooseEntry = UserPrefs.getNeedChooseRegisterOrLogin();
        final String username = UserPrefs.getUsername();

        // Both conditions must hold to show the buttons; a saved username alone always leads to
        // the login page, whatever the flag says.
        if (TextUtils.isEmpty(username) && needChooseEntry) {
            showEntryButtons();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // The login page receives the simple class name of this activity as "from" and the
            // stored password, and this activity finishes so back does not return to the splash.
            intent.putExtra("from", SplashActivity.class.getSimpleName());
            intent.putExtra("password", UserPrefs.getPassword());
            SplashActivity.this.startActivity(intent);
            finish();
        }
    }

    /**
     * 显示入口按钮
     */
    private void showEntryButtons() {
        // Inflating a ViewStub replaces it in the layout, so this lookup finds the stub only on
        // the first call for this activity.
        View v = ((ViewStub) findViewById(R.id.viewstub_splash)).inflate();
        Button btnRegister = (Button) v.findViewById(R.id.btn_goto_register);
        Button btnLogin = (Button) v.findViewById(R.id.btn_goto_login);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
                SplashActivity.this.finish();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                SplashActivity.this.finish();
                // Called after finish, a transition of (0, 0) turns off the switch animation for
                // the login path only.
                SplashActivity.this.overridePendingTransition(0, 0);
            }
        });

        // Both buttons share one animation set, so they scale together with the same accelerating
        // timing.
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.animation_scale_splash_buttons);
        set.setInterpolator(new AccelerateInterpolator());
        btnRegister.setAnimation(set);
        btnLogin.setAnimation(set);
        set.start();
    }

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * 登录成功或者失败的回调
     */
    @Override
    public void onResult(int code, Object result, int cmd) {
        // A code of 0 counts as success; the main page opens without finishing this activity.
        if (code == 0) {
            goToMain();
        } else {
            navigateNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 返回时重新请求权限
        PermissionUtil.requestPermissionAndPrompt(SplashActivity.this, 209, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGranted(int requestCode) {
        // Only the code used in both permission requests triggers the jump, so grants for other
        // codes are ignored.
        if (requestCode == 209) {
            scheduleJump();
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }
}
