/*
 * Builds a row of WheelView columns for year, month and, if asked, day inside the given view, and
 * turns the current positions back into a Date, milliseconds or formatted text. Each init call
 * creates fresh wheels and inserts a new row at index 0 of the view, so the getters read the
 * wheels built last and must not run before an init. When days are shown, one change listener on
 * the year and month wheels rebuilds the day list to the chosen month's length. The size fields
 * are read only while wheels are built, so they must be set before init.
 */
package com.draralor.vitaphone.views.wheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravitec.frame.ui.widget.wheelview.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Year/month(/day) wheels placed in a dialog's content view. Months are 0-based as in Calendar.
 * wheelWidth, pickerWidth and screenHeight are the sizes the callers measured (0 keeps the default).
 */
public class WheelDatePicker {
    /**
     * Year shown at wheel position 0; subtracting it from a year gives that year's position.
     */
    private static final int START_YEAR = 1900;
    public int wheelWidth;
    public int pickerWidth;
    public int screenHeight;
    private final View view;
    private final boolean hasDay;
    /**
     * Whether the last init built a day wheel. initDate and initDatePicker build without days even
     * when hasDay is true, so the getters check this instead.
     */
    private boolean showDay;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public WheelDatePicker(View view, boolean hasDay) {
        this.view = view;
        this.hasDay = hasDay;
    }

    public void setDate(int year, int month, int day) {
        init(year, month, day, hasDay);
    }

    public void initDateTimePicker(int year, int month, int day) {
        init(year, month, day, hasDay);
    }

    public void initDate(int year, int month) {
        init(year, month, 1, false);
    }

    public void initDatePicker(int year, int month) {
        init(year, month, 1, false);
    }

    private void init(int year, int month, int day, boolean withDay) {
        showDay = withDay;
        LinearLayout row = new LinearLayout(view.getContext());
        // Years run from START_YEAR to 50 years past the current one, and year - START_YEAR picks
        // the position, e.g. START_YEAR + 30 gives position 30.
        yearWheel = wheel(row, numbers(START_YEAR, Calendar.getInstance().get(Calendar.YEAR) + 50), year - START_YEAR);
        // The position equals the 0-based month while the labels run 1 to 12, so month 0 shows
        // "1".
        monthWheel = wheel(row, numbers(1, 12), month);
        if (withDay) {
            // The list holds as many days as that month has in that year; day is 1-based, so day 1
            // selects position 0.
            dayWheel = wheel(row, numbers(1, daysOf(year, month)), day - 1);
            OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
                int current = dayWheel.getCurrentItem();
                // The day wheel gets a new list sized from the currently selected year and month,
                // e.g. 28 entries for month 1 in a non-leap year, and then its previous position
                // is set again.
                dayWheel.setAdapter(new WheelArrayAdapter<>(numbers(1, daysOf(getYear(), monthWheel.getCurrentItem()))));
                dayWheel.setCurrentItem(current);
            };
            yearWheel.addChangingListener(listener);
            monthWheel.addChangingListener(listener);
        }
        // wheelWidth takes precedence over pickerWidth; if neither is positive, the row fills its
        // parent's width.
        int width = wheelWidth > 0 ? wheelWidth : pickerWidth;
        // When the view is not a ViewGroup, no row is attached, though the wheels are still built
        // and the getters still read them.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(row, 0, new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight > 0 ? screenHeight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private WheelView wheel(LinearLayout row, String[] items, int current) {
        WheelView wheel = new WheelView(view.getContext());
        if (screenHeight > 0) {
            // Integer division comes first: a screenHeight of 1920 gives 1920 / 100 = 19, times 3
            // = 57 px.
            wheel.itemTextSize = screenHeight / 100 * 3;
        }
        wheel.setAdapter(new WheelArrayAdapter<>(items));
        wheel.setCurrentItem(current);
        // Zero width with weight 1 gives each wheel an equal share of the row.
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    private static String[] numbers(int from, int to) {
        // The range is inclusive, so numbers(1, 12) makes 12 labels, "1" to "12".
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(from + i);
        }
        return items;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the given year and month, at day 1,
        // decide the result.
        calendar.clear();
        calendar.set(year, month, 1);
        // getActualMaximum accounts for leap years, e.g. 29 for month 1 in a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int getYear() {
        return START_YEAR + yearWheel.getCurrentItem();
    }

    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Without a day wheel the first of the month is used. The cleared calendar gives midnight
        // in the default time zone.
        calendar.set(getYear(), monthWheel.getCurrentItem(), showDay ? dayWheel.getCurrentItem() + 1 : 1);
        return calendar.getTime();
    }

    public long getSelectedMillis() {
        return getSelectedDate().getTime();
    }

    public long getTimeMillis() {
        return getSelectedMillis();
    }

    public long getSelectedTimeMillis() {
        return getSelectedMillis();
    }

    public String getSelectedText() {
        // Pattern months are 1-based, so month position 0 prints as 01.
        return new SimpleDateFormat(showDay ? "yyyy-MM-dd" : "yyyy-MM", Locale.getDefault()).format(getSelectedDate());
    }

    public String getDateText() {
        return getSelectedText();
    }

    public String getDate() {
        return getSelectedText();
    }
}
