/*
 * Month calendar dialog that shows one month's days in a grid, lets the user page between months
 * and reports time ranges to a listener. bindMonth rebuilds two index-aligned lists, display cells
 * and "yyyy-MM-dd" keys, with leading blanks so that day 1 falls under its weekday. It also
 * records the month's start and end bounds. The listener hears the new range after each page turn,
 * the caller marks days through markDates, and only marked days report a range when tapped.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialog extends AlertDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String simpleName = CalendarDialog.class.getSimpleName();
    /**
     * 86,340,000 ms is 23 h 59 min, so a day's start plus this value lands on 23:59 of the same
     * day.
     */
    public static final long END_OF_DAY_OFFSET = 86340000L;
    private GridView gridView;
    private TextView titleText;
    private ProgressBar progressBar;
    private Calendar calendar;
    /**
     * Each pair holds the cell's date key, or "" for padding, and whether the day is marked.
     */
    private List<Pair<String, Boolean>> dayCells = new ArrayList<>();
    private List<String> dayKeys = new ArrayList<>();
    /**
     * DAY_OF_WEEK of the month's first day, from 1 for Sunday to 7 for Saturday; the first
     * firstDayOffset - 1 cells are padding.
     */
    private int firstDayOffset;
    private OnDateRangeListener listener;
    private long monthStart;
    private long monthEnd;
    private Context context;
    private View rootView;

    public CalendarDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("dev", "onCreate");
        getContext().setTheme(R.style.AppCompat_AlertDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_composite_report_calendar, null);
        setContentView(rootView);
        rootView.findViewById(R.id.iv_calendar_pre).setOnClickListener(this);
        rootView.findViewById(R.id.iv_calendar_next).setOnClickListener(this);
        rootView.findViewById(R.id.iv_calendar_close).setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.tv_calendar_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        gridView = (GridView) rootView.findViewById(R.id.gv_calendar);
        gridView.setOnItemClickListener(this);
        // The opening month is the one containing the current time; the listener is not told about
        // it, only about later page turns.
        bindMonth(System.currentTimeMillis());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds all month state from any time within the target month and rebinds the grid, which
     * drops every mark set by markDates.
     */
    private void bindMonth(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Hour, minute and second are zeroed, but milliseconds carry over from the given time.
        monthStart = calendar.getTimeInMillis();
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK);
        int monthDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayCells = new ArrayList<>();
        dayKeys = new ArrayList<>();
        // Pad the grid with empty cells up to the first weekday of the month
        if (firstDayOffset > 1) {
            for (int i = 1; i < firstDayOffset; i++) {
                dayCells.add(new Pair<>("", false));
                dayKeys.add("");
            }
        }
        for (int i = 0; i < monthDayCount; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            dayKeys.add(DateUtils.formatMillis(calendar.getTimeInMillis(), "yyyy-MM-dd"));
            dayCells.add(new Pair<>(DateUtils.formatMillis(calendar.getTimeInMillis(), "yyyy-MM-dd"), false));
        }
        // After the loop the calendar is on the month's last day, so the end bound is 23:59 of
        // that day.
        monthEnd = calendar.getTimeInMillis() + END_OF_DAY_OFFSET;
        // Leaves the shared calendar on the month's first day, the point onClick steps from.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        gridView.setAdapter(adapter);
        titleText.setText(DateUtils.formatMillis(monthStart, "yyyy-MM"));
    }

    @Override
    public void onClick(View v) {
        // Steps the shared calendar by one month, rebuilds from it, and only then passes the new
        // bounds to the listener.
        if (v.getId() == R.id.iv_calendar_pre) {
            calendar.add(Calendar.MONTH, -1);
            bindMonth(calendar.getTimeInMillis());
            if (listener != null) listener.onMonthChanged(monthStart, monthEnd);
        } else if (v.getId() == R.id.iv_calendar_next) {
            calendar.add(Calendar.MONTH, 1);
            bindMonth(calendar.getTimeInMillis());
            if (listener != null) listener.onMonthChanged(monthStart, monthEnd);
        } else if (v.getId() == R.id.iv_calendar_close) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) return;
        // Padding cells and unmarked days are ignored; only days flagged by markDates report a
        // range.
        if (!dayCells.get(position).second) return;
        if (position >= firstDayOffset - 1) {
            // Parsing the key gives that day's start, and the end adds END_OF_DAY_OFFSET.
            long dayStart = DateUtils.parseMillis(dayKeys.get(position), "yyyy-MM-dd");
            listener.onDateSelected(dayStart, dayStart + END_OF_DAY_OFFSET);
        }
    }

    /**
     * Created along with the dialog, so it already exists when onCreate first calls bindMonth; it
     * reads the current lists on every call.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dayCells.size();
        }

        @Override
        public Object getItem(int position) {
            return dayCells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_calendar, null);
                holder = new DayViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }
            // Padding cells have an empty key and get no text. A day cell shows the dd part of its
            // key, so day 7 shows "07", and is drawn selected when marked.
            if (!TextUtils.isEmpty(dayCells.get(position).first)) {
                holder.dayText.setText(dayCells.get(position).first.split("-")[2]);
                holder.dayText.setSelected(dayCells.get(position).second);
            }
            return convertView;
        }
    };

    private class DayViewHolder {
        TextView dayText;

        public DayViewHolder(View view) {
            dayText = (TextView) view.findViewById(R.id.tv_calendar_item);
        }
    }

    /**
     * Each timestamp is formatted to a day key and looked up in the month on screen; timestamps
     * outside that month are skipped.
     */
    public void markDates(List<Long> dates) {
        for (Long date : dates) {
            String dateKey = DateUtils.formatMillis(date, "yyyy-MM-dd");
            int index = dayKeys.indexOf(dateKey);
            if (index > -1) dayCells.set(index, Pair.create(dateKey, true));
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnDateRangeListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        LogUtils.info("dev", "showLoading");
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public interface OnDateRangeListener {
        void onMonthChanged(long monthStart, long monthEnd);

        void onDateSelected(long start, long end);
    }
}
