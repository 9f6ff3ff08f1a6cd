/*
 * Lists a series of continuous measurements passed in the Intent, with a column header that reads
 * heart rate or pulse depending on the data type. The subtitle combines the logged-in account with
 * a report suffix.
 */
package com.draralor.vitaphone.activity.report;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.ContinueMeasureAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ContinueItemBean;

import java.util.List;

public class ContinueItemActivity extends BaseTitleActivity {
	
	private VitaPhoneApplication app;
	private List<ContinueItemBean> dataList;
	private int dataType;
	private ListView listView;
	private ContinueMeasureAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_item);
		
		// readIntent must run first: setSubtitle needs app, and initList needs dataList and
		// dataType.
		readIntent();
		setSubtitle();
		initList();
		
	}
	
	private void initList(){
		TextView typeText=(TextView) findViewById(R.id.tv_hr);
		// Only type 412 gets the heart-rate header; any other value, including the default 0 when
		// the extra is missing, shows pulse.
		if(dataType==412){
			typeText.setText(getString(R.string.hr));
		}else{
			typeText.setText(getString(R.string.pulse));
		}
		listView=(ListView) findViewById(R.id.lv_data);
		adapter=new ContinueMeasureAdapter(this, dataList, R.layout.item_continous, dataType);
		listView.setAdapter(adapter);
	}
	
	protected void readIntent(){
		app = (VitaPhoneApplication) getApplication();
		dataType=getIntent().getIntExtra("DATA", 0);
		// The unchecked cast assumes the LIST extra was put as a serializable List of
		// ContinueItemBean; a missing extra leaves null for the adapter.
		dataList=(List<ContinueItemBean>) getIntent().getSerializableExtra("LIST");
	}
	
	private void setSubtitle(){
		setSubCenterTitle(app.getUserInfo().getAccount()+getResources().getString(R.string.who_is_report));
	}

}
