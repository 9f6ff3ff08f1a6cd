/*
 * Shows the wearing screen for two seconds and then moves on to NibpSingleSurveyActivity. inits
 * posts a delayed message on a Handler that calls back into this activity. handleMessage opens the
 * next screen and finishes this one. onDestroy removes the pending message, so leaving the screen
 * earlier cancels the switch.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

public class HrvWearActivity extends BaseTitleActivity implements Handler.Callback {
    private static final String TAG = "HrvWearActivity";
    /**
     * 两秒后自动跳转到测量界面
     */
    private static final int HANDLER_GOTO_SURVERY_ACITIVITY = 10000;

    /**
     * Created in inits with this activity as its callback, on the thread running onCreate.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear);
        inits();
        initTitle();
        bindViews();
    }

    private void inits() {
        mHandler = new Handler(this);

        // 2 * 1000 milliseconds gives the two-second delay.
        mHandler.sendEmptyMessageDelayed(HANDLER_GOTO_SURVERY_ACITIVITY, 2 * 1000);
    }


    /**
     * 描述：.初始化title
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.wearing_interface);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    private void bindViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /* 移除Handler消息 */
        mHandler.removeMessages(HANDLER_GOTO_SURVERY_ACITIVITY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == HANDLER_GOTO_SURVERY_ACITIVITY) {
            Intent intent = new Intent(HrvWearActivity.this, NibpSingleSurveyActivity.class);
            startActivity(intent);
            finish();
        }
        // Returning false lets the Handler also run its own handleMessage, which is not overridden
        // here.
        return false;
    }
}
