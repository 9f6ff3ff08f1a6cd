/*
 * The period is chosen by which method is called; none of them takes arguments or returns a value.
 */
package com.draralor.vitaphone.activity.report.history;

/**
 * Loads one period's trend (day, week, month or year) and posts the result to its handler.
 */
public interface NibpTrendLoader {

    void loadDay();

    void loadWeek();

    void loadMonth();

    void loadYear();
}
