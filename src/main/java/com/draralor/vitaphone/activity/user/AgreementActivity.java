/*
 * Shows the user agreement, and outside the settings mode enables the agree button only once the
 * text is scrolled near its end. The "flag" extra selects the mode: "setting" hides both buttons
 * for read-only viewing. With "reg" or "setting", back just closes the screen; any other value, or
 * none, opens the exit-app dialog. Agreeing opens RegisterActivity, forwarding a non-empty flag,
 * and closes this screen.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.user.register.RegisterActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.DialogHelper;

public class AgreementActivity extends BaseTitleActivity {

    private static final String TAG = "AgreementActivity";
    private String flag;

    @BindView(R.id.sv_agreement_content)
    ScrollView mScrollView;

    @BindView(R.id.btn_agreement_agree)
    Button mAgreeBtn;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupTitle();
        // View.OnScrollChangeListener needs API 23, so older devices get the agree button enabled
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Counts as the bottom when at most 200 px remain: content 3000 px, viewport
                    // 1000 px and scrollY 1800 give 3000 <= 3000, so the button is enabled.
                    // Nothing disables it again.
                    if (mScrollView.getChildAt(0).getMeasuredHeight() <= scrollY + mScrollView.getHeight() + 200) {
                        //代表滑动到底部了
                        mAgreeBtn.setEnabled(true);
                        mAgreeBtn.setTextColor(ContextCompat.getColor(AgreementActivity.this,R.color.text_color_middle));
                    }
                }
            });
        } else {
            mAgreeBtn.setEnabled(true);
            mAgreeBtn.setTextColor(ContextCompat.getColor(AgreementActivity.this,R.color.text_color_middle));
        }

        // Settings mode is read-only, so both the reject and agree buttons are hidden.
        if("setting".equals(getIntent().getStringExtra("flag"))){
            findViewById(R.id.btn_agreement_reject).setVisibility(View.GONE);
            mAgreeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Kept so the agree button can pass it on to RegisterActivity.
        flag = getIntent().getStringExtra("flag");

    }

    @Override
    protected boolean onBackOrCancelPressed() {
        if ("reg".equals(getIntent().getStringExtra("flag"))) {
            this.finish();
        }else if("setting".equals(getIntent().getStringExtra("flag"))){
            this.finish();
        }else {
            DialogHelper.showExitAppDialog(this);
        }
        return true;
    }

    private void setupTitle(){
        setTitle(R.string.user_agreement);
    }

    @OnClick({R.id.btn_agreement_reject, R.id.btn_agreement_agree})
    void doClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.btn_agreement_reject:
                onBackOrCancelPressed();
                break;
            case R.id.btn_agreement_agree:
                intent = new Intent(this,RegisterActivity.class);
                // The flag is forwarded only when present and non-empty.
                if (!TextUtils.isEmpty(flag)) {
                    intent.putExtra("flag",flag);
                }
                startActivity(intent);
                finish();
                break;
        }
    }
}
