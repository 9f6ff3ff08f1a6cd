/*
 * Month calendar drawn as a GridView of 42 day cells, Sunday first, tracking a current month, a
 * selected date and per-date states. currentMonth is one Calendar shared with the inner adapter,
 * which rebuilds its day strings from it on each notifyDataSetChanged. previousMonth, nextMonth,
 * setCalendar and setSelectCalendar move it and then pass a copy to the month listener. Tapping a
 * numbered cell sets the selection and reports it to the date listener. Cell states are looked up
 * by a yyyyMMdd key, and a state of 0 clears a cell's background.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;
import com.bravitec.frame.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyCalendarView extends FrameLayout implements AdapterView.OnItemClickListener {

    private GridView gridView;

    private CalendarAdapter adapter;
    private Calendar currentMonth;
    private LayoutInflater inflater;
    private View header;

    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;

    /**
     * Defaults used when no AttributeSet is given or an attribute is absent; both may be
     * overridden from R.styleable.CalendarView.
     */
    private int highlightColor = 0xffff0000;
    private int normalColor = 0xff00ff00;

    static final String TAG = "MyCalendarView";


    public MyCalendarView(Context context) {
        super(context);

        initAttributes(null);
    }



    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }


    public MyCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    /**
     * Keyed by the yyyyMMdd form of each state's date, so one entry per day; a later state for the
     * same day replaces the earlier one.
     */
    private Map<String, CellState> cellStates = new HashMap<>();
    private void initAttributes(AttributeSet attrs) {

        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);
            normalColor = a.getColor(R.styleable.CalendarView_calendarView_normalColor, normalColor);
            highlightColor = a.getColor(R.styleable.CalendarView_calendarView_highlightColor, highlightColor);
            a.recycle();
        }

        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.calendar_view, this, true);

        header = findViewById(R.id.ll_header);
        gridView = (GridView)findViewById(R.id.gridview);

        currentMonth = Calendar.getInstance();
        // The adapter constructor assigns this same object back to currentMonth, so view and
        // adapter read one shared Calendar.
        adapter = new CalendarAdapter(getContext(), currentMonth);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(this);
    }



    public void previousMonth() {
        // Calendar.add keeps the day valid for the new month: one month back from March 31 gives
        // the last day of February.
        currentMonth.add(Calendar.MONTH, -1);
        notifyMonthChanged();
        LogUtils.info(TAG, "currentMonth:"+ DateUtils.formatDate(currentMonth.getTime(), "yyyy-MM-dd"));
        adapter.notifyDataSetChanged();
    }


    public void nextMonth() {
        currentMonth.add(Calendar.MONTH, 1);
        notifyMonthChanged();
        LogUtils.info(TAG, "currentMonth:"+ DateUtils.formatDate(currentMonth.getTime(), "yyyy-MM-dd"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live Calendar, not a copy, so changing it changes the month shown after the next
     * refresh.
     */
    public Calendar getCurrentCalendar() {
        return currentMonth;
    }

    public void setCalendar(Calendar calendar) {
        // Copies only year, month and day into the existing object, keeping its time of day and
        // the reference shared with the adapter.
        currentMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        adapter.notifyDataSetChanged();
        notifyMonthChanged();
    }


    public void setSelectCalendar(long date) {
        currentMonth.setTimeInMillis(date);
        // The selection becomes the same object as the current month, not a copy.
        adapter.selectedDate = currentMonth;
        notifyMonthChanged();
    }

    private void notifyMonthChanged() {
        requestLayout();
        adapter.notifyDataSetChanged();
        if(monthChangeListener != null) {
            // The listener gets a clone, so changing it does not move the calendar.
            monthChangeListener.onMonthChanged(this, (Calendar)currentMonth.clone());
        }
    }



    class CalendarAdapter extends BaseAdapter {
        static final int DEFAULT_VIEW_TYPE = 0;
        private String[] days;
        private Context context;
        private Calendar selectedDate;

        private Calendar today;

        public CalendarAdapter(Context context, Calendar calendar) {
            this.context = context;
            currentMonth = calendar;
            today = Calendar.getInstance();
            // Starts as a copy of the month passed in, which is created from Calendar.getInstance,
            // so today is selected at first.
            selectedDate = (Calendar)calendar.clone();
            updateDays();
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilds the day strings before the grid redraws, so every refresh path shows the
            // current month.
            updateDays();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return days.length;
        }

        @Override
        public Object getItem(int position) {
            return days[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        DayViewHolder holder;
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.calendar_item, null);
                holder = new DayViewHolder();
                holder.dayText = (TextView)convertView.findViewById(R.id.tvtext);
                holder.markView = (ImageView)convertView.findViewById(R.id.iv);

                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder)convertView.getTag();
            }

            if (!TextUtils.isEmpty(days[position])) {
                // The cell date is the current month with its day replaced by the cell's number.
                Calendar date = (Calendar) currentMonth.clone();
                String day = days[position];
                try {
                    date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                } catch (Exception e) {

                }

                // The selected day shows the mark; today and all other days hide it, and only days
                // that are neither selected nor today consult the cell state.
                if (isSameDay(selectedDate, date)) {
                    holder.markView.setVisibility(View.VISIBLE);
                } else if(isSameDay(today, date)) {
                    holder.markView.setVisibility(View.INVISIBLE);
                } else {
                    holder.markView.setVisibility(View.INVISIBLE);

                    int state = getCellState(date);
                    if(state == 0) {
                        convertView.setBackground(null);
                    }
                }

            } else {
                // Blank padding cells show neither mark nor background.
                convertView.setBackground(null);
                holder.markView.setVisibility(View.INVISIBLE);
            }

            holder.dayText.setText(days[position]);
            return convertView;
        }


        private int getCellState(Calendar calendar) {
            // Days without an entry count as state 0.
            CellState cellState = cellStates.get(DateUtils.formatDate(calendar.getTime(), "yyyyMMdd"));
            if(cellState != null) {
                return cellState.state;
            }
            return 0;
        }

        /**
         * Lays the month out in 6 rows of 7, Sunday first: day 1 goes to index DAY_OF_WEEK - 1 and
         * blanks fill the rest. For a 30-day month starting on Tuesday (3), col is 3, indices 0
         * and 1 stay blank, 2 to 31 hold 1 to 30 and 32 to 41 are blank; a Sunday start sets col
         * to 1, so day 1 lands at index 0.
         */
        public void updateDays() {
            int maxDay = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar cal = Calendar.getInstance();
            cal.set(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH), 1);
            int firstWeekDay = cal.get(Calendar.DAY_OF_WEEK);

            days = new String[42];

            int col = 0;

            //填充第一行
            if(firstWeekDay > Calendar.SUNDAY) {
                col = col + firstWeekDay - 0;
                for(int i = 0; i < col; i++) {
                    days[i] = "";
                }
            } else {
                col += 1;
            }


            int day = 1;
            // Numbers run past the month's end here and are blanked again by the next loop.
            for(int i = col - 1; i < days.length; i++) {
                days[i] = ""+day;
                day ++;
            }

            for(int i = col + maxDay - 1; i < days.length; i++) {
                days[i] = "";
            }


        }

        class DayViewHolder {
            TextView dayText;
            ImageView markView;
        }
    }


    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String day = (String)parent.getAdapter().getItem(position);
        Log.i(TAG, "day:"+day);
        // Blank padding cells are ignored; a number becomes that day of the current month.
        if(!TextUtils.isEmpty(day)) {
            int clickDay = Integer.parseInt(day);
            Calendar clickDate = (Calendar)currentMonth.clone();
            clickDate.set(Calendar.DAY_OF_MONTH, clickDay);

            // The date listener receives the same object the adapter now holds as the selection.
            adapter.selectedDate = clickDate;
            adapter.notifyDataSetChanged();

            if(dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(this, clickDate);
            }
            Log.i(TAG, "clickDate:"+(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(clickDate.getTime())));
        }
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
    }


    public interface OnMonthChangeListener {
        void onMonthChanged(MyCalendarView calendarView, Calendar calendar);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(MyCalendarView calendarView, Calendar calendar);
    }


    public void setCellStates(List<CellState> cellStates) {
        // Adds to the map without clearing it, so states from earlier calls remain; an empty list
        // only refreshes.
        for (int i = 0; i < cellStates.size(); i++) {
            CellState cellState = cellStates.get(i);
            this.cellStates.put(DateUtils.formatDate(cellState.getDate().getTime(), "yyyyMMdd"), cellState);
        }
        refresh();
    }


    public static class CellState {
        private Calendar date;
        private int state;

        public Calendar getDate() {
            return date;
        }

        public void setDate(Calendar date) {
            this.date = date;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }






    /**
     * Compares calendar fields only, ignoring time of day; a null on either side counts as a
     * different day.
     */
    private static boolean isSameDay(Calendar day1, Calendar day2) {
        if(day1 == null || day2 == null) {
            return false;
        }

        return (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)
                && day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH));
    }
}
