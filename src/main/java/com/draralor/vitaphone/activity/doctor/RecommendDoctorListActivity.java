/*
 * Shows recommended doctors in a list and opens DoctorInfoActivity for a tapped row. initData
 * builds the handler, the backing list and the adapter, and sends the doctor request before
 * initView binds the adapter to the ListView. DoctorManager delivers results to onDoctors, which
 * copies them into a message. handleMessage then refills the list that the adapter shares and
 * refreshes it, on the looper of the thread that ran onCreate. onDestroy detaches the listener.
 */
package com.draralor.vitaphone.activity.doctor;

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
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.sync.DoctorManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RecommendDoctorListActivity extends BaseTitleActivity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener, DoctorManager.DoctorsListener {

    @SuppressWarnings("unused")
    private static final String TAG = "RecommendDoctorListActivity";

    /**
     * The message code that onDoctors posts and handleMessage acts on. Messages with any other
     * code are ignored.
     */
    private static final int REFRESH_WHAT = 1000;

    private Handler handler;

    private ListView listView;

    private DoctorListAdapter adapter;

    /**
     * The same instance is passed to the adapter. It changes only inside handleMessage, so rows
     * and data stay in step.
     */
    private List<DoctorAttrBean> doctors;

    private DoctorManager doctorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.doctor_recommend);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setContentView(R.layout.activity_recommend_doctor_list);
        // initData must run first, because initView hands the adapter created there to the
        // ListView.
        initData();
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_doctor);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    protected void initData() {
        // Bound to the looper of the thread running onCreate, with this activity as the callback.
        // Replies posted from any thread are therefore applied there.
        handler = new Handler(this);
        doctors = new ArrayList<DoctorAttrBean>();
        adapter = new DoctorListAdapter(RecommendDoctorListActivity.this, doctors,
                R.layout.list_doctor_find);
        doctorManager = new DoctorManager();
        doctorManager.setDoctorsListener(this);
        // The first 20 doctors of every department, unfiltered (as the doctor search starts).
        doctorManager.sendRequest(0, 20, 0, -1, -1, "", -1, -1, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops DoctorManager from calling onDoctors after destruction, so no further
        // refresh messages are posted to this activity.
        doctorManager.setDoctorsListener(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_WHAT) {
            // A non-list object skips the refill, but the adapter is still notified.
            if (msg.obj instanceof List) {
                // The adapter holds this same list instance, so it is refilled in place on the UI
                // thread. An empty list clears the rows.
                List<?> received = (List<?>) msg.obj;
                doctors.clear();
                for (int i = 0; i < received.size(); i++) {
                    // Each element is cast, so a list holding anything other than DoctorAttrBean
                    // would throw ClassCastException here.
                    doctors.add((DoctorAttrBean) received.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }

        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A null item skips navigation, so tapping such a row does nothing.
        DoctorAttrBean bean = (DoctorAttrBean) adapter.getItem(position);
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClass(this, DoctorInfoActivity.class);
            Bundle bun = new Bundle();
            // Passed as a Serializable extra under the key "DoctorAttrBean", the same key
            // AddDoctorPermissionActivity reads.
            bun.putSerializable("DoctorAttrBean", bean);
            intent.putExtras(bun);
            startActivity(intent);
        }
    }

    @Override
    public void onDoctors(List<DoctorAttrBean> doList) {
        if (doList != null) {
            // A copy is handed to the UI thread, which refills the adapter's list. A null list
            // keeps the current rows.
            handler.obtainMessage(REFRESH_WHAT, new ArrayList<DoctorAttrBean>(doList))
                    .sendToTarget();
        }
    }
}
