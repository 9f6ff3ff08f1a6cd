/*
 * Shows the breathing-training result carried in the HrDataBean extra: average, minimum and
 * maximum heart rate, a status view for the average, and the start time. It then fills in
 * firmware, location id and device type on the bean, and on the first creation only saves it and
 * passes it to HrUploader.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.sync.HrUploader;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.TempStatusView;

/**
 * 呼吸训练结果
 */
public class BreathTrainResultActivity extends BaseTitleActivity {

    /**
     * True when the activity is rebuilt from saved state; init then skips a second save and
     * upload.
     */
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestored = savedInstanceState != null;
        setContentView(R.layout.activity_breath_rain_result);
        initTitle();
        init();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_breathing_training);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    /**
     * Runs on every onCreate; the bean is saved and uploaded only on the first creation, not when
     * the screen is recreated. With no bean the views keep their layout defaults and nothing is stored.
     */
    protected void init() {

        HrDataBean hrDataBean = (HrDataBean) getIntent().getSerializableExtra("HrDataBean");

        if (hrDataBean == null) {
            return;
        }
        TextView tvAveHr = (TextView) findViewById(R.id.tv_ave_hr);
        TextView tvMinHr = (TextView) findViewById(R.id.tv_min_hr);
        TextView tvMaxHr = (TextView) findViewById(R.id.tv_max_hr);
        TempStatusView tempStatusHr = (TempStatusView) findViewById(R.id.hr_status_view);
        TextView tvTime = (TextView) findViewById(R.id.tv_reslut_time);

        tvAveHr.setText(ValueFormatter.formatPressureValueAlt(hrDataBean.getHr()));
        tvMinHr.setText(ValueFormatter.formatPressureValueAlt(hrDataBean.getMinHr()));
        tvMaxHr.setText(ValueFormatter.formatPressureValueAlt(hrDataBean.getMaxHr()));
        tempStatusHr.setTempValue(hrDataBean.getHr());
        tvTime.setText(DateUtils.formatMillis(hrDataBean.getStartTime(),
                "yyyy-MM-dd HH:mm:ss"));

        hrDataBean.setFirmware(DeviceInfo.getInstance().getVersion());
        hrDataBean.setLocateId(17);
        // The bean is saved and handed to the uploader with success still false.
        hrDataBean.setSuccess(false);
        // Type 3 and any unrecognised type both map to "412"; only type 5 maps to "410".
        if (DeviceInfo.getInstance().getType() == 3) {
            hrDataBean.setDeviceType(String.valueOf(412));
        } else if (DeviceInfo.getInstance().getType() == 5) {
            hrDataBean.setDeviceType(String.valueOf(410));
        } else {
            hrDataBean.setDeviceType(String.valueOf(412));
        }
        if (!mRestored) {
            hrDataBean.save();
            // 上传心率数据
            HrUploader hrUploader = new HrUploader(hrDataBean);
            hrUploader.upload();
        }


    }

}
