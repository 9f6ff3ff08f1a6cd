/*
 * Shows a measurement result across a dot-paged set of three result fragments, and on a fresh
 * launch stores that result as a local ResultTable row and then starts its upload. The result bean
 * comes from the intent extra "MeasureResultBean". It survives recreation under the key
 * "resultBean" through onSaveInstanceState and onRestoreInstanceState, and getBean hands it out.
 * Saving happens only when onCreate sees no saved state, so a rotated or restored screen doesn't
 * write a second row.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.fragment.EcgResultFragment;
import com.draralor.vitaphone.activity.measure.fragment.HrResultFragment;
import com.draralor.vitaphone.activity.measure.fragment.NibpResultFragment;
import com.draralor.vitaphone.base.BaseDotPagerExpenienceFragmentActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync.ResultUploader;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 检测结果首页
 */
public class ResultActivity extends BaseDotPagerExpenienceFragmentActivity {

    /**
     * Null when the intent carried no "MeasureResultBean" extra; init then skips saving entirely.
     */
    private MeasureResultBean mSimpleMeasureResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Measure mode 1 gets an extra hint on top of the normal result pages.
        if (MeasureSession.getInstance().getMeasureMode() == 1) {
            showExperienceHint();
        }
        mSimpleMeasureResult = (MeasureResultBean) getIntent().getSerializableExtra("MeasureResultBean");
        // init() runs inside onCreate, before any onRestoreInstanceState. So the first save always
        // uses the intent extra. A recreated activity skips it, as the row was already saved.
        if (savedInstanceState == null) {
            init();
        }
    }

    protected void init() {
        if (mSimpleMeasureResult != null) {
            final int kHr = mSimpleMeasureResult.getHr();
            final int kSys = mSimpleMeasureResult.getSys();
            final int kDia = mSimpleMeasureResult.getDia();
            VitaPhoneApplication m_application = (VitaPhoneApplication) getApplication();
            // Argument order matters here. saveResult takes the sync pressures first and the
            // measured ones second, so its kSys and kDia hold getSyncSys and getSyncDia, while
            // nSys and nDia hold the measured getSys and getDia.
            saveResult(m_application.getUserInfo(),
                    mSimpleMeasureResult.getSyncSys(),
                    mSimpleMeasureResult.getSyncDia(),
                    kSys, kDia, kHr);
        }

    }

    /**
     * @Description 保存结果到本地数据
     */
    private void saveResult(UserInfo userInfo, int kSys, int kDia, int nSys, int nDia, int kHr) {
        // Without a logged-in user nothing is saved or uploaded.
        if (userInfo == null) {
            return;
        }
        final ResultTable mdt = new ResultTable();
        mdt.setAccount(userInfo.getAccount());
        mdt.setPid(userInfo.getPid());
        // The uuid, bptag, sts and ets of the row all come from the shared ReportConfig, so that
        // config must already describe this measurement when the activity starts.
        mdt.setUuid(ReportConfig.getInstance().getReportPath());
        mdt.setMinHr(mSimpleMeasureResult.getMinHr());
        mdt.setMaxHr(mSimpleMeasureResult.getMaxHr());

        // Fields not measured here are written explicitly as zero rather than left to the table's
        // defaults.
        mdt.setnPid1(0);
        mdt.setNcsys1(0);
        mdt.setNcdia1(0);
        mdt.setNpid2(0);
        mdt.setNcsys2(0);
        mdt.setNcdia2(0);
        mdt.setPpt0(0);
        mdt.setStatus(1);
        mdt.setLocateId(17);
        mdt.setSyncsys(kSys);
        mdt.setSyncdia(kDia);
        mdt.setBptag(ReportConfig.getInstance().getUserName());
        mdt.setCategory("enhs");
        long startTime = ReportConfig.getInstance().getStartTime();
        long endTime = ReportConfig.getInstance().getEndTime();
        mdt.setSts(startTime);
        mdt.setEts(endTime);
        mdt.setHumidity("-1000");
        mdt.setTemperature("-1000");
        mdt.setFingertip("-1000");
        mdt.setAtoms("-1000");
        mdt.setFirmware(DeviceInfo.getInstance().getVersion());

        mdt.setSys(nSys);
        mdt.setDia(nDia);
        mdt.setHr(kHr);

        mdt.setCsys(0);
        mdt.setCdia(0);
        mdt.setTea(0);
        mdt.setCoffee(0);
        mdt.setAlcohol(0);
        mdt.setSmoke(0);
        mdt.setSport(0);
        mdt.setNight(0);
        mdt.setNoon(0);
        mdt.setMposture(0);
        // Device type 0x05 is stored as "410"; type 0x03 and any other type are stored as "412".
        if (DeviceInfo.getInstance().getType() == 0x03) {
            mdt.setDevice(String.valueOf(412));
        } else if (DeviceInfo.getInstance().getType() == 0x05) {
            mdt.setDevice(String.valueOf(410));
        } else {
            mdt.setDevice(String.valueOf(412));
        }
        mdt.setSpo2(mSimpleMeasureResult.getSpo2());

        // A row with pid 0 is stored already marked uploaded, yet uploadMeasureData still runs for
        // it afterwards.
        if (mdt.getPid() == 0) {
            mdt.setIsUploadSuccess(1);            //游客模式设置为上传成功
        } else {
            mdt.setIsUploadSuccess(0);
        }

        // Exactly one of three flags is set from heart rate. For example, 55 sets xdgh and 110
        // sets xdgs, while any value from 60 to 100 inclusive, such as 72, sets dxxl.
        if (kHr < 60) {
            mdt.setXdgh(1);
        } else if (kHr > 100) {
            mdt.setXdgs(1);
        } else {
            mdt.setDxxl(1);
        }

        mdt.setXlbq(0);

        // save must come first so the row has an id, because the upload callback uses that id to
        // update the same row.
        mdt.save();
        uploadMeasureData(mdt);
    }

    /**
     * @param measureDataTable measureDataTable
     * @description 保存成功后上传数据服务器
     */
    private void uploadMeasureData(final ResultTable measureDataTable) {
        // The upload continues after this method returns, and the listener fires later with a
        // return code.
        ResultUploader uploadManager = new ResultUploader(measureDataTable);
        uploadManager.addListener(new ResultUploader.UploadListener() {
            @Override
            public void onMeasureFileUploadComplete(int retVal) {
                // Only codes 0, 402 and 971 mark the row uploaded; any other code leaves
                // isUploadSuccess at 0.
                if (retVal == 0 || retVal == 402 || retVal == 971) {
                    ResultTable.updateSuccessState(measureDataTable.getId(), 1);
                }
            }
        });
        uploadManager.start();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.report_title);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }

    /**
     * Builds fresh fragment instances on each call, in the fixed order Nibp, Hr, Ecg.
     */
    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new NibpResultFragment());
        list.add(new HrResultFragment());
        list.add(new EcgResultFragment());
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info("ResultActivity", "调用onDestroy");
    }

    /**
     * Returns the bean from the intent or from restored state; it can be null.
     */
    public MeasureResultBean getBean() {
        return mSimpleMeasureResult;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the bean under "resultBean", a key different from the intent extra, and
        // onRestoreInstanceState reads it back from there.
        outState.putSerializable("resultBean", mSimpleMeasureResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSimpleMeasureResult = (MeasureResultBean) outState.getSerializable("resultBean");
    }
}
