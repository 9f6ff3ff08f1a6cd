/*
 * Lists sample doctors from DoctorManager and opens DoctorInfoActivity for a tapped row. initData
 * sets up the handler, the shared list, the adapter and the listener, and initView binds the
 * adapter before it calls loadSampleDoctors. The listener is therefore registered before the load
 * starts. onSampleDoctors posts a copy of the result, and handleMessage swaps it into the
 * adapter's list. onDestroy clears the listener.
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
public class RelationDoctorListActivity extends BaseTitleActivity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener, DoctorManager.SampleDoctorsListener {

    @SuppressWarnings("unused")
    private static final String TAG = "RelationDoctorListActivity";

    /**
     * The code used by onSampleDoctors when posting and checked by handleMessage.
     */
    private static final int REFRESH_WHAT = 1000;

    private Handler handler;

    private ListView listView;

    private DoctorListAdapter adapter;

    /**
     * This is the adapter's own data list. It is cleared and refilled only in handleMessage.
     */
    private List<DoctorAttrBean> doctors;

    private DoctorManager doctorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.doctor_contact);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);

        setContentView(R.layout.activity_relation_doctor_list);
        // The order matters: initView uses the adapter and the DoctorManager that initData
        // creates.
        initData();
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_doctor);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // The load starts only after the adapter is attached and the listener is set, so results
        // arriving immediately still land in a bound list.
        doctorManager.loadSampleDoctors();
    }

    protected void initData() {
        // Created on the thread running onCreate, so handleMessage runs on that thread's looper.
        handler = new Handler(this);
        doctors = new ArrayList<DoctorAttrBean>();
        adapter = new DoctorListAdapter(RelationDoctorListActivity.this, doctors,
                R.layout.list_doctor_find);
        doctorManager = new DoctorManager();
        doctorManager.setSampleDoctorsListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, DoctorManager would keep calling onSampleDoctors on a destroyed activity.
        doctorManager.setSampleDoctorsListener(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_WHAT) {
            // Refilled in place on the UI thread because the adapter keeps this list instance. An
            // empty list clears the rows.
            List<?> received = (List<?>) msg.obj;
            doctors.clear();
            for (int i = 0; i < received.size(); i++) {
                doctors.add((DoctorAttrBean) received.get(i));
            }
            adapter.notifyDataSetChanged();
        }

        // False passes the message on to Handler's own handleMessage, which does nothing here.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Navigation happens only for a non-null item.
        DoctorAttrBean bean = (DoctorAttrBean) adapter.getItem(position);
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClass(this, DoctorInfoActivity.class);
            Bundle bun = new Bundle();
            // The bean travels as a Serializable extra under the key "DoctorAttrBean".
            bun.putSerializable("DoctorAttrBean", bean);
            intent.putExtras(bun);
            startActivity(intent);
        }
    }

    @Override
    public void onSampleDoctors(List<DoctorAttrBean> doList) {
        if (doList != null) {
            // A copy is handed to the handler, which refills the list and refreshes the adapter
            // together. A null list leaves the rows unchanged.
            handler.obtainMessage(REFRESH_WHAT, new ArrayList<DoctorAttrBean>(doList)).sendToTarget();
        }
    }

}
