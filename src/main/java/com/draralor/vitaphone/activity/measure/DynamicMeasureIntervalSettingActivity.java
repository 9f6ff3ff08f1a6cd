package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.CustomSeekbar;
import com.draralor.vitaphone.views.SlideButton;
import com.bravitec.frame.ui.widget.wheelview.TimeWheelViewPopupWindow;

import java.util.ArrayList;

/**
 * 设置动态测量间隔时间
 *
 */

public class DynamicMeasureIntervalSettingActivity extends BaseTitleActivity {

    @BindView(R.id.csb_day_interval)
    CustomSeekbar mDayIntervalCsb;

    @BindView(R.id.csb_night_interval)
    CustomSeekbar mNightIntervalCsb;

    @BindView(R.id.csb_dynamic_interval)       // 动态测量间隔
    CustomSeekbar mDynamicIntervalCsb;

    @BindView(R.id.rb_dynamic_measure_exit_measure_stop_measure)
    RadioButton mStopMeasureRb;

    @BindView(R.id.rb_dynamic_measure_exit_measure_stop_monitor)
    RadioButton mMonitorRb;

    @BindView(R.id.rb_dynamic_measure_mode_standard)
    RadioButton mStandardRb;

    @BindView(R.id.rb_dynamic_measure_mode_custom)
    RadioButton mCustomRb;

    @BindView(R.id.ll_interval_time)
    LinearLayout mIntervalLl;

    @BindView(R.id.tv_day_interval_time)                // 白天间隔
            TextView mDayIntervalTv;

    @BindView(R.id.tv_night_interval_time)              // 黑夜间隔
            TextView mNightIntervalTv;

    @BindView(R.id.tv_dynamic_interval_time)            // 动态间隔
            TextView mDynamicIntervalTv;

    @BindView(R.id.tv_day_begin_time)
    TextView mDayBeginTv;

    @BindView(R.id.tv_day_end_time)
    TextView mDayEndTv;

    @BindView(R.id.csb_cardiovascular_time)             // 心血管健康测量时间
            CustomSeekbar mCardiovascularTimeCsb;

    @BindView(R.id.tv_cardiovascular_time)
    TextView mCardiovascularTimeTv;

    @BindView(R.id.rl_cardiovascular_time)
    RelativeLayout mCardiovascularRl;

    @BindView(R.id.sb_measure_tip_setting_wear_tip)
    SlideButton mWearTipSb;

    /**
     * Each list holds the labels of one seekbar, and a seekbar progress is an index into its list.
     * Labels are parsed back with Integer.valueOf when saved, so every entry must be numeric
     * except the composite label, which is handled separately.
     */
    ArrayList<String> mDayIntervalList = new ArrayList<>();
    ArrayList<String> mNightIntervalList = new ArrayList<>();
    ArrayList<String> mDynamicIntervalList = new ArrayList<>();
    ArrayList<String> mCardiovascularTimeList = new ArrayList<>();

    /**
     * These defaults (22:00 end, 07:00 begin) are replaced from UserPrefs in updateIntervalView
     * and are the values the time picker opens with.
     */
    int dayEndH = 22;
    int dayEndM = 0;

    int dayBeginH = 7;
    int dayBeginM = 0;

    @BindView(R.id.rb_skip_auto_calibrate)
    RadioButton mSkipAutoCalibrateRb;

    @BindView(R.id.rb_need_auto_calibrate_iknet)
    RadioButton mAutoCalibrateIknetRb;

    @BindView(R.id.rb_need_auto_calibrate_bpm)
    RadioButton mAutoCalibrateBpmRb;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);

        mDayIntervalList.add("5");
        mDayIntervalList.add("15");
        mDayIntervalList.add("20");
        mDayIntervalList.add("30");
        mDayIntervalList.add("60");

        mNightIntervalList.add("15");
        mNightIntervalList.add("30");
        mNightIntervalList.add("60");

        // The "0" entry is rendered by updateSeekbarView as the continuous-measure label instead
        // of an interval.
        mDynamicIntervalList.add("0");
        mDynamicIntervalList.add("5");
        mDynamicIntervalList.add("15");
        mDynamicIntervalList.add("20");
        mDynamicIntervalList.add("30");
        mDynamicIntervalList.add("60");

        mCardiovascularTimeList.add("3");
        mCardiovascularTimeList.add("5");
        mCardiovascularTimeList.add("15");
        mCardiovascularTimeList.add("20");
        mCardiovascularTimeList.add("30");
        // The composite label must stay last: updateIntervalView selects index size-1 for the
        // stored value 1440, and the listeners recognise it by comparing against the same string
        // resource.
        mCardiovascularTimeList.add(getString(R.string.composite));

    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_setting_dynamic_measure_interval);
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);

        initTitle();

        // setLabels relies on the lists already having been filled in init; empty lists would
        // leave the seekbars without steps.
        mDayIntervalCsb.setLabels(mDayIntervalList);
        mNightIntervalCsb.setLabels(mNightIntervalList);
        mDynamicIntervalCsb.setLabels(mDynamicIntervalList);
        mCardiovascularTimeCsb.setLabels(mCardiovascularTimeList);

        // Restores the mode and intervals, the exit behaviour and the calibration choice from
        // UserPrefs.
        updateIntervalView();
        updateIsStopMeasureView();
        updateSkipAutoCalibrateView();

        // The toggle starts from the stored flag and writes every change straight back.
        mWearTipSb.setToggleState(UserPrefs.isAlwaysShowWearTip());
        mWearTipSb.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean isOpen) {
                UserPrefs.setAlwaysShowWearTip(isOpen);
            }
        });
        // If the device has not reported a version, the saved device version is used. The
        // cardiovascular time row is shown only when isCardiovascularHidden returns false.
        String deviceVersion = DeviceInfo.getInstance().getVersion();
        if (!PhoneUtils.isCardiovascularHidden(TextUtils.isEmpty(deviceVersion) ? DevicePrefs.getSaveDeviceVersion() : deviceVersion)) {
            mCardiovascularTimeCsb.setVisibility(View.VISIBLE);
            mCardiovascularRl.setVisibility(View.VISIBLE);
        } else {
            mCardiovascularTimeCsb.setVisibility(View.GONE);
            mCardiovascularRl.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener(Bundle bundle) {
        super.initListener(bundle);

        // Only onTouchResponse writes to UserPrefs; onTouchMoveResponse just updates the text, so
        // moving the bar does not change the stored value until onTouchResponse fires.
        mDayIntervalCsb.setResponseOnTouch(new CustomSeekbar.TouchListener() {
            @Override
            public void onTouchResponse(int progress) {
                updateSeekbarView(mDayIntervalTv, mDayIntervalList.get(progress));
                // The label is parsed for storage; progress 2 gives "20", which is stored as 20.
                UserPrefs.setDynamicMeasureSettingDayInterval(Integer.valueOf(mDayIntervalList.get(progress)));
            }

            @Override
            public void onTouchMoveResponse(int progress) {
                updateSeekbarView(mDayIntervalTv, mDayIntervalList.get(progress));
            }
        });

        mNightIntervalCsb.setResponseOnTouch(new CustomSeekbar.TouchListener() {
            @Override
            public void onTouchResponse(int progress) {
                updateSeekbarView(mNightIntervalTv, mNightIntervalList.get(progress));
                UserPrefs.setDynamicMeasureSettingNightInterval(Integer.valueOf(mNightIntervalList.get(progress)));
            }

            @Override
            public void onTouchMoveResponse(int progress) {
                updateSeekbarView(mNightIntervalTv, mNightIntervalList.get(progress));
            }
        });

        mDynamicIntervalCsb.setResponseOnTouch(new CustomSeekbar.TouchListener() {
            @Override
            public void onTouchResponse(int progress) {
                updateSeekbarView(mDynamicIntervalTv, mDynamicIntervalList.get(progress));
                UserPrefs.setDynamicMeasureSettingInterval(Integer.valueOf(mDynamicIntervalList.get(progress)));
            }

            @Override
            public void onTouchMoveResponse(int progress) {
                updateSeekbarView(mDynamicIntervalTv, mDynamicIntervalList.get(progress));
            }
        });

        mCardiovascularTimeCsb.setResponseOnTouch(new CustomSeekbar.TouchListener() {
            @Override
            public void onTouchResponse(int progress) {
                // The composite entry cannot be parsed as a number, so it is stored as 1440.
                // Progress 5 gives the composite label and stores 1440; progress 1 gives "5" and
                // stores 5.
                if (getString(R.string.composite).equalsIgnoreCase(mCardiovascularTimeList.get(progress))) {
                    mCardiovascularTimeTv.setText(R.string.composite);
                    UserPrefs.setCardiovascularMeasureTime(1440);
                } else {
                    mCardiovascularTimeTv.setText(String.format(getString(R.string.minute_format),
                            mCardiovascularTimeList.get(progress)));
                    UserPrefs.setCardiovascularMeasureTime(Integer.valueOf(mCardiovascularTimeList.get(progress)));
                }
            }

            @Override
            public void onTouchMoveResponse(int progress) {
                if (getString(R.string.composite).equalsIgnoreCase(mCardiovascularTimeList.get(progress))) {
                    mCardiovascularTimeTv.setText(R.string.composite);
                } else {
                    mCardiovascularTimeTv.setText(String.format(getString(R.string.minute_format),
                            mCardiovascularTimeList.get(progress)));
                }
            }
        });
    }

    /**
     * Syncs every interval control with UserPrefs. It runs once from initView and again after each
     * time-picker result.
     */
    private void updateIntervalView() {
        // The interval panel is visible only in custom mode.
        if (UserPrefs.isDynamicMeasureModeIsCustom()) {
            mIntervalLl.setVisibility(View.VISIBLE);
            mCustomRb.setChecked(true);
        } else {
            mIntervalLl.setVisibility(View.GONE);
            mStandardRb.setChecked(true);
        }
        int dayInterval = UserPrefs.getDynamicMeasureSettingDayInterval();
        int nightInterval = UserPrefs.getDynamicMeasureSettingNightInterval();
        int dynamicInterval = UserPrefs.getDynamicMeasureSettingInterval();

        // Stored values are matched by comparing their string form with each label. A stored value
        // that matches no label leaves the seekbar where it was, while the text below still shows
        // the stored number.
        for (int i = 0; i < mDayIntervalList.size(); i++) {
            if (("" + dayInterval).equals(mDayIntervalList.get(i)))
                mDayIntervalCsb.setProgress(i);
        }

        for (int i = 0; i < mNightIntervalList.size(); i++) {
            if (("" + nightInterval).equals(mNightIntervalList.get(i)))
                mNightIntervalCsb.setProgress(i);
        }

        for (int i = 0; i < mDynamicIntervalList.size(); i++) {
            if (("" + dynamicInterval).equals(mDynamicIntervalList.get(i)))
                mDynamicIntervalCsb.setProgress(i);
        }

        // The texts come from the stored values, not from the seekbar positions, so they show the
        // stored number even when no label matched.
        updateSeekbarView(mDynamicIntervalTv, dynamicInterval + "");
        updateSeekbarView(mDayIntervalTv, dayInterval + "");
        updateSeekbarView(mNightIntervalTv, nightInterval + "");

        // The day end fields are read from the NightEnd preference keys, which the end-time picker
        // also writes.
        dayBeginH = UserPrefs.getDynamicMeasureSettingDayBeginHour();
        dayBeginM = UserPrefs.getDynamicMeasureSettingDayBeginMinutes();

        dayEndH = UserPrefs.getDynamicMeasureSettingNightEndHour();
        dayEndM = UserPrefs.getDynamicMeasureSettingNightEndMinutes();

        mDayBeginTv.setText(DateUtils.padTwo(dayBeginH) + ":" + DateUtils.padTwo(dayBeginM));
        mDayEndTv.setText(DateUtils.padTwo(dayEndH) + ":" + DateUtils.padTwo(dayEndM));

        int cardiovascularTime = UserPrefs.getCardiovascularMeasureTime();
        // 1440 表示综合模式
        if (1440 != cardiovascularTime) {
            // The break stops at the first matching label. If no label matches, neither the
            // progress nor the text is set here.
            for (int i = 0; i < mCardiovascularTimeList.size(); i++) {
                if (("" + cardiovascularTime).equals(mCardiovascularTimeList.get(i))) {
                    mCardiovascularTimeCsb.setProgress(i);
                    mCardiovascularTimeTv.setText(String.format(getString(R.string.minute_format), "" + cardiovascularTime));
                    break;
                }
            }
        } else {
            // The composite label is the last list entry, so 1440 maps to index size-1.
            mCardiovascularTimeCsb.setProgress(mCardiovascularTimeList.size() - 1);
            mCardiovascularTimeTv.setText(R.string.composite);
        }
    }

    /**
     * "0" shows the continuous-measure text; any other step is inserted into the interval format
     * string, so "15" fills that format's placeholder.
     */
    private void updateSeekbarView(TextView textView, String stepString) {
        if ("0".equalsIgnoreCase(stepString)) {
            textView.setText(R.string.setting_continuous_measure);
        } else {
            textView.setText(String.format(getString(R.string.dynamic_measure_interval_setting_interval_value),
                    stepString));
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.measure_setting));
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @OnClick({R.id.rl_day_begin_time, R.id.rl_day_end_time})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.rl_day_begin_time:
                showTimePopWindow(true, dayBeginH, dayBeginM);
                break;
            case R.id.rl_day_end_time:
                showTimePopWindow(false, dayEndH, dayEndM);
                break;
        }
    }


    TimeWheelViewPopupWindow mTimeWheelViewPopupWindow;

    /**
     * isBegin selects both the title and which pair of fields and preference keys the result goes
     * to; it is final so the anonymous listener can read it.
     */
    private void showTimePopWindow(final boolean isBegin, int h, int m) {
        String title = getString(R.string.dynamic_measure_interval_setting_day_begin_time);
        if (!isBegin) {
            title = getString(R.string.dynamic_measure_interval_setting_day_end_time);
        }
        mTimeWheelViewPopupWindow =
                new TimeWheelViewPopupWindow(DynamicMeasureIntervalSettingActivity.this, title, h, m, new TimeWheelViewPopupWindow.OnResultListener() {

                    @Override
                    public void onResult(int h, int m) {
                        if (isBegin) {
                            dayBeginH = h;
                            dayBeginM = m;
                            UserPrefs.setDynamicMeasureSettingDayBeginHour(dayBeginH);
                            UserPrefs.setDynamicMeasureSettingDayBeginMinutes(dayBeginM);
                        } else {
                            dayEndH = h;
                            dayEndM = m;
                            UserPrefs.setDynamicMeasureSettingNightEndHour(dayEndH);
                            UserPrefs.setDynamicMeasureSettingNightEndMinutes(dayEndM);
                        }
                        // Re-reads every interval setting from UserPrefs, which also refreshes
                        // both time labels with the values just saved.
                        updateIntervalView();

                    }

                });
        // The popup is shown at the bottom centre of the window, with the title bar container view
        // passed as the parent.
        mTimeWheelViewPopupWindow.showAtLocation((View) this.findViewById(R.id.ll_title_bar_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mTimeWheelViewPopupWindow.setOutsideTouchable(true);

        // While the popup is open the window alpha is lowered to 0.7; the dismiss listener below
        // sets it back to 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);

        mTimeWheelViewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = DynamicMeasureIntervalSettingActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                DynamicMeasureIntervalSettingActivity.this.getWindow().setAttributes(lp);

            }
        });

    }

    /**
     * Each case writes its preference only when its button becomes checked; unchecking does
     * nothing except in the custom-mode case.
     */
    @OnCheckedChanged({R.id.rb_dynamic_measure_exit_measure_stop_measure, R.id.rb_dynamic_measure_exit_measure_stop_monitor,
            R.id.rb_dynamic_measure_mode_standard, R.id.rb_dynamic_measure_mode_custom,
            R.id.rb_skip_auto_calibrate, R.id.rb_need_auto_calibrate_iknet, R.id.rb_need_auto_calibrate_bpm})
    void doCheckChanageed(RadioButton radioButton, boolean checked) {

        switch (radioButton.getId()) {
            case R.id.rb_dynamic_measure_exit_measure_stop_measure:
                if (checked)
                    UserPrefs.setDynamicMeasureExitStopMeasure(true);
                break;
            case R.id.rb_dynamic_measure_exit_measure_stop_monitor:
                if (checked)
                    UserPrefs.setDynamicMeasureExitStopMeasure(false);
                break;
            case R.id.rb_dynamic_measure_mode_standard:
                if (checked)
                    UserPrefs.setDynamicMeasureModeIsCustom(false);
                break;
            // The custom-mode button also controls the interval panel: checked shows it and stores
            // custom mode, unchecked hides it. The standard case only stores its preference.
            case R.id.rb_dynamic_measure_mode_custom:
                if (checked) {
                    mIntervalLl.setVisibility(View.VISIBLE);
                    UserPrefs.setDynamicMeasureModeIsCustom(true);
                } else {
                    mIntervalLl.setVisibility(View.GONE);
                }
                break;
            // The values 1, 2 and 3 written here are the same codes that
            // updateSkipAutoCalibrateView reads back.
            case R.id.rb_skip_auto_calibrate:
                if (checked)
                    UserPrefs.setSkipAutoCalibrate(1);
                break;
            case R.id.rb_need_auto_calibrate_iknet:
                // 校准采用iknet优化
                if (checked)
                    UserPrefs.setSkipAutoCalibrate(2);
                break;
            case R.id.rb_need_auto_calibrate_bpm:
                // 校准采用bpm优化
                if (checked)
                    UserPrefs.setSkipAutoCalibrate(3);
                break;
        }
    }

    /**
     * The stored flag selects one of the two exit-behaviour buttons.
     */
    private void updateIsStopMeasureView() {
        if (UserPrefs.isDynamicMeasureExitStopMeasure()) {
            mStopMeasureRb.setChecked(true);
        } else {
            mMonitorRb.setChecked(true);
        }
    }

    private void updateSkipAutoCalibrateView() {
        // A stored value other than 1, 2 or 3 leaves all three calibration buttons in their layout
        // state.
        switch (UserPrefs.getSkipAutoCalibrate()) {
            case 1:
                mSkipAutoCalibrateRb.setChecked(true);
                break;
            case 2:
                // 校准采用iknet优化
                mAutoCalibrateIknetRb.setChecked(true);
                break;
            case 3:
                // 校准采用bpm优化
                mAutoCalibrateBpmRb.setChecked(true);
                break;
        }
    }

}
