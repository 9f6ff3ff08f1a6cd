/*
 * Lets the user choose between continuous and dynamic measurement, stored as a measure type in
 * DevicePrefs. The screen reads the saved type to mark one of the two check images as selected.
 * Each tap on a row updates both marks and saves the new type at once.
 */
package com.draralor.vitaphone.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.DevicePrefs;

public class MeasureSelectShowActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView continuousSelected ;
    private ImageView dynamicSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.measure_type_setting);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_measure_select_show);

        initViews();
    }

    private void initViews() {

        // Clicks are taken on the whole rows, not just on the check images.
        findViewById(R.id.rl_conutine_item).setOnClickListener(this);
        findViewById(R.id.rl_dynamic_item).setOnClickListener(this);

        continuousSelected = (ImageView) findViewById(R.id.iv_conutine_is_selected);
        dynamicSelected = (ImageView) findViewById(R.id.iv_dynamic_is_selected);

        // A stored type of 0 marks continuous; any other value marks dynamic.
        if(DevicePrefs.getMeasureType() == 0){
            continuousSelected.setSelected(true);
            dynamicSelected.setSelected(false);
        }else{
            continuousSelected.setSelected(false);
            dynamicSelected.setSelected(true);
        }




    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_conutine_item:
                // Continuous is saved as 0 and dynamic as 1, and both images are set on every
                // click so exactly one stays selected.
                continuousSelected.setSelected(true);
                dynamicSelected.setSelected(false);
                DevicePrefs.setMeasureType(0);
                break;

            case R.id.rl_dynamic_item:
                continuousSelected.setSelected(false);
                dynamicSelected.setSelected(true);
                DevicePrefs.setMeasureType(1);
                break;

        }
    }
}
