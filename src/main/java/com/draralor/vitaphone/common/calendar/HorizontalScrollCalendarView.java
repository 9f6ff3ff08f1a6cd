/*
 * Builds its day buttons once, in the constructor: one TextView per day from DAY_COUNT - 1 days
 * ago up to today, each tagged with that day's local-midnight timestamp. A tap both posts the
 * tapped day on EventBus and highlights it. setCurrentDate compares days as yyyy-MM-dd text, so
 * any time within a day matches that day's button. The range is fixed at construction and does not
 * roll over to a new day while the view exists.
 */
package com.draralor.vitaphone.common.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitaphone.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Strip of the last DAY_COUNT days, today last. Tapping a day posts a CalendarSelectEvent for it;
 * setCurrentDate marks a yyyy-MM-dd day and scrolls to it.
 */
public class HorizontalScrollCalendarView extends HorizontalScrollView implements View.OnClickListener {

    private static final int DAY_COUNT = 30;

    private LinearLayout dayContainer;

    public HorizontalScrollCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayContainer = new LinearLayout(context);
        addView(dayContainer);
        Calendar calendar = Calendar.getInstance();
        // Sets the clock fields to 0 so that every tag is local midnight.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Steps back DAY_COUNT - 1 days: with 30, the first button is 29 days ago, and after 30
        // one-day steps the last button is today.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - DAY_COUNT);
        // 12 dp of padding converted to pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DAY_COUNT; i++) {
            TextView dayView = new TextView(context);
            long day = calendar.getTimeInMillis();
            // Advanced after reading day, so this button's tag holds the current day and the next
            // pass gets the following one.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dayView.setTag(day);
            dayView.setText(DateUtils.formatMillis(day, "MM-dd"));
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(padding, padding, padding, padding);
            dayView.setOnClickListener(this);
            dayContainer.addView(dayView);
        }
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new CalendarSelectEvent((Long) v.getTag()));
        // Highlights through setCurrentDate, so a tap and an outside call share one highlighting
        // path.
        setCurrentDate(DateUtils.formatMillis((Long) v.getTag(), "yyyy-MM-dd"));
    }

    public void setCurrentDate(String date) {
        for (int i = 0; i < dayContainer.getChildCount(); i++) {
            final View dayView = dayContainer.getChildAt(i);
            // A date outside the strip selects no button and triggers no scroll; date must not be
            // null.
            boolean selected = date.equals(DateUtils.formatMillis((Long) dayView.getTag(), "yyyy-MM-dd"));
            dayView.setSelected(selected);
            ((TextView) dayView).setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                // The scroll is posted so it runs after layout, when getLeft() holds the real
                // position instead of 0 on a view not yet laid out.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(dayView.getLeft(), 0);
                    }
                });
            }
        }
    }
}
