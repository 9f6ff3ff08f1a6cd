/*
 * Shows today's month and day at the top of the health plan screen and opens a dialog when one of
 * four plan rows is tapped. onCreate sets the layout first, then looks up the views, then fills in
 * the date, because the later steps use views found by the earlier ones. The 6, 16 and 22 o'clock
 * rows share one dialog: each click rewrites that dialog's image and time-range text and then
 * shows it. The 30-second row opens a second dialog whose content is never changed after setup.
 */
package com.draralor.vitaphone.activity.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.util.TimeUtils;

import java.util.Calendar;

/**
 * @packageName : com.draralor.vitaphone.activity.plan
 * @desc : 健康计划界面
 */
public class HealthPlanActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView monthView;
    private TextView dayView;

    private View plan6ClockView;
    private View plan16ClockView;
    private View plan22ClockView;
    private View plan30SecondsView;

    /**
     * Shared by the three clock rows; its image and time text are overwritten on every click, so
     * it shows whichever row was tapped last.
     */
    private BigDialog basicMeasureDialog;
    private BigDialog every30sMeasureDialog;

    /**
     * These two views are read from basicMeasureDialog's content, not from the activity layout, so
     * they belong to that dialog only.
     */
    private ImageView planImageView;
    private TextView planTimeQuantumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_plan);
        initTitle();
        // initView must run after setContentView so the lookups find views in the inflated layout,
        // and showDate must run after initView because it writes into monthView and dayView.
        initView();
        showDate();
    }

    private void initTitle() {
        setTitle(getResources().getString(R.string.health_plan_title));
        setTitleBackgroundColor(getResources().getColor(R.color.text_color_10));
        setTitleLeftImageResource(R.drawable.ic_main_meun);
        setTitleBelowShadeGone();
    }

    private void initView() {
        monthView = (TextView) findViewById(R.id.tv_time_month);
        dayView = (TextView) findViewById(R.id.tv_time_day_number);
        plan6ClockView = findViewById(R.id.rl_6_clock_plan);
        plan16ClockView = findViewById(R.id.rl_16_clock_plan);
        plan22ClockView = findViewById(R.id.rl_22_clock_plan);
        plan30SecondsView = findViewById(R.id.rl_30_seconds_plan);

        plan6ClockView.setOnClickListener(this);
        plan16ClockView.setOnClickListener(this);
        plan22ClockView.setOnClickListener(this);
        plan30SecondsView.setOnClickListener(this);

        basicMeasureDialog = new BigDialog(this);
        every30sMeasureDialog = new BigDialog(this);
        basicMeasureDialog.showCancelButton();
        every30sMeasureDialog.showCancelButton();


        // Each dialog gets its own layout; only basicMeasureDialog is queried below, so
        // every30sMeasureDialog keeps its layout as inflated.
        basicMeasureDialog.setContentView(R.layout.dialog_health_basic_measure);
        every30sMeasureDialog.setContentView(R.layout.dialog_health_every_30s_measure);


        planImageView = (ImageView) basicMeasureDialog.findContentView(R.id.iv_health_plan_image);
        planTimeQuantumView = (TextView) basicMeasureDialog.findContentView(R.id.tv_health_plan_time_quantum);

    }

    private void showDate() {
        // Calendar.MONTH is zero-based, so the +1 below turns March (2) into 3, and the month text
        // becomes "3" followed by the public_month string.
        long currentTime = TimeUtils.getSyncedTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthString = month + getString(R.string.public_month);
        String dayString = day + "";
        monthView.setText(monthString);
        dayView.setText(dayString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_6_clock_plan:
                // When either view is null, its update is skipped and the dialog still opens with
                // whatever content it already had.
                if (planImageView != null) {
                    planImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_6_clock));
                }
                if (planTimeQuantumView != null) {
                    planTimeQuantumView.setText(getResources().getString(R.string.health_plan_time_quantum_600_1000));
                }
                basicMeasureDialog.show();
                break;

            case R.id.rl_16_clock_plan:
                if (planImageView != null) {
                    planImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_16_clock));
                }
                if (planTimeQuantumView != null) {
                    planTimeQuantumView.setText(getResources().getString(R.string.health_plan_time_quantum_1600_2000));
                }
                basicMeasureDialog.show();
                break;

            case R.id.rl_22_clock_plan:
                if (planImageView != null) {
                    planImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_22_clock));
                }
                if (planTimeQuantumView != null) {
                    planTimeQuantumView.setText(getResources().getString(R.string.health_plan_time_quantum_2200_2400));
                }
                basicMeasureDialog.show();
                break;

            case R.id.rl_30_seconds_plan:
                // No per-click setup here: the 30-second dialog opens with the content set in
                // initView.
                every30sMeasureDialog.show();
                break;

            default:
                break;
        }
    }
}
