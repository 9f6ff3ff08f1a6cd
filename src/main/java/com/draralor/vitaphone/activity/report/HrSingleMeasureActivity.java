/*
 * Shows one stored heart-rate measurement from the record passed in the launching Intent, which
 * supplies the time span and the server path of the sample file. The sample file is read from a
 * per-user folder or, if it is not there, downloaded into that folder first. Both routes end in
 * parseMeasureFile, whose reader callback stores the samples and then calls showResult, directly
 * or through the Handler, to fill the chart and the average, maximum and minimum labels. A loading
 * popup is scheduled 100 ms after loading starts, and the result is held back until at least one
 * second after that moment so the popup is visible for a while. startTime, hrValues and the popup
 * are the state shared between these steps.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.reportbeans.ListViewHrDataBean;
import com.draralor.vitaphone.dialog.RotatePopup;
import com.draralor.vitaphone.ecg.file.EcgDataReader;
import com.draralor.vitaphone.ecg.file.MeasureFileHelper;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.TempStatusView;
import com.draralor.vitaphone.views.chat.HrView;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.List;

/**
 * HR测量结果Activity
 */
public class HrSingleMeasureActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener, FileDownloader.DownloadListener {

    /**
     * Handler message codes: the first shows the loading popup, the second shows the parsed result
     * once the minimum display time has passed.
     */
    private static final int MSG_SHOW_POPUP = 10001;
    private static final int MSG_SHOW_RESULT = 10002;

    private TextView hrValueView;                                           // HR
    private TextView maxHrView;                                         // 最大值
    private TextView minHrView;                                         // 最小值
    private TextView dateTimeView;                                      // 测量的日期及时间
    private HrView hrView;                                                  // 波形
    private TempStatusView tempStatusView;                                      // Hr状态显示

    private Handler handler;                                             // 消息处理
    /**
     * Time loading began plus 100 ms, which is when the popup is due to appear; the parse callback
     * measures its delay against this.
     */
    private long startTime;                                             // 开始读取文件的时间
    private long endTime;                                               // 结束读取文件的时间

    private ListViewHrDataBean hrDataBean;
    private String userName;
    private int userPid;
    private String saveDirPath;                                         // 保存测量数据的文件夹路径
    private String fileName;                                            // 波形文件在服务器上的路径
    private boolean dataFileExists;                                     // 波形数据文件是否已经存在
    /**
     * Local file name, taken from the part of fileName after its first '/' and stored under
     * saveDirPath.
     */
    private String dataFileName;                                        // 波形文件名

    /**
     * Must be set before showResult runs; only the reader callback assigns it.
     */
    private List<Integer> hrValues;                                            // 波形数据

    RotatePopup loadingPopup;                                     // 读取文件过程中显示的popup

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hr_single_measure);

        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitle(R.string.report_title);

        initViews();

        // The popup and the Handler are created before loadMeasureData, which schedules messages
        // on handler.
        loadingPopup = new RotatePopup(HrSingleMeasureActivity.this);
        handler = new Handler(this);
        loadingPopup.setMessageResource(R.string.public_wait);

        loadMeasureData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_POPUP:
                // 显示loading的popup
                int statusHeight = DensityUtils.getStatusBarHeight(this);

                int height = 0;
                // Before the first layout the title bar reports height 0, so a 50 dp fallback is
                // used; the popup is placed just below the status bar plus the title bar.
                if (llTitleBar.getHeight() == 0) {
                    height = DensityUtils.dpToPx(HrSingleMeasureActivity.this, 50);
                } else {
                    height = llTitleBar.getHeight();
                }
                loadingPopup.showAtLocation(
                        llTitleBar,
                        Gravity.TOP | Gravity.LEFT, 0,
                        statusHeight + height);
                break;

            case MSG_SHOW_RESULT:
                showResult();
                break;
        }
        return false;
    }

    private void showResult() {
        // Span of the measurement in whole seconds from start and end times in ms, e.g. 300000 ms
        // gives 300; HrView takes it with the samples and then supplies the max, min and average.
        int totalSeconds = (int) ((hrDataBean.getEts() - hrDataBean.getSts())/1000);
        hrView.setData(hrValues,totalSeconds);
        int maxValue = hrView.getMaxValue();
        int minValue = hrView.getMinValue();
        int aveValue = hrView.getAveValue();

        // The average is shown both as text and as the status view's value.
        String hrValue = ValueFormatter.formatPressureValueAlt(aveValue);
        hrValueView.setText(hrValue);
        tempStatusView.setTempValue(aveValue);

        String maxHr = ValueFormatter.formatPressureValueAlt(maxValue);
        maxHrView.setText(maxHr);

        String minHr = ValueFormatter.formatPressureValueAlt(minValue);
        minHrView.setText(minHr);

        // The loading popup is dismissed here, or in onDownloadComplete when the download fails.
        if (loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 读取传过来的ListViewHrDataBean中的HR信息
     */
    protected void loadMeasureData() {
        Intent intent = getIntent();

        // Without the record there is no time span or date, so nothing else is loaded and no popup
        // is scheduled.
        hrDataBean = (ListViewHrDataBean) intent.getSerializableExtra("ListViewHrDataBean");
        if (hrDataBean == null) {
            return;
        }
        long measureTime = hrDataBean.getEts();
        String dateTime = DateUtils.formatMillisPlain(measureTime, "yyyy-MM-dd HH:mm");
        dateTimeView.setText(dateTime);

        userName = intent.getStringExtra("USERNAME");
        // userPid defaults to 0 and is used in the download URL.
        userPid = intent.getIntExtra("USERPID", 0);

        // Per-user folder, ending in '/', where downloaded data files are kept and looked up.
        saveDirPath = PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path)) + userName + "/";
        fileName = intent.getStringExtra("FILE_NAME");
        if (fileName == null || fileName.equals("")) {
            dataFileExists = false;
        } else {
            // The server path is split on '/', e.g. 'a/b.dat' gives the local name 'b.dat'; a path
            // without '/' ends loading here.
            String[] temp = fileName.split("/");
            if (temp == null || temp.length < 2) {
                return;
            }
            dataFileName = temp[1];
            if (dataFileName == null || dataFileName.equals("")) {
                dataFileExists = false;
            }
        }
        {
            // Whatever the branch above decided, the flag is finally set only by whether the file
            // is present on disk.
            String filePath = saveDirPath + dataFileName;
            File dataFile = new File(filePath);
            if (dataFile.exists()) {
                dataFileExists = true;
            } else {
                dataFileExists = false;
            }
        }
        if (dataFileExists) {
            // 去读文件
            startTime = System.currentTimeMillis();
            // The popup is shown 100 ms from now, so startTime is advanced by the same 100 ms to
            // mark when it appears.
            handler.sendEmptyMessageDelayed(MSG_SHOW_POPUP, 100);
            startTime += 100;
            // Local file: parsed at once, with the popup message already queued.
            parseMeasureFile();
        } else {
            {
                // 下载文件
                String downloadUrl = HttpUtils.getBaseUrl() + getResources().getString(R.string.get_measure_data_file, "" + userPid, fileName);

                BravitecApplication.getInstance().getAppComponent().getDownloadManager().download(downloadUrl, saveDirPath + dataFileName, this);
            }

            // The same popup timing is set up while the download runs.
            startTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_SHOW_POPUP, 100);
            startTime += 100;
        }

    }

    /**
     * 解析测量的数据文件<br>
     */
    private void parseMeasureFile() {

        EcgDataReader ecgDataReader = new EcgDataReader();
        ecgDataReader.setDataLoadListener(new MeasureFileHelper.DataLoadListener() {
            @Override
            public void onMeasureData(final List<Integer> hrValuesTemp) {
                // A null list is ignored and no result is scheduled.
                if (hrValuesTemp == null) {
                    return;
                }

                // UI work and the Handler belong on the main thread, so the rest is posted there.
                HrSingleMeasureActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hrDataBean == null) {
                            return;
                        }
                        endTime = System.currentTimeMillis();
                        long dtime = endTime - startTime;
                        hrValues = hrValuesTemp;
                        // The result appears no sooner than 1000 ms after startTime: data ready
                        // 300 ms after it gives a 700 ms delay, and anything past 1000 ms is shown
                        // at once.
                        if (dtime > 1000) {
                            showResult();
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 1000 - dtime);
                        }
                    }
                });
            }
        });

        // Only an existing file is read; otherwise the listener is never called.
        File file = new File(saveDirPath + dataFileName);

        if (file.exists()) {
            ecgDataReader.loadMeasureData(file, "hr");
        }
    }

    /**
     * 初始化XML中的View
     */
    private void initViews() {
        findViewById(R.id.tv_liaojie_heart_rate).setOnClickListener(this);
        hrValueView = (TextView) findViewById(R.id.tv_hr_value);
        maxHrView = (TextView) findViewById(R.id.tv_max_hr);
        minHrView = (TextView) findViewById(R.id.tv_min_hr);
        dateTimeView = (TextView) findViewById(R.id.tv_date_time);
        tempStatusView = (TempStatusView) findViewById(R.id.hr_status_view);
        hrView = (HrView) findViewById(R.id.hr_chat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_liaojie_heart_rate:
                // Opens the explanatory heart-rate screen, which shows sample data.
                startActivity(new Intent(HrSingleMeasureActivity.this, HrStudyActivity.class));
                break;
        }

    }

    @Override
    public void onDownloadComplete(boolean isSuccess, String url, String path) {
        // A failed download leaves nothing to parse: the popup goes and the failure is shown.
        // Parsing is started on the UI thread.
        if (isSuccess) {
            // The file now sits at saveDirPath + dataFileName, so parsing follows the same path as
            // for a local file.
            HrSingleMeasureActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseMeasureFile();
                }
            });
        } else {
            HrSingleMeasureActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing the pending popup message stops the popup from appearing after the
                    // failure toast when the download fails within 100 ms.
                    handler.removeMessages(MSG_SHOW_POPUP);
                    if (loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                    DialogHelper.showToast(HrSingleMeasureActivity.this, getString(R.string.load_fail));
                }
            });
        }
    }
}
