/*
 * Shows doctors loaded through a DoctorManager and opens a detail screen when one is tapped.
 * initData creates the handler, list, adapter and manager and registers this activity as the
 * listener. initViews then attaches the adapter, and only after that does loadDoctors start the
 * query. onDoctorList passes a copy of the result to handleMessage, which refills the shared
 * doctors list in place and refreshes the adapter. onDestroy clears both manager listeners.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.DoctorListAdapter;
import com.draralor.vitaphone.activity.doctor.DoctorInfoActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.sync.DoctorManager;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * V家医生列表
 */
@SuppressLint("ResourceAsColor")
public class VitaDoctorListActivity extends BaseTitleActivity implements Handler.Callback, AdapterView.OnItemClickListener, DoctorManager.DoctorListListener {

    private static final String TAG = VitaDoctorListActivity.class.getSimpleName();

    /**
     * What code for a loaded doctor list; msg.obj then holds a List of DoctorAttrBean.
     */
    private static final int MSG_LOAD_DONE = 1000;

    private ListView listView;

    private View emptyView;

    private DoctorListAdapter adapter;

    private Handler handler;

    private List<DoctorAttrBean> doctors;

    private DoctorManager doctorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.vita_doctor);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_vita_doctor_list);

        // initData must run before initViews, which attaches the adapter that initData creates.
        initData();

        initViews();

        loadDoctors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both listeners, so the manager no longer calls back into the finished activity.
        doctorService.setDoctorListListener(null);
        doctorService.setFriendsListener(null);
    }

    protected void initData() {
        handler = new Handler(this);

        doctors = new ArrayList<DoctorAttrBean>();
        // The adapter wraps doctors directly, so handleMessage refills that list in place instead
        // of building a new adapter.
        adapter = new DoctorListAdapter(this, doctors, R.layout.list_doctor_find);
        doctorService = new DoctorManager();
        doctorService.setDoctorListListener(this);

    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_no_doctor_item);
        listView = (ListView) findViewById(R.id.list_doctor);

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
    }

    public void loadDoctors() {
        // The loading dialog stays up until onDoctorList dismisses it.
        DialogHelper.showLoadingDialog(this, getString(R.string.public_wait_please));
        doctorService.queryDevice();
    }

    @Override
    public void onDoctorList(List<DoctorAttrBean> result, boolean success) {
        DialogHelper.dismissLoadingDialog();
        // Only a null result shows the empty view and hides the list; a non-null result is shown
        // whatever success says, and an empty one leaves an empty list.
        if (result != null) {
            // A copy goes through the handler created in onCreate, which refills the list and
            // refreshes the list view together on that thread.
            handler.obtainMessage(MSG_LOAD_DONE, new ArrayList<DoctorAttrBean>(result)).sendToTarget();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_DONE) {
            List<?> received = (List<?>) msg.obj;
            // Clearing before copying makes each load replace the last one, so 3 doctors followed
            // by 2 leaves 2 rows.
            doctors.clear();
            for (int i = 0; i < received.size(); i++) {
                doctors.add((DoctorAttrBean) received.get(i));
            }
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.info(TAG, "" + position);
        // The item is taken from the adapter at the tapped position; a null item opens nothing.
        DoctorAttrBean bean = (DoctorAttrBean) adapter.getItem(position);
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClass(this, DoctorInfoActivity.class);
            Bundle bundle = new Bundle();
            // The bean is passed as a Serializable extra under the key "DoctorAttrBean".
            bundle.putSerializable("DoctorAttrBean", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
