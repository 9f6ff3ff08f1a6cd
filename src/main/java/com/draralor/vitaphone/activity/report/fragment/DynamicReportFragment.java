/*
 * Lists dynamic measurement reports for a friend named in the launching intent or for the
 * signed-in user. When a report is tapped, it loads that report's detail rows and opens one of two
 * screens. initView builds the list and adapter, and initData sends the list request. ApiClient
 * replies come to response and are told apart by urlId. The tapped report is kept in
 * selectedReport, so the detail reply knows whether to hand the rows to MeasureDataCache or split
 * them for PrintReportActivity. A tap first asks for storage write permission, and a downloaded
 * PDF is checked against expectedMd5 before it opens.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.DynamicDetailListActivity;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicListAdapter;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.DynamicReportBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.MeasureDataCache;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.pdf.PdfOpener;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;
import com.bravitec.frame.permission.PermissionDeniedPrompt;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DynamicReportFragment extends BasePresenterFragment
        implements AdapterView.OnItemClickListener, ResponseCodes, FileDownloader.DownloadListener {
    static final String TAG = "DynamicReportFragment";

    private static final int REQUEST_CODE = 100;

    private VitaPhoneApplication app;
    private DynamicListAdapter adapter;
    private List<DynamicReportBean> reportList;

    /**
     * Report from the latest tap. response reads it when the detail reply arrives, so a second tap
     * before then changes which report that reply is matched with.
     */
    private DynamicReportBean selectedReport;
    private ListView listView;

    private ApiClient apiClient;
    /**
     * These flags are copied into MeasureDataCache just before DynamicDetailListActivity opens.
     */
    private boolean dataReady;
    private long userPid;
    private boolean uploadPending;

    /**
     * Hex MD5 digest that a downloaded PDF must match before it is opened.
     */
    private String expectedMd5;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_dynamic_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.lv_data);

        reportList = new ArrayList<>();
        adapter = new DynamicListAdapter(getActivity(), reportList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        apiClient = new ApiClient(this);
        app = (VitaPhoneApplication) getActivity().getApplication();

        FriendsInfoBean bean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");

        if (bean != null) {
            userPid = bean.getPid();
        } else {
            userPid = app.getUserInfo().getPid();
        }

        // The reply to this request arrives in response under download_dynamic_data.
        apiClient.downloadDynamicData(userPid, 0, 5 * 1000, -1);
    }

    /**
     * position is final because the callbacks capture it. Detail loading runs only from the second
     * callback. The first shows PermissionSettingDialog when hasAlwaysDeniedPermission(this, list) returns true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> list) {
                if (AndPermission.hasAlwaysDeniedPermission(DynamicReportFragment.this, list)) {
                    PermissionDeniedPrompt dialog = new PermissionDeniedPrompt(getActivity());
                    dialog.show(list, false);
                }
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> list) {
                loadReportDetail(position);
            }
        }).start();
    }

    private void loadReportDetail(int position) {
        // position must come from the current adapter rows, since reportList.get throws for an
        // index past the end.
        selectedReport = reportList.get(position);
        if (selectedReport != null) {
            // The loading dialog is dismissed when the detail reply reaches response, whatever its
            // code.
            DialogHelper.showLoadingDialog(getActivity(), getString(R.string.public_wait));
            apiClient.downloadDynamicDetail(userPid, selectedReport.getDynId());
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        if (urlId == R.string.download_dynamic_data) {
            if (code == 0) {
                JSONArray array = (JSONArray) data;
                List<DynamicReportBean> dbList = DynamicReportBean.createReport(array);
                // Cleared and refilled in place because the adapter holds this same list.
                reportList.clear();
                for (DynamicReportBean bean : dbList) {
                    reportList.add(bean);
                }

                adapter.notifyDataSetChanged();
            }
        } else if (urlId == R.string.download_dynamic_detail) {
            DialogHelper.dismissLoadingDialog();
            if (code == 0) {
                JSONArray array = (JSONArray) data;
                List<DynamicDetailDateTable> stddList = DynamicDetailDateTable.createReport(array);
                // A null or empty detail list ends here with a toast, so neither screen opens
                // without rows.
                if (stddList == null || stddList.size() < 1) {
                    DialogHelper.showToast(getActivity(), getString(R.string.measure_is_not_data));
                    return;
                }

                // Rows with isdelete == 1 go to tableList and all others go to list. For example,
                // flags [0, 1, 0] give two shown rows and one deleted row.
                List<DynamicDetailDateTable> list = new ArrayList<>();
                List<DynamicDetailDateTable> tableList = new ArrayList<>();
                for (DynamicDetailDateTable table : stddList) {
                    if (table.getIsdelete() == 1) {
                        tableList.add(table);
                    } else {
                        list.add(table);
                    }
                }

                // born == 0 sends the full, unsplit rows through MeasureDataCache to
                // DynamicDetailListActivity. Any other value sends the split lists through
                // DynamicDataManager, plus a measure table, to PrintReportActivity with TYPE 1. In
                // both branches the static state is set before startActivity, so the next screen
                // can read it.
                if (selectedReport.getBorn() == 0) {
                    MeasureDataCache.setDataReady(dataReady);
                    MeasureDataCache.setUploadPending(uploadPending);
                    MeasureDataCache.setCachedItems(stddList);
                    Intent intent = new Intent(getActivity(), DynamicDetailListActivity.class);
                    startActivity(intent);
                } else {
                    DynamicDataManager.setListShow(list);
                    DynamicDataManager.setListDelete(tableList);
                    Intent intent = new Intent(getActivity(), PrintReportActivity.class);
                    DynamicMeasureTable table = buildMeasureTable(selectedReport);
                    intent.putExtra("TABLE", table);
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                }
            } else {
                showMsg(getString(R.string.get_data_failed));
            }
        }

    }

    /**
     * Copies the report's period, interval, time and identity fields into a new
     * DynamicMeasureTable. The intervals are parsed as decimal ints, and status == 1 sets
     * measureStop. If dperiod or nperiod is empty it returns null, and the "TABLE" extra then
     * carries null.
     */
    private DynamicMeasureTable buildMeasureTable(DynamicReportBean bean) {
        String dperiod = bean.getDperiod();
        String nperiod = bean.getNperiod();
        if (TextUtils.isEmpty(dperiod) || TextUtils.isEmpty(nperiod)) {
            return null;
        }
        DynamicMeasureTable table = new DynamicMeasureTable();

        table.setDinterval(Integer.parseInt(bean.getDinterval()));
        table.setNinterval(Integer.parseInt(bean.getNinterval()));

        table.setNperiod(nperiod);
        table.setDperiod(dperiod);

        table.setStartTime(bean.getSts());
        table.setStopTime(bean.getEts());

        table.setMeasureStop(bean.getStatus() == 1);
        table.setGetTime(bean.getGetuptime() + "");
        table.setDynId(bean.getDynId());
        table.setDataSource(bean.getData_source());
        table.setDname(bean.getDname());
        table.setFirmware(bean.getFirmware());
        return table;
    }

    /**
     * Called when the download finishes. On success, the file's MD5 is hex-encoded and compared
     * with expectedMd5, and the PDF opens only on a match. A mismatch deletes the file and shows
     * the failure toast. A failed download shows the same toast.
     */
    @Override
    public void onDownloadComplete(boolean result, String remoteFilePath, String localFilePath) {
        DialogHelper.dismissLoadingDialog();

        if (result) {
            File file = new File(localFilePath);
            // If the local file is missing, nothing else happens after the dialog closes.
            if (file.exists()) {
                String fileName = "";
                try {
                    fileName = HexCodec.toHexString(DigestUtil.digestFile(file, "MD5"));
                } catch (Exception e) {
                    file.delete();
                    DialogHelper.showToast(getActivity(), getString(R.string.failed_to_download_PDF_Report));
                }
                if (TextUtils.equals(fileName, expectedMd5)) {
                    new PdfOpener().openPdf(getActivity(), file);
                } else {
                    file.delete();
                    DialogHelper.showToast(getActivity(), getString(R.string.failed_to_download_PDF_Report));
                }
            }
        } else {
            DialogHelper.showToast(getActivity(), getString(R.string.failed_to_download_PDF_Report));
        }
    }

    private void downloadPdf(String remoteFilePath, String localFilePath) {
        // Without a network connection no download starts and the net_error toast shows. Otherwise
        // the loading dialog stays up until onDownloadComplete dismisses it.
        if (AppUtils.isNetworkConnected(getActivity())) {
            DialogHelper.showLoadingDialog(getActivity(), getString(R.string.downloading_report_please_wait));
            BravitecApplication.getInstance().getAppComponent().getDownloadManager().download(remoteFilePath, localFilePath, this);
        } else {
            DialogHelper.showToast(getActivity(), getString(R.string.net_error));
        }
    }

}
