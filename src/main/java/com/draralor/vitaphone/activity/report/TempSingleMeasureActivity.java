/*
 * Shows one temperature reading passed in the "TempSingleBean" extra as a
 * TempReportFragment.SingleTempData: the value as text, the same value on a TempStatusView, and
 * the stop time as a date. Views are bound before the data is shown. The link under
 * tv_liaojie_nibp opens TempStudyActivity.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.report.fragment.TempReportFragment;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.TempStatusView;

public class TempSingleMeasureActivity extends BaseTitleActivity implements View.OnClickListener{

    private TextView valueText;
    private TextView dateText;
    private TempStatusView statusView;


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_single_measure);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitle("报告");
        bindViews();
        showMeasureData();
    }

    protected void showMeasureData() {
        // The extra must be present; the code does not check it for null before use.
        TempReportFragment.SingleTempData tempData = (TempReportFragment.SingleTempData) getIntent().getSerializableExtra("TempSingleBean");
        // stored in tenths of a degree
        float temp = tempData.getTemp() / 10.0F;
        valueText.setText("" + temp);
        statusView.setTempValue(temp);
        // The date shown is the reading's stop time.
        long time = tempData.getStopTime();
        String mTimecookie = DateUtils.formatMillisPlain(time, "yyyy-MM-dd HH:mm");
        dateText.setText(mTimecookie);
    }

    private void bindViews() {
        valueText = (TextView) findViewById(R.id.tv_temp_value);
        statusView = (TempStatusView) findViewById(R.id.temp_status_view);
        dateText = (TextView) findViewById(R.id.tv_date_time);
        // The only clickable item here, handled in onClick, which opens TempStudyActivity.
        findViewById(R.id.tv_liaojie_nibp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_liaojie_nibp:
                Intent intent = new Intent(this, TempStudyActivity.class);
                startActivity(intent);
                break;
        }
    }
}
