/*
 * Lists continuous-measurement reports for a friend named in the launching intent or for the
 * signed-in user, and opens a tapped report's items in ContinueItemActivity. Both server calls go
 * through one ApiClient, which calls back into response; urlId routes the list reply into the
 * adapter's list and the item reply into a new activity. The tapped report's data source is held
 * in a field between the item request and its reply, so the activity receives the value from the
 * latest tap.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.report.ContinueItemActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.ContinueItemBean;
import com.draralor.vitaphone.bean.ContinueListAdapter;
import com.draralor.vitaphone.bean.ContinueReportBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.JsonListParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContinueReportFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResponseCodes {
    static final String TAG = "ContinueReportFragment";

    private VitaPhoneApplication app;
    private ContinueListAdapter adapter;
    private List<ContinueReportBean> reportList;

    private ListView listView;
    private ApiClient apiClient;
    /**
     * Data source of the last tapped report. It is held until the item reply arrives and is then
     * passed under "DATA".
     */
    private int dataSource;
    private long userPid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_report);

        initViews();

        // initViews must run first so that the list and adapter exist before the reply fills them.
        loadData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_data);

        reportList = new ArrayList<>();
        adapter = new ContinueListAdapter(getActivity(), reportList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void loadData() {
        apiClient = new ApiClient(this);
        app = (VitaPhoneApplication) getActivity().getApplication();

        FriendsInfoBean bean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");

        if (bean != null) {
            userPid = bean.getPid();
        } else {
            userPid = app.getUserInfo().getPid();
        }

        // The reply to this request arrives in response under get_continue_report.
        apiClient.getContinueReport(userPid, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes reportList directly, which works because no header rows are added to
        // this ListView.
        ContinueReportBean bean = reportList.get(position);
        if (bean != null) {
            // The loading dialog stays up until response dismisses it, whether the item request
            // succeeds or fails.
            DialogHelper.showLoadingDialog(getActivity(),
                    VitaPhoneApplication.getVitaInstance().getString(R.string.public_wait));
            dataSource = bean.getData_source();
            apiClient.getContinueItemReport(bean.getId());
        }
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        // The urlId tells which request replied, so the else branch covers the item reply. A
        // failed list reply leaves the current list unchanged and shows no message.
        if (urlId == R.string.get_continue_report) {
            if (code == 0) {
                JSONArray array = (JSONArray) data;
                List<ContinueReportBean> dbList = JsonListParser.parseContinueReportList(array.toString());
                // The list is cleared and refilled in place because the adapter holds this same
                // ArrayList.
                reportList.clear();
                reportList.addAll(dbList);
                adapter.notifyDataSetChanged();
            }
        } else {
            DialogHelper.dismissLoadingDialog();
            if (code == 0) {
                JSONArray array = (JSONArray) data;
                List<ContinueItemBean> stddList = JsonListParser.parseContinueItemList(array.toString());
                openItemList(stddList);

            } else {
                // A failed item request shows the message that ResponseMessages builds from the
                // code and the reply data.
                DialogHelper.showToast(VitaPhoneApplication.getVitaInstance(),
                        ResponseMessages.getErrorMessage(code, data));
            }
        }

    }

    /**
     * Passes the stored data source under "DATA" and the item list, cast to Serializable, under
     * "LIST".
     */
    private void openItemList(List<ContinueItemBean> list) {
        Intent intent = new Intent(getActivity(), ContinueItemActivity.class);
        intent.putExtra("DATA", this.dataSource);
        intent.putExtra("LIST", (Serializable) list);
        startActivity(intent);

    }
}
