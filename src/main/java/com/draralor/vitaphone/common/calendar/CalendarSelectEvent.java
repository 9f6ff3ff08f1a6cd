/*
 * Immutable carrier of one picked instant in epoch milliseconds plus a scroll flag that defaults
 * to false; getTime and getDate return the same value.
 */
package com.draralor.vitaphone.common.calendar;

/**
 * A day picked on the main measure screen's calendars, posted through EventBus. scrollToDate asks
 * the date strip to move to that day.
 */
public class CalendarSelectEvent {

    private long time;
    private boolean scrollToDate;

    public CalendarSelectEvent(long time) {
        this(time, false);
    }

    public CalendarSelectEvent(long time, boolean scrollToDate) {
        this.time = time;
        this.scrollToDate = scrollToDate;
    }

    public long getTime() {
        return time;
    }

    public long getDate() {
        return time;
    }

    public boolean isScrollToDate() {
        return scrollToDate;
    }
}
