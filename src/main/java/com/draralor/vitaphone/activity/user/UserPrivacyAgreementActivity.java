/*
 * Shows the privacy agreement text and acts on the user's answer according to the flag Intent
 * extra. On API 23 and later, Agree is enabled only once the text is scrolled to within 200px of
 * its end; on older versions it is enabled at once. The flag "setting" hides both buttons, and
 * "reg" or "setting" make back and reject simply close the screen; any other flag asks to exit the
 * app. On agree, "guide" clears the privacy preference and restarts SplashActivity, while any
 * other flag opens RegisterActivity with the flag passed along.
 */
package com.draralor.vitaphone.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.SplashActivity;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;

/**
 * description:用户隐私协议
 */
public class UserPrivacyAgreementActivity extends BaseTitleActivity {

    private static final String TAG = "UserPrivacyAgreementActivity";

    @BindView(R.id.tv_agreement_content)
    TextView mContentTv;
    @BindView(R.id.sv_agreement_content)
    ScrollView mScrollView;
    @BindView(R.id.btn_agreement_agree)
    Button mAgreeBtn;

    /**
     * Copy of the flag extra stored by initData and forwarded to RegisterActivity. The other
     * methods read the extra again.
     */
    private String flag;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        mContentTv.setText(R.string.user_privacy);
        // OnScrollChangeListener exists only from API 23, so older devices enable Agree without
        // any scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    View contentView = mScrollView.getChildAt(0);
                    int contentHeight = contentView.getMeasuredHeight();
                    // Agree unlocks once the visible bottom is within 200px of the content's end
                    // and is never disabled again. For example, with 3000px of content and a
                    // 1000px view, it unlocks at scrollY 1800.
                    if (contentHeight <= scrollY + mScrollView.getHeight() + 200) {
                        mAgreeBtn.setEnabled(true);
                        mAgreeBtn.setTextColor(ContextCompat.getColor(UserPrivacyAgreementActivity.this,
                                R.color.text_color_middle));
                    }
                }
            });
        } else {
            mAgreeBtn.setEnabled(true);
            mAgreeBtn.setTextColor(ContextCompat.getColor(this, R.color.text_color_middle));
        }

        String flag = getIntent().getStringExtra("flag");
        // When opened from settings the screen is read-only, so both buttons are hidden.
        if ("setting".equals(flag)) {
            findViewById(R.id.btn_agreement_reject).setVisibility(View.GONE);
            mAgreeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    protected boolean onBackOrCancelPressed() {
        String flag = getIntent().getStringExtra("flag");
        // True is returned in every case, marking the press as handled; only the reg and setting
        // flags close the screen directly.
        if ("reg".equals(flag) || "setting".equals(flag)) {
            finish();
        } else {
            DialogHelper.showExitAppDialog(this);
        }
        return true;
    }

    private void initTitle() {
        setTitle(R.string.user_privacy_agreement);
    }


    @OnClick({R.id.btn_agreement_reject, R.id.btn_agreement_agree})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agreement_reject:
                onBackOrCancelPressed();
                break;
            case R.id.btn_agreement_agree:
                String flag = getIntent().getStringExtra("flag");

                // The guide flag is compared ignoring case, unlike the exact matches used
                // elsewhere in this class.
                if ("guide".equalsIgnoreCase(flag)) {
                    /* 引导进入首页 */
                    UserPrefs.setNeedPriarcy(false);
                    // The preference is cleared before SplashActivity starts, and this screen
                    // closes without a transition animation.
                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(UserPrivacyAgreementActivity.this, RegisterActivity.class);
                    // The flag is forwarded only when it is non-empty.
                    if (!TextUtils.isEmpty(this.flag)) {
                        intent.putExtra("flag", this.flag);
                    }
                    startActivity(intent);
                    finish();
                }

                break;
        }
    }


}
