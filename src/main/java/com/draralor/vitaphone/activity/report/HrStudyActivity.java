/*
 * Shows a fixed demonstration heart-rate screen: the value 65 in the text and status views and a
 * hand-made 28-point curve drawn by HrView, without reading any Intent extra or file.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.views.TempStatusView;
import com.draralor.vitaphone.views.chat.HrView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HrStudyActivity extends BaseTitleActivity {

    private TempStatusView tempStatusView;

    private TextView hrValueView;
    private HrView hrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_study);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitle(getResources().getString(R.string.hr_study));

        initViews();
        showDemoData();
    }

    private void initViews() {
        tempStatusView = (TempStatusView) findViewById(R.id.hr_status_view);
        hrValueView = (TextView) findViewById(R.id.tv_hr_value);
        hrView = (HrView) findViewById(R.id.hr_chat);
    }

    /**
     * The displayed value 65 is set directly and is not computed from the curve list.
     */
    protected void showDemoData() {
        int hrValue = 65;
        hrValueView.setText(hrValue +"");
        tempStatusView.setTempValue(hrValue);

        List<Integer> hrValues = new ArrayList<>();

        // Each point is 180 minus an offset between 30 and 90, so the curve stays between 90 and
        // 150.
        int max = 180; // 演示数据的基准值

        hrValues.add(max - 50);
        hrValues.add(max - 45);
        hrValues.add(max - 43);
        hrValues.add(max - 51);
        hrValues.add(max - 57);
        hrValues.add(max - 50);
        hrValues.add(max - 45);
        hrValues.add(max - 41);
        hrValues.add(max - 40);
        hrValues.add(max - 44);
        hrValues.add(max - 47);
        hrValues.add(max - 48);
        hrValues.add(max - 60);
        hrValues.add(max - 65);
        hrValues.add(max - 70);
        hrValues.add(max - 81);
        hrValues.add(max - 90);
        hrValues.add(max - 65);
        hrValues.add(max - 60);
        hrValues.add(max - 50);
        hrValues.add(max - 40);
        hrValues.add(max - 36);
        hrValues.add(max - 33);
        hrValues.add(max - 32);
        hrValues.add(max - 30);
        hrValues.add(max - 34);
        hrValues.add(max - 40);
        hrValues.add(max - 37);

        // 300 is the time span in seconds, playing the same role as the measured span passed to
        // HrView on the single-measurement screen.
        hrView.setData(hrValues,300);
    }

}
