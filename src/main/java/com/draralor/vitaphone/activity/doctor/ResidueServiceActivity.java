/*
 * Shows remaining services through ServiceRecordAdapter, bound to a list that initData creates
 * empty. Nothing in this activity adds entries, so the ListView starts with no rows.
 */
package com.draralor.vitaphone.activity.doctor;

import android.os.Bundle;
import android.widget.ListView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.ServiceRecordAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ServiceBean;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 剩余服务列表页
 */
public class ResidueServiceActivity extends BaseTitleActivity {
	
	private static final String TAG = "ResidueServiceActivity";

	private ListView listView;
	/**
	 * The adapter is given this instance. Any entries added to it would need notifyDataSetChanged
	 * on the adapter to appear.
	 */
	private List<ServiceBean> services;
	
	private ServiceRecordAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_residue_service);
		// initData runs first, because initView needs the adapter it builds.
		initData();
		initView();
	}

	protected void initData() {
		services = new ArrayList<ServiceBean>();
		adapter = new ServiceRecordAdapter(ResidueServiceActivity.this, services, R.layout.list_residue_service_item);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_service);
		listView.setAdapter(adapter);
		// At this point the list is still empty, so the refresh draws no rows.
		adapter.notifyDataSetChanged();
		LogUtils.info(TAG, "lvService.setAdapter = " + adapter);
	}
	
}
