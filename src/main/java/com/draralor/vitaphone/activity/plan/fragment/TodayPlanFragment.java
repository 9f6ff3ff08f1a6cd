/*
 * Shows today's date as month-day and the weekday name picked from the week string array.
 * fillCalendarStates builds one calendar cell per day of the plan, starting at its start date.
 * Each cell gets one state value if that day is already before now and another otherwise, and the
 * list is handed to MyCalendarView.
 */
package com.draralor.vitaphone.activity.plan.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.Plan;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.MyCalendarView;
import com.draralor.vitaphone.views.MyCalendarView.CellState;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayPlanFragment extends BaseFragment {
	static final String TAG="TodayPlanFragment";

	private TextView todayLabelView;
	private TextView weekView;
	
	private MyCalendarView calendarView;
	
	private Plan plan;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_today_plan);
		bindViews();
	}
	

	private void bindViews(){
		todayLabelView=(TextView)findViewById(R.id.tv_today_label);
		weekView=(TextView)findViewById(R.id.tv_way);
		
		
		showDateAndWeek();
		
	}
	
	/**
	 * Runs from bindViews, after both text views are found, because it writes to them.
	 */
	private void showDateAndWeek() {
		// 显示当前日期
		String nowDate = DateUtils.formatMillis(System.currentTimeMillis(),
				"MM-dd");
		todayLabelView.setText(nowDate);

		// 显示当前星期
		String weekStr = String.valueOf(Calendar.getInstance().get(
				Calendar.DAY_OF_WEEK));
		// The week array must hold at least seven names, or the Sunday branch goes out of bounds.
		String[] weekNames = getResources().getStringArray(R.array.week);
		if ("1".equals(weekStr)) {
			weekView.setText(weekNames[6]);
		} else if ("2".equals(weekStr)) {
			weekView.setText(weekNames[0]);
		} else if ("3".equals(weekStr)) {
			weekView.setText(weekNames[1]);
		} else if ("4".equals(weekStr)) {
			weekView.setText(weekNames[2]);
		} else if ("5".equals(weekStr)) {
			weekView.setText(weekNames[3]);
		} else if ("6".equals(weekStr)) {
			weekView.setText(weekNames[4]);
		} else if ("7".equals(weekStr)) {
			weekView.setText(weekNames[5]);
		}
	}
	
	private void fillCalendarStates(){
		List<CellState> states=new ArrayList<CellState>();
		Calendar nowCal=Calendar.getInstance();
		// A duration of 0 or less produces an empty state list.
		for(int i=0;i<plan.getDuration();i++){
			// Each cell works on a clone, so adding days never moves the plan's own start date;
			// cell i is the start plus i days at the start's time of day.
			Calendar cell=(Calendar) (plan.getStartDate().clone());
			cell.add(Calendar.DATE, i);
			LogUtils.info(TAG, "cal:"+DateUtils.formatDate(cell.getTime(), "yyyy-MM-dd"));
			
			CellState cs=new CellState();
			cs.setDate(cell);
			// before() compares full instants, so today's cell counts as past once the current
			// time passes the start's time of day; with a 08:00 start, today at 09:00 gets the
			// first state.
			if(cell.before(nowCal)){
				cs.setState(0xff33ff33);
			}else{
				cs.setState(0xff0088ff);
			}
			states.add(cs);
		}
		
		calendarView.setCellStates(states);
	}

}
