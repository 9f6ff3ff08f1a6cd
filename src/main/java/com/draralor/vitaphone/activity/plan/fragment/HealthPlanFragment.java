/*
 * Shows a health plan. fillPlanInfo derives the plan's end date from its start date plus its
 * duration in days. It writes the remaining-day count and both dates as month-day text, then
 * appends one PlanEventView row per plan event to eventContainer. Each row inflates its own
 * layout, shows the event name and adds one tip view per event space. Tips sit on a scale of
 * sixteen units across the row's width, one unit per hour counted from hour 6, and are re-placed
 * whenever the row's size changes.
 */
package com.draralor.vitaphone.activity.plan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.Plan;
import com.draralor.vitaphone.bean.PlanEvent;
import com.draralor.vitaphone.bean.PlanEventSpace;
import com.draralor.vitaphone.util.DateUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.Calendar;
import java.util.List;

public class HealthPlanFragment extends BaseFragment {
	private TextView surplusDayView;
	private TextView beginDateView;
	private TextView endDateView;
	private LinearLayout eventContainer;
	
	/**
	 * fillPlanInfo reads the start date, duration and event list from this field, so it must be
	 * set before that method runs.
	 */
	private Plan plan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_health_plan);
		initEmpty();
	}
	
	private void fillPlanInfo(){
		// The end date is a copy of the start plus the duration in days; Calendar.add rolls over
		// month ends, so a 30-day plan starting 03-15 ends 04-14.
		Calendar endcal=Calendar.getInstance();
		endcal.setTime(plan.getStartDate().getTime());
		endcal.add(Calendar.DATE, plan.getDuration());
		Calendar nowcal=Calendar.getInstance();
		
		// The end date is passed first and now second; the sign and rounding of the count come
		// from DateUtils.daysBetween.
		long surplusDays=DateUtils.daysBetween(endcal, nowcal);
		surplusDayView.setText(String.format(getString(R.string.surplus_day_num), surplusDays));
		
		// Both dates are shown without a year, so a plan from 12-20 lasting 30 days shows 12-20 to
		// 01-19.
		String beginStr=DateUtils.formatDate(plan.getStartDate().getTime(), "MM-dd");
		String endStr=DateUtils.formatDate(endcal.getTime(), "MM-dd");
		
		beginDateView.setText(String.format(getString(R.string.begin_data), beginStr));
		endDateView.setText(String.format(getString(R.string.end_date), endStr));
		
		// Rows are appended without clearing eventContainer first, so each call adds another full
		// set of event rows.
		List<PlanEvent> events=plan.getEvents();
		for(int i=0;i<events.size();i++){
			View eventView=createEventView(events.get(i));
			eventContainer.addView(eventView);
		}
	}
	
	/**
	 * setPlayEvent runs here, before the row is attached or measured, so planEvent is already set
	 * when onSizeChanged first calls updateSpaceMargins.
	 */
	private View createEventView(PlanEvent event){
		PlanEventView eventView=new PlanEventView(getActivity());
		eventView.setPlayEvent(event);
		return eventView;
	}
	
	public static class PlanEventView extends FrameLayout{
		static final String TAG="PlanEventView";
		private LayoutInflater inflater;
		
		private TextView eventNameView; 
		private FrameLayout tipContainer;

		private PlanEvent planEvent;
		
		/**
		 * Integer division drops the remainder: a width of 810 px gives 50 px per unit, and the
		 * value stays 0 until the first size change.
		 */
		private int pixelsPerUnit;
		
		public PlanEventView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView(attrs);
		}

		
		public PlanEventView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(attrs);
		}

		
		public PlanEventView(Context context) {
			super(context);
			initView(null);
		}
		
		
		/**
		 * Inflating with attachToRoot true makes the layout's children children of this
		 * FrameLayout, which is why findViewById on this view finds them; the inflater is kept for
		 * setPlayEvent.
		 */
		private void initView(AttributeSet attrs){
			inflater=LayoutInflater.from(getContext());
			inflater.inflate(R.layout.list_item_plan_event, this, true);
			
			eventNameView=(TextView) findViewById(R.id.tv_event_name);
			tipContainer=(FrameLayout) findViewById(R.id.ll_tip_container);
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Width is only known once the view has been sized, so the unit is computed here, and
			// every later resize recomputes it and re-applies the margins.
			pixelsPerUnit=getWidth()/16;
			
			LogUtils.info(TAG, "onSizeChange:"+getWidth()+", "+pixelsPerUnit);
			
			updateSpaceMargins();
		}



		/**
		 * setPlayEvent must run before the first size change, because planEvent is read here. Each
		 * child is shifted right by (hour - 6) units, e.g. hour 9 at 50 px per unit gives a 150 px
		 * margin. Calendar.HOUR_OF_DAY is the 24-hour field (0-23). Hours of 6 or less keep whatever
		 * margin the child already has.
		 */
		private void updateSpaceMargins(){
			List<PlanEventSpace> spaces=planEvent.getSpaces();
			
			if(spaces!=null&&tipContainer.getChildCount()==spaces.size()){
				// 当spaces和子View数量相等时，才更新margins
				for(int i=0;i<spaces.size();i++){
					PlanEventSpace space=spaces.get(i);
					View view=tipContainer.getChildAt(i);
					
					// Tips are added without explicit params, so FrameLayout gives them its own
					// LayoutParams, which extend MarginLayoutParams; that is what makes this cast
					// hold.
					MarginLayoutParams mlp=(MarginLayoutParams) view.getLayoutParams();
					
					int extra=space.getStartTime().get(Calendar.HOUR_OF_DAY)-6;
					if(extra>0){
						mlp.setMargins(extra*pixelsPerUnit, 0, 0, 0);
					}
					// The log prints the 12-hour Calendar.HOUR, so a 15:00 start logs 3 while the
					// margin above used 15.
					LogUtils.info(TAG, "mlp.leftMargin:"+mlp.leftMargin+", "+space.getStartTime().get(Calendar.HOUR));
					
					// Setting the params back makes the view pick up the changed margin.
					view.setLayoutParams(mlp);
				}
			}
			
			// A layout pass is requested even when the counts differ and no margins changed.
			requestLayout();
		}
		
		public void setPlayEvent(PlanEvent event){
			this.planEvent=event;
			// Clearing first keeps tips from an earlier event from stacking, and leaves exactly
			// one tip per space, the count updateSpaceMargins checks for.
			tipContainer.removeAllViews();
			eventNameView.setText(event.getName());
			
			List<PlanEventSpace> spaces=event.getSpaces();
			
			// 每个space添加一个tip View
			if(spaces!=null){
				for(int i=0;i<spaces.size();i++){
					PlanEventSpace space=spaces.get(i);
					// With a null root, the layout_ attributes on the tip layout's root are
					// dropped, and addView gives the tip FrameLayout's default params.
					View tipView=inflater.inflate(R.layout.tip_view, null);
					tipContainer.addView(tipView);
				}
			}
		}
	}
	
	private void initEmpty(){
		
	}
}
