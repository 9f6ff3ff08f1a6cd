/*
 * Shows a blood-pressure result from the intent extra "MeasureResultBean" and, on the first
 * creation only, stores it as a ResultTable row and uploads it. init fills the time, systolic,
 * diastolic and heart-rate views and the square view. The time comes from ReportConfig rather than
 * from the bean. saveResult copies user, report and device data into the row along with the
 * measured values and fixed fillers, saves it and hands it to uploadMeasureData. The upload
 * listener there marks the row as uploaded for certain result codes.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync.ResultUploader;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.NibpSquareView;

/**
 * 描述：无创血压测量结果显示页
 */
public class MeasuredValueActivity extends BaseTitleActivity {

    /**
     * Set before init runs, which reads it to decide whether to save.
     */
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestored = savedInstanceState != null;
        setContentView(R.layout.activity_measured_value);
        initTitle();
        init();
    }

    /**
     * 描述：.初始化title
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.measure_result);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    protected void init() {
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView hrValue = (TextView) findViewById(R.id.hr_value);
        TextView tvNibpSysValue = (TextView) findViewById(R.id.tv_nibp_sys_value);
        TextView tvNibpDiaValue = (TextView) findViewById(R.id.tv_nibp_dia_value);
        NibpSquareView nibpSquareView = (NibpSquareView) findViewById(R.id.nibp_square_view);
        // Without this extra, init leaves the views unfilled and nothing is saved.
        MeasureResultBean measureResultBean = (MeasureResultBean) getIntent().getSerializableExtra("MeasureResultBean");
        if (measureResultBean != null) {
            int dia = measureResultBean.getDia();
            int sys = measureResultBean.getSys();
            int hr = measureResultBean.getHr();
            // The shown time is ReportConfig's start time to the second, not a value from the
            // bean.
            String time = DateUtils.formatMillis(ReportConfig.getInstance().getStartTime(), "yyyy-MM-dd HH:mm:ss");
            tvTime.setText(time);
            tvNibpSysValue.setText(String.valueOf(sys));
            tvNibpDiaValue.setText(String.valueOf(dia));
            hrValue.setText(String.valueOf(hr));
            nibpSquareView.setPressure(sys, dia);
            VitaPhoneApplication application = (VitaPhoneApplication) getApplication();
            // Both the sync pair and the displayed pair of pressures are stored, on the first
            // creation only, not when the screen is recreated.
            if (!mRestored) {
                saveResult(application.getUserInfo(), measureResultBean.getSyncSys(), measureResultBean.getSyncDia(), sys, dia, hr);
            }
        }

    }

    /**
     * 保存测量数据
     */
    private void saveResult(UserInfo userInfo, int sysSync, int diaSync, int sys, int dia, int hr) {
        // With no user info the result is neither saved nor uploaded.
        if (userInfo == null) return;
        ResultTable resultTable = new ResultTable();
        resultTable.setAccount(userInfo.getAccount());
        resultTable.setPid(userInfo.getPid());

        // The row's uuid is the report path held by ReportConfig.
        resultTable.setUuid(ReportConfig.getInstance().getReportPath());
        resultTable.setnPid1(0);
        resultTable.setNcsys1(0);
        resultTable.setNcdia1(0);
        resultTable.setNpid2(0);
        resultTable.setNcsys2(0);
        resultTable.setNcdia2(0);

        resultTable.setPpt0(0);
        resultTable.setStatus(1);
        resultTable.setLocateId(17);
        resultTable.setSyncsys(sysSync);
        resultTable.setSyncdia(diaSync);
        resultTable.setBptag(ReportConfig.getInstance().getUserName());
        resultTable.setCategory("enh");
        long sts = ReportConfig.getInstance().getStartTime();
        long ets = ReportConfig.getInstance().getEndTime();
        resultTable.setSts(sts);
        resultTable.setEts(ets);
        // The same fixed string "-1000" is written to all four of these fields.
        resultTable.setHumidity("-1000");
        resultTable.setTemperature("-1000");
        resultTable.setFingertip("-1000");
        resultTable.setAtoms("-1000");

        resultTable.setFirmware(DeviceInfo.getInstance().getVersion());

        resultTable.setSys(sys);
        resultTable.setDia(dia);
        resultTable.setHr(hr);


        resultTable.setCsys(0);
        resultTable.setCdia(0);
        resultTable.setTea(0);
        resultTable.setCoffee(0);
        resultTable.setAlcohol(0);
        resultTable.setSmoke(0);
        resultTable.setSport(0);
        resultTable.setNight(0);
        resultTable.setNoon(0);
        resultTable.setMposture(0);
        // A pid of 0 marks the row as already uploaded (1); any other pid starts at 0 and waits
        // for the upload listener to raise it.
        if (resultTable.getPid() == 0) {
            resultTable.setIsUploadSuccess(1);
        } else {
            resultTable.setIsUploadSuccess(0);
        }
        // The row is saved before the upload starts; the listener later updates it by
        // measureDataTable.getId().
        resultTable.save();
        uploadMeasureData(resultTable);
    }


    /**
     * 描述：.上传己方云平台测量数据
     *
     * @param measureDataTable
     */
    private void uploadMeasureData(final ResultTable measureDataTable) {
        ResultUploader uploader = new ResultUploader(measureDataTable);
        uploader.addListener(new ResultUploader.UploadListener() {
            @Override
            public void onMeasureFileUploadComplete(int code) {
                // Codes 0, 402 and 971 count as success and set the stored flag to 1; any other
                // code, e.g. 500, leaves a row with a nonzero pid at 0.
                if (code == 0 || code == 402 || code == 971) {
                    ResultTable.updateSuccessState(measureDataTable.getId(), 1);
                }
            }

        });
        uploader.start();

    }
}
