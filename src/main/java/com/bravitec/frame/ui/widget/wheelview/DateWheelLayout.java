/*
 * A year, month and day picker built from three wheel views inflated into this layout.
 * Construction inflates the wheels and calls setupWheels with today's date; one shared listener on
 * the year and month wheels calls updateDays, which rebuilds the day adapter to fit the chosen
 * month. The setters move wheels by item index and rebuild the days before picking a day. The
 * getters read the text each wheel shows, and getDate parses those texts into a yyyy-MM-dd string.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitec.frame.R;
import com.bravitec.frame.ui.widget.wheelview.adapter.WheelNumericAdapter;
import com.bravitec.frame.util.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date picker made of year, month and day wheels.
 */
public class DateWheelLayout extends RelativeLayout {

    /**
     * Text size steps from 6 to 16; SIZE_DEFAULT resolves to 12.
     */
    public static final int SIZE_SMALL = 6;
    public static final int SIZE_MEDIUM = 8;
    public static final int SIZE_NORMAL = 10;
    public static final int SIZE_LARGE = 12;
    public static final int SIZE_XLARGE = 14;
    public static final int SIZE_XXLARGE = 16;

    public static final int SIZE_DEFAULT = SIZE_LARGE;

    private static final String TAG = "DateWheel";

    private Context context;
    private LeftWheelView yearWheel;
    private WheelView monthWheel;
    private RightWheelView dayWheel;

    /**
     * Taken once at construction; setupWheels, setDateYear and setDate use its year as the centre
     * of the year wheel, so the centre does not move while the view lives.
     */
    private Calendar calendar = Calendar.getInstance();

    public DateWheelLayout(Context context) {
        super(context);
        initViews(context);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DateWheelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_wheelview_date_wheel_layout, this, true);
        yearWheel = (LeftWheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (RightWheelView) view.findViewById(R.id.day);
        setupWheels(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Called once to set up the view after creation.
     */
    private void setupWheels(int year, int month, int day) {

        // Shared by the month and year wheels, so scrolling either one rebuilds the day wheel for
        // the new month length.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(yearWheel, monthWheel, dayWheel);
            }
        };

        // month
        int curMonth = calendar.get(Calendar.MONTH);
        // Months 1 to 12, so item index is month minus 1.
        NumericDateAdapter monthAdapter = new NumericDateAdapter(context, 1, 12, curMonth);
        monthAdapter.setItemResource(R.layout.view_wheelview_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.setCurrentItem(month -1);
        monthWheel.addChangingListener(listener);
        monthWheel.setTransparencyTextColor(true);
        monthWheel.setmCurrentTextColor(context.getResources().getColor(android.R.color.white));

        // year
        int curYear = calendar.get(Calendar.YEAR);
        // Spans 25 years from curYear - 12 to curYear + 12, so item 12 is curYear; e.g. year 2018
        // with curYear 2020 gives item 2018 - 2020 + 12 = 10.
        NumericDateAdapter yearAdapter = new NumericDateAdapter(context, curYear - 12, curYear + 12, curYear);
        yearAdapter.setItemResource(R.layout.view_wheelview_left_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.setCurrentItem(year - curYear + 12);
        yearWheel.addChangingListener(listener);

        if (yearWheel instanceof LeftWheelView){
            yearWheel.setTransparencyTextColor(true);
            yearWheel.setmCurrentTextColor(context.getResources().getColor(android.R.color.white));
        }

        // day
        updateDays(yearWheel, monthWheel, dayWheel);
        // The day adapter is built by updateDays on the line above, so the day can be selected
        // only after it; day - 1 turns the 1-based day into an item index.
        dayWheel.setCurrentItem(day - 1);

    }

    /** 
     * Updates day wheel. Sets max days according to month and year 
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set before year and month so a day such as 31 cannot roll the calendar into the
        // next month when a shorter month is set.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        
        // Month length for the chosen year, e.g. 29 for February in a leap year and 28 otherwise.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        NumericDateAdapter dayAdapter = new NumericDateAdapter(context, 1, maxDays, maxDays -1);
        dayAdapter.setItemResource(R.layout.view_wheelview_right_text_item);
        dayAdapter.setItemTextResource(R.id.text);
        day.setViewAdapter(dayAdapter);
        day.setCyclic(true);

        // Only a RightWheelView gets the transparent text and white current-item colour here.
        if(day instanceof RightWheelView){
            day.setTransparencyTextColor(true);
            day.setmCurrentTextColor(context.getResources().getColor(android.R.color.white));
        }

        // keep the selected day within the new month's length
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        // E.g. item 30 (day 31) moved to a 30-day month gives min(30, 31) = 30, so item 29.
        day.setCurrentItem(curDay -1, true);

    }

    /**
     * Sets the year.
     */
    public void setDateYear(int year){
        int curYear = calendar.get(Calendar.YEAR);
        // Same mapping as the year adapter: item = year - curYear + 12, so only years within
        // twelve of curYear land inside its 25 items.
        yearWheel.setCurrentItem(year - curYear + 12);
    }
    /**
     * Sets the month.
     */
    public void setDateMonth(int month){
        monthWheel.setCurrentItem(month-1);
        updateDays(yearWheel, monthWheel, dayWheel);
    }


    /**
     * Sets the day.
     */
    public void setDateDay(int day){
        // The day adapter is rebuilt first so the day index is checked against the current month's
        // length.
        updateDays(yearWheel, monthWheel, dayWheel);
        dayWheel.setCurrentItem(day - 1);
    }

    /**
     * Date setting
     */
    public void setDate(int year, int month , int day){
        int curYear = calendar.get(Calendar.YEAR);
        // Month and year are moved before updateDays so the rebuilt day range matches the new
        // month; the day is set last, once that range exists.
        monthWheel.setCurrentItem(month-1);
        yearWheel.setCurrentItem(year - curYear + 12);
        updateDays(yearWheel, monthWheel, dayWheel);
        dayWheel.setCurrentItem(day - 1);

    }

    /**
     * @return the selected year
     */
    public String getDateYear(){
        // Returns the text the wheel shows, trimmed, not its item index.
        return yearWheel.getCurrentViewText().trim();
    }
    /**
     * @return the selected month
     */
    public String getDateMonth(){
        return monthWheel.getCurrentViewText().trim();
    }


    /**
     * @return the selected day
     */
    public String getDateDay(){
        return dayWheel.getCurrentViewText().trim();
    }

    /**
     * @return the selected date as yyyy-MM-dd, or null if it can't be read
     */
    public String getDate(){
        LogUtils.debug(TAG,"getDate " + " mYearWV=" + yearWheel + "  mMonthWV=" + monthWheel +
                "   mDayWV=" + dayWheel);
        String date = null;
        try{
            Date mDate = new Date();
            // Day 1 is set before year and month so the old day cannot overflow into the next
            // month while they change.
            mDate.setDate(1);
            // Date.setYear counts from 1900, e.g. "2016" becomes 116; setMonth is 0-based, hence
            // the minus 1.
            mDate.setYear(Integer.valueOf(yearWheel.getCurrentViewText().trim()) - 1900);
            mDate.setMonth(Integer.valueOf( monthWheel.getCurrentViewText().trim()) - 1);
            mDate.setDate(Integer.valueOf(dayWheel.getCurrentViewText().trim()));
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.format(mDate);
            return date;
        }catch(Exception e){
        }
        // Reached only when parsing or formatting throws, e.g. for non-numeric wheel text; then
        // the result is null.
        return date;
    }

    /**
     * Numeric Wheel adapter.
     */
    private static class NumericDateAdapter extends WheelNumericAdapter {

        int selectedValue;

        /**
         * Constructor
         */
        public NumericDateAdapter(Context context, int mYearMin, int curYear, int currentItem) {
            // The two ints are the first and last values passed to the numeric adapter; text size
            // is fixed at 16.
            super(context, mYearMin, curYear);
            selectedValue = currentItem;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }

        int position;
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index of the most recent item requested.
            position = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
