/*
 * Wraps a platform CalendarView in an AlertDialog that allows only today or earlier days. The
 * selection leaves the dialog only as an EventBus post, so listeners need no reference to the
 * dialog.
 */
package com.draralor.vitaphone.common.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CalendarView;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Month calendar dialog. Picking a day posts a CalendarSelectEvent that also scrolls the date strip
 * there, then closes.
 */
public class CalendarDialog extends AlertDialog implements CalendarView.OnDateChangeListener {

    private CalendarView calendarView;

    public CalendarDialog(Context context) {
        super(context);
        calendarView = new CalendarView(context);
        // The maximum is fixed when the dialog is built, so a dialog kept open past midnight still
        // stops at the day it was created.
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener(this);
        setView(calendarView);
    }

    public void setDate(long time) {
        // No animation (false); the date is centered in view (true).
        calendarView.setDate(time, false, true);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the posted time is local midnight of the picked day.
        // The month is 0-based, as CalendarView supplies it.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        EventBus.getDefault().post(new CalendarSelectEvent(calendar.getTimeInMillis(), true));
        dismiss();
    }
}
