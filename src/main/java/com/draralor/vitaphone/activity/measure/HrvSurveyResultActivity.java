/*
 * Displays an HRV measurement handed over in the intent extra "hrvDataBean" and prepares it for
 * reporting. onCreate records whether a saved state exists, sets the title and layout, reads the
 * bean in init and then fills the views in bindViews. bindViews must run after init because it
 * reads the hrvDataBean field. The same bean is passed to the help screen, and after its firmware,
 * locate id, success flag and device type are set it is saved and handed to HrvUploader.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.report.HrvHelpActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.sync.HrvUploader;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.TempStatusView;

/**
 * Shows the HRV result passed in the intent. On the first onCreate only, not on recreation after a
 * configuration change, it also saves the result and starts an upload.
 */
public class HrvSurveyResultActivity extends BaseTitleActivity {

    private static final String TAG = "HrvSurveyResultActivity";

    private HrvDataBean hrvDataBean;

    /**
     * True when onCreate received a saved state; bindViews then skips saving and uploading, so a
     * configuration change does not store or send the same result twice.
     */
    private boolean recreated;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recreated = savedInstanceState != null;
        initTitle();
        setContentView(R.layout.activity_hrv_survey_result);
        init();
        bindViews();
    }

    /**
     * 描述：.初始化title
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.report_title);
    }

    protected void init() {
        // Null when the extra is missing; bindViews then leaves every value unset and neither
        // saves nor uploads.
        hrvDataBean = (HrvDataBean) getIntent().getSerializableExtra("hrvDataBean");
    }

    private void bindViews() {
        TextView tv_hrv_tired = (TextView) findViewById(R.id.tv_hrv_tired);
        TempStatusView tempStatusView_Tired = (TempStatusView) findViewById(R.id.view_hrv_tired);

        TextView tv_hrv_spirit_press = (TextView) findViewById(R.id.tv_spirit_press);
        TempStatusView tempStatusView_spirit_press = (TempStatusView) findViewById(R.id.view_hrv_spirit_press);

        TextView tv_pressure_index = (TextView) findViewById(R.id.tv_pressure_index);
        TempStatusView tempStatusView_pressure_index = (TempStatusView) findViewById(R.id.view_hrv_pressure_index);

        TextView tv_pressure_enable = (TextView) findViewById(R.id.tv_pressure_enable);
        TempStatusView tempStatusView_pressure_enable = (TempStatusView) findViewById(R.id.view_hrv_pressure_enable);

        TextView tv_hr = (TextView) findViewById(R.id.tv_hr);
        TempStatusView hr_status_view = (TempStatusView) findViewById(R.id.hr_status_view);

        TextView tv_reslut_time = (TextView) findViewById(R.id.tv_reslut_time);

        TextView tv_hrv_help = (TextView) findViewById(R.id.tv_hrv_help);
        tv_hrv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HrvSurveyResultActivity.this, HrvHelpActivity.class);
                // Passes the bean exactly as init read it, which may be null when the extra was
                // absent.
                intent.putExtra("hrvDatabean", hrvDataBean);
                startActivity(intent);
            }
        });

        if (null != hrvDataBean) {
           // Each value is shown as text and the same number also drives its status view.
           tv_hrv_tired.setText(hrvDataBean.getTired() + "");
            tempStatusView_Tired.setTempValue(hrvDataBean.getTired());

            tv_hrv_spirit_press.setText(hrvDataBean.getJsyl() + "");
            tempStatusView_spirit_press.setTempValue(hrvDataBean.getJsyl());;

            tv_pressure_index.setText(hrvDataBean.getYlzs() + "");
            tempStatusView_pressure_index.setTempValue(hrvDataBean.getYlzs());;

            tv_pressure_enable.setText(hrvDataBean.getKynl() + "");
            tempStatusView_pressure_enable.setTempValue(hrvDataBean.getKynl());;

            tv_hr.setText(hrvDataBean.getHr() + "");
            hr_status_view.setTempValue(hrvDataBean.getHr());

            // The start time is shown to the minute, so seconds are dropped.
            String time = DateUtils.formatMillis(hrvDataBean.getStartTime(), "yyyy-MM-dd HH:mm");
            tv_reslut_time.setText(time);

            /* 上报结果 */
            hrvDataBean.setFirmware(DeviceInfo.getInstance().getVersion());

            // These fields are set on every display, including recreation, but they only reach
            // storage through the save below.
            hrvDataBean.setLocateId(17);
            hrvDataBean.setSuccess(false);
            // Device type 5 maps to 410, while type 3 and every other type map to 412.
            if (DeviceInfo.getInstance().getType() == 3) {
                hrvDataBean.setDeviceType(String.valueOf(412));
            } else if (DeviceInfo.getInstance().getType() == 5) {
                hrvDataBean.setDeviceType(String.valueOf(410));
            } else {
                hrvDataBean.setDeviceType(String.valueOf(412));
            }
            if (!recreated) {
                // The bean is saved with success set to false above, and only then passed to
                // HrvUploader.
                hrvDataBean.save();

                HrvUploader uploader = new HrvUploader(hrvDataBean);
                uploader.upload();
            }
        }
    }

}
