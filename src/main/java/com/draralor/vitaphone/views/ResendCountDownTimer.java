/*
 * Drives a resend button through a countdown. While the timer runs, each tick shows the remaining
 * whole seconds followed by a localized suffix and keeps the button unclickable. When it ends, the
 * resend label comes back and the button can be clicked again. The caller begins it with
 * CountDownTimer.start().
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.draralor.vitah1.R;

public class ResendCountDownTimer extends CountDownTimer {

    public Context context;
    public Button button;

    /**
     * @param millisInFuture    表示以毫秒为单位 倒计时的总数
     *                          <p>
     *                          例如 millisInFuture=1000 表示1秒
     * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
     *                          <p>
     *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
     */
    public ResendCountDownTimer(Context context, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4,700 ms left shows 4.
        button.setText(millisUntilFinished / 1000 + context.getString(R.string.after_sec_resend));
        button.setClickable(false);
    }

    @Override
    public void onFinish() {
        button.setText(R.string.register_user_resend_message);
        button.setClickable(true);
    }
}
