/*
 * Shows one ECG measurement from a bean passed in the Intent: time, normal or abnormal result,
 * average and max/min heart rate, and four finding flags that mark their views as selected. The
 * user identity comes from the Intent or falls back to the logged-in user. A help link opens the
 * ECG knowledge screen, and the replay button opens the wave replay screen for the record.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.reportbeans.ListViewEcgDataBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.ValueFormatter;

/**
 * 单次测量心电结果的界面
 */
public class EcgSingleMeasureActivity extends BaseTitleActivity implements View.OnClickListener{

	
	private VitaPhoneApplication app;
	private ListViewEcgDataBean data;
	
	private TextView helpView,resultTimeView,resultView,hrAverageView,hrMaxMinView;
	private TextView dxxlView,xdgsView,xlbqView,xdghView;
	
	private Button replayButton;
	
	private String userAccount;
	/**
	 * Read as an int extra and widened to long; it is passed on to the replay screen with the
	 * account.
	 */
	private long userPid;
	
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ecg_result);
		
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		setTitle(getString(R.string.report_title));
		
		// readIntent and bindViews must both run before fillReport, which reads data and writes to
		// the bound views.
		readIntent();
		bindViews();
		
		fillReport();
	}

	protected void readIntent(){
		app = (VitaPhoneApplication) getApplication();
		Intent intent=getIntent();
		data=(ListViewEcgDataBean) intent.getSerializableExtra("ListViewEcgDataBean");
		
		userAccount=intent.getStringExtra("USERNAME");
		userPid=intent.getIntExtra("USERPID", 0);
		// When USERNAME is missing or empty, both account and pid come from the logged-in user,
		// overriding any USERPID that was passed.
		if(TextUtils.isEmpty(userAccount)){
			userAccount=app.getUserInfo().getAccount();
			userPid=app.getUserInfo().getPid();
		}
	}
	
	private void bindViews(){
		resultView=(TextView) findViewById(R.id.tv_ecg_result);
		hrAverageView=(TextView) findViewById(R.id.tv_hr_ave);
		hrMaxMinView=(TextView) findViewById(R.id.tv_hr_max_min);
		dxxlView=(TextView) findViewById(R.id.tv_dxxl);
		xdgsView=(TextView) findViewById(R.id.tv_xdgs);
		xlbqView=(TextView) findViewById(R.id.tv_xlbq);
		xdghView=(TextView) findViewById(R.id.tv_xdgh);
		helpView=(TextView) findViewById(R.id.tv_ecg_help);
		resultTimeView=(TextView) findViewById(R.id.tv_reslut_time);
		helpView.setOnClickListener(this);
		
		replayButton=(Button) findViewById(R.id.btn_ecg_replay);
		replayButton.setOnClickListener(this);
		
	}
	
	public void fillReport(){
		// With no bean every view keeps its layout default.
		if(data==null){
			return;
		}
		
		// STEP::ECG_RESULT_TIME
		resultTimeView.setText(DateUtils.formatDate(data.getCeliangshijian(), "yyyy-MM-dd HH:mm"));
		
		// STEP::ECG_RESULT
		String ecgResultStr =null;
		// Only isnormal equal to 1 counts as normal; any other value shows the abnormal text.
		if (data.getIsnormal()==1) {
			ecgResultStr = getResources().getString(R.string.result_ecg_normal);
		} else {
			ecgResultStr = getResources().getString(R.string.result_ecg_abnormal);
		}
		resultView.setText(ecgResultStr);
		
		// STEP::HR_AVERAGE_MAX_MIN
		String resultHrAveStr = ValueFormatter.formatPressureValueAlt(data.getHr());
		String resultHrMaxStr = ValueFormatter.formatPressureValueAlt(data.getMaxHr());
		String resultHrMinStr = ValueFormatter.formatPressureValueAlt(data.getMinHr());
		hrAverageView.setText(resultHrAveStr+"");
		hrMaxMinView.setText(resultHrMaxStr+"/"+resultHrMinStr);
		
		
		// STEP::ECG_F
		if(data.getDxxl()==1){
			dxxlView.setSelected(true);
		}
		if(data.getXdgs()==1){
			xdgsView.setSelected(true);
		}
		if(data.getXlbq()==1){
			xlbqView.setSelected(true);
		}
		if(data.getXdgh()==1){
			xdghView.setSelected(true);
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ecg_help:
			// The help link opens EcgStudyActivity.
			Intent intent=new Intent(EcgSingleMeasureActivity.this,EcgStudyActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btn_ecg_replay:
			// Replay needs both a bean and a non-empty rtFile. The replay screen gets the record's
			// fid, the start and stop timestamps and the user identity, not the file name.
			if(data!=null){
				String filename=data.getRtFile();
				long sts=data.getSts();
				long ets=data.getEts();
				if(TextUtils.isEmpty(filename)){
					DialogHelper.showToast(EcgSingleMeasureActivity.this,
							getString(R.string.report_ecg_not_replay_file));
				}else{
					Intent replayIntent=new Intent(EcgSingleMeasureActivity.this,
							EcgWaveReplayActicity.class);
					replayIntent.putExtra("file_fid", data.getFid());
					replayIntent.putExtra("start_time", sts);
					replayIntent.putExtra("stop_time", ets);
					replayIntent.putExtra("user_account",userAccount);
					replayIntent.putExtra("user_pid",userPid);
					startActivity(replayIntent);
				}
			}else{
				DialogHelper.showToast(EcgSingleMeasureActivity.this,
						getString(R.string.not_ecg_data));
			}
			break;
			
		default:
			break;
		}
		
	}
}
