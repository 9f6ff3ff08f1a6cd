/*
 * Shows the watch's version information by querying the connected device when the screen opens.
 * onCreate builds a SyncNibpTimePlanManager from the device's receive handler and send thread plus
 * a Handler bound to this activity, then starts it. The reply comes back as a MSG_CMD1_DONE
 * message to handleMessage. On success the three version strings are joined into the software
 * version view; on failure that view shows a failure string.
 */
package com.draralor.vitaphone.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.WatchVersionBean;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager;

public class AboutWatchActivity extends BaseTitleActivity implements Handler.Callback {
    private static final String TAG = "AboutWatchActivity";
    private VitaPhoneApplication app;
    private TextView watchSoftText;
    private TextView parameterSoftText;
    private TextView watchHardwareText;
    private SyncNibpTimePlanManager versionQueryTask;
    private WatchVersionBean watchVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_vita_watch);
        initTitle();
        loadVersion();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @方法描述: 初始化顶部标题
     */
    private void initTitle() {
        setTitle(R.string.my_watch_about_watch);
    }

    protected void loadVersion() {
        app = (VitaPhoneApplication) AboutWatchActivity.this.getApplication();
        // The handler is created on the UI thread, so handleMessage runs there and may touch
        // views; queued messages are dispatched only after onCreate returns, by which time
        // initViews has found them.
        Handler handler = new Handler(this);
        versionQueryTask = new SyncNibpTimePlanManager(app.getDevice().getReceiveHandler(),app.getDevice().getSendThread(), handler);
        versionQueryTask.startMeasure();
    }

    private void initViews() {
        watchSoftText = (TextView) findViewById(R.id.tv_watch_software_version);
        parameterSoftText = (TextView) findViewById(R.id.tv_parameter_software_version);
        watchHardwareText = (TextView) findViewById(R.id.tv_watch_hardware_version);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            // version query result
            case SyncNibpTimePlanManager.MSG_CMD1_DONE:
                // arg1 above zero signals a successful query, with msg.obj carrying the
                // WatchVersionBean; zero or a negative value is treated as failure.
                int result = msg.arg1;
                if (result > 0) {
                    watchVersion = (WatchVersionBean) msg.obj;
                    String watchSoft = watchVersion.getWatchSoft();
                    String parameterSoft = watchVersion.getParameterSoft();
                    String watchHardware = watchVersion.getWatchHardware();
                    // All three versions share this one text view, separated by two spaces, e.g.
                    // "A  B  C".
                    watchSoftText.setText(watchSoft + "  " + parameterSoft + "  " + watchHardware);

                } else {
                    watchSoftText.setText(R.string.get_version_fail);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
