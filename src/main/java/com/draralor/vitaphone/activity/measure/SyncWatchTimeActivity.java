/*
 * Shows a dimmed, dialog-sized screen with a running clock while the watch's time is synced. On
 * start it registers for timer ticks, creates SyncNibpTimePlanManager2 with the device's receive
 * handler and send thread, and schedules its own message three seconds later that calls sendEnd on
 * the manager. The manager answers with a step-two message whose arg1 picks success or failure
 * text, and only success enables the complete button. onDestroy stops the clock view, releases the
 * manager and unregisters the timer listener.
 */
package com.draralor.vitaphone.activity.measure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseControlActivity;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.TimerManager;
import com.draralor.vitaphone.views.ClockProgressBarView;

/**
 * title:同步手表时间页
 */
public class SyncWatchTimeActivity extends BaseControlActivity implements Handler.Callback, View.OnClickListener, TimerManager.TimerListener {
    private static final String TAG = SyncWatchTimeActivity.class.getSimpleName();
    /**
     * Private message code for the delayed sendEnd call; it travels through the same Handler as
     * the manager's messages.
     */
    private static final int HANDLER_DEVICE_SYNC_TIME = 0x03E8;

    private ClockProgressBarView clockView;
    private TextView tvSyncTimeHour;
    private TextView tvSyncTimeDate;
    private TextView tvSyncTimeResult1;
    private TextView tvSyncTimeResult2;
    private Button btnSyncTimeComple;


    private VitaPhoneApplication mApplication;
    private SyncNibpTimePlanManager2 mSyncTimeManger;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setTheme(android.R.style.Theme_Holo_InputMethod);
        setContentView(R.layout.activity_sync_watch_time);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags replaces the window's existing flags with dim-behind alone, at 0.6
        // strength.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        int windowW = window.getWindowManager().getDefaultDisplay().getWidth();//定义宽度
        int windowH = window.getWindowManager().getDefaultDisplay().getHeight();//定义高度
        // The window is sized to 90% of the display width and 80% of its height; for example, a
        // 1080x1920 display gives 972x1536.
        window.setLayout((int) (windowW * 0.9), (int) (windowH * 0.8));
        // init must run before updateViews, which posts through mHandler and starts the clock on a
        // view found by bindViews.
        init();
        bindViews();
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock's count-up and tick are stopped so the view does no further work after the
        // screen closes.
        clockView.stopCountup();
        clockView.stopClockTick();
        if (mSyncTimeManger != null) {
            mSyncTimeManger.release();
            // The manager is nulled after release so the delayed sync message, if it still
            // arrives, skips sendEnd.
            mSyncTimeManger = null;
        }
        // Unregisters under the same TAG key used in init.
        TimerManager.getInstance().unregisterListener(TAG);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_DEVICE_SYNC_TIME:
                // The null check covers a manager already released in onDestroy.
                if (mSyncTimeManger != null) {
                    mSyncTimeManger.sendEnd();
                }
                break;
            case SyncNibpTimePlanManager2.MSG_CALIBRATION_STEP_2:
                // arg1 equal to 1 shows the success texts and enables the complete button. Any
                // other value shows the failure texts and leaves the button disabled, so the close
                // icon is the only way out.
                if (msg.arg1 == 1) {
                    clockView.setResult(true);
                    tvSyncTimeResult1.setText(getString(R.string.sync_time_result_ok_1));
                    tvSyncTimeResult2.setText(getString(R.string.sync_time_result_ok_2));
                    tvSyncTimeResult2.setVisibility(View.VISIBLE);
                    btnSyncTimeComple.setAlpha(1.0f);
                    btnSyncTimeComple.setEnabled(true);
                } else {
                    clockView.setResult(false);
                    tvSyncTimeResult1.setText(getString(R.string.sync_time_result_fail_1));
                    tvSyncTimeResult2.setText(getString(R.string.sync_time_result_fail_2));
                    tvSyncTimeResult2.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void init() {
        TimerManager.getInstance().registerListener(TAG, this);
        // The Handler uses this activity as its callback, so both the delayed message and the
        // manager's messages land in handleMessage.
        mHandler = new Handler(this);
        mApplication = (VitaPhoneApplication) getApplication();
        mSyncTimeManger = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
    }

    private void bindViews() {
        clockView = (ClockProgressBarView) findViewById(R.id.clock_progress_bar);
        tvSyncTimeHour = (TextView) findViewById(R.id.tv_hour_time);
        tvSyncTimeDate = (TextView) findViewById(R.id.tv_date_time);
        tvSyncTimeResult1 = (TextView) findViewById(R.id.tv_sync_result_1);
        tvSyncTimeResult2 = (TextView) findViewById(R.id.tv_sync_result_2);
        btnSyncTimeComple = (Button) findViewById(R.id.btn_comple);
        btnSyncTimeComple.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void updateViews() {
        // Starts in the in-progress state: result text set, second line hidden, and the complete
        // button at 30% opacity and disabled.
        tvSyncTimeResult1.setText(getString(R.string.sync_time_ing));
        tvSyncTimeResult2.setVisibility(View.INVISIBLE);
        btnSyncTimeComple.setAlpha(0.3f);
        btnSyncTimeComple.setEnabled(false);
        clockView.setResult(false);
        clockView.startCountup();
        // After 3000 ms, HANDLER_DEVICE_SYNC_TIME is delivered, and handleMessage asks the manager
        // to send its end command.
        mHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_SYNC_TIME, 3000L);
        long currentTimeMillis = System.currentTimeMillis();
        String strHour = DateUtils.formatMillis(currentTimeMillis, "HH:mm");
        String strDate = DateUtils.formatMillis(currentTimeMillis, "yyyy-MM-dd  E");
        tvSyncTimeHour.setText(strHour);
        tvSyncTimeDate.setText(strDate);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both the complete button and the close icon just finish; the complete button is only
            // clickable after a success.
            case R.id.btn_comple:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimerTick(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        String strHour = DateUtils.formatMillis(currentTimeMillis, "HH:mm");
        String strDate = DateUtils.formatMillis(currentTimeMillis, "yyyy-MM-dd  E");
        tvSyncTimeHour.setText(strHour);
        tvSyncTimeDate.setText(strDate);
    }

}
