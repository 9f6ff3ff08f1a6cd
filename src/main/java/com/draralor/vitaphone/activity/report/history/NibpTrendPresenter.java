/*
 * Fetches NIBP trend summaries for a day, week, month or year and turns each reply into a fixed
 * row of chart points posted to the Handler. Each load method sends a period name with its TREND_
 * constant as the request flag. response() gets that flag back, and applyTrendData picks the
 * matching fill method. A fill method first builds labeled, empty slots (24 hours, 7 or 28 days,
 * 12 months) ending at the present. It then writes each record's max and min systolic and
 * diastolic values into the slot its period key falls on. Empty or failed replies post null under
 * the period code.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.NibpTrendJasonBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.views.TrendChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class NibpTrendPresenter implements ResponseCodes, NibpTrendLoader {

    /**
     * TREND_ codes serve both as request flags and as the Message.what values posted back.
     */
    public static final int TREND_DAY = 1000;
    public static final int TREND_WEEK = 1001;
    public static final int TREND_MONTH = 1002;
    public static final int TREND_YEAR = 1003;
    private Handler handler;
    private ApiClient requester;

    private String account;
    /**
     * Each list is replaced by a new one on every fill, so a list already posted to the handler is
     * not changed by a later load of the same period.
     */
    private List<TrendChartView.TrendSeries> dayPoints;
    private List<TrendChartView.TrendSeries> weekPoints;
    private List<TrendChartView.TrendSeries> monthPoints;
    private List<TrendChartView.TrendSeries> yearPoints;

    public NibpTrendPresenter(Handler handler, String account) {
        this.handler = handler;
        requester = new ApiClient(this);
        this.account = account;
    }

    public void sendResult(int mode, Object result) {
        handler.obtainMessage(mode, result).sendToTarget();
    }

    @Override
    public void response(int responseCode, final Object data, int responseTag, int requestFlag) {
        // Responses with other tags are ignored. requestFlag is read as the period constant, and a
        // failed response posts null for that period.
        if (responseTag == R.string.history_data_trends) {
            if (responseCode == 0) {

                // On success the data is cast to a JSONArray of trend records.
                List<NibpTrendJasonBean> jasonlist = NibpTrendJasonBean.createListFromJSONOArray((JSONArray) data);
                applyTrendData(jasonlist, requestFlag);
            } else {
                sendResult(requestFlag, null);
            }
        }
    }

    @Override
    public void loadYear() {
        requester.getNibpTrends(account, "year", TREND_YEAR);
    }

    @Override
    public void loadMonth() {
        Log.i("TEST","=======================VDP:account:"+account);
        requester.getNibpTrends(account, "month", TREND_MONTH);
    }

    @Override
    public void loadWeek() {
        requester.getNibpTrends(account, "week", TREND_WEEK);
    }

    @Override
    public void loadDay() {
        requester.getNibpTrends(account, "day", TREND_DAY);
    }

    private void applyTrendData(List<NibpTrendJasonBean> list, int period) {
        // An empty reply posts null rather than a row of empty slots.
        if (list == null || list.size() == 0) {
            sendResult(period, null);
            return;
        }
        // A flag outside the four TREND_ codes posts nothing.
        switch (period) {
        case TREND_DAY:
            // Slot counts per period: 24 hours, 7 days, 28 days, 12 months.
            fillDayTrend(list, 24);
            sendResult(period, dayPoints);
            break;
        case TREND_WEEK:
            fillWeekTrend(list, 7);
            sendResult(period, weekPoints);
            break;
        case TREND_MONTH:
            fillMonthTrend(list, 28);
            sendResult(period, monthPoints);
            break;
        case TREND_YEAR:
            fillYearTrend(list, 12);
            sendResult(period, yearPoints);
            break;
        default:
            break;
        }

    }

    private void fillYearTrend(List<NibpTrendJasonBean> list, int trendPointsNum) {
        yearPoints = new ArrayList<TrendChartView.TrendSeries>();
        long currentTime = currentTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        // Moves back 11 months, so the window runs from the month eleven back through the current
        // month; monthEnd and yearEnd here describe that first month.
        c.add(Calendar.MONTH, 1 - trendPointsNum);
        boolean addedYear = false;
        int monthEnd = c.get(Calendar.MONTH);
        int yearEnd = c.get(Calendar.YEAR);
        TrendChartView.TrendSeries point = new TrendChartView.TrendSeries();
        point.setLabel(yearEnd + "/" + (monthEnd + 1));
        yearPoints.add(point);
        for (int i = 1; i < trendPointsNum; ++i) {
            point = new TrendChartView.TrendSeries();
            c.add(Calendar.MONTH, 1);
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR);
            // Only odd slots from 3 on get a label. The first of them that falls in a later year
            // than the start shows year/month, and the rest show just the month; slot 1 and even
            // slots stay blank.
            if (i % 2 == 1 && i != 1) {
                if (year != yearEnd && addedYear == false) {
                    point.setLabel(year + "/" + month);
                    addedYear = true;
                } else {
                    point.setLabel(month + "");
                }
            } else {
                point.setLabel("");
            }
            yearPoints.add(point);
        }
        int size = list.size();
        // The data pass re-reads now, so monthEnd and yearEnd from here on mean the current month
        // (zero-based) and year, not the window start.
        c.setTimeInMillis(currentTime);
        monthEnd = c.get(Calendar.MONTH);
        yearEnd = c.get(Calendar.YEAR);
        // Iterates from the end of the list, so when two records share a slot, the one earlier in
        // the list is written last and kept.
        for (int i = size - 1; i >= 0; --i) {
            NibpTrendJasonBean t = list.get(i);
            String key = t.getPeriod();
            if (TextUtils.isEmpty(key))
                continue;
            long time = DateUtils.parseMillis(key, "yyyyMM");
            c.setTimeInMillis(time);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            // Shifting this year's months up by 11 and last year's down by 1 makes index = 11 -
            // monthEnd + month for this year and month - monthEnd - 1 for last year. With now in
            // May (monthEnd 4), this May maps to slot 11 and last June (month 5) to slot 0, while
            // last May gives -1.
            month += (year == yearEnd) ? 11 : -1;
            List<Integer> listData = new ArrayList<Integer>();
            listData.add(t.getMaxsys());
            listData.add(t.getMinsys());
            listData.add(t.getMaxdia());
            listData.add(t.getMindia());
            // Months outside the window (the year's trend can hold the month a year back) are
            // dropped.
            int index = trendPointsNum - 1 - (monthEnd + 11 - month);
            if (index < 0 || index >= trendPointsNum)
                continue;
            yearPoints.get(index).setValues(listData);
        }
    }

    private void fillMonthTrend(List<NibpTrendJasonBean> list, int trendPointsNum) {
        monthPoints = new ArrayList<TrendChartView.TrendSeries>();

        long currentTime = currentTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        // Window of 28 days ending today: the start is 27 days back, and monthEnd and dayEnd
        // describe that start day.
        c.add(Calendar.DAY_OF_MONTH, 1 - trendPointsNum);

        boolean addedMonth = false;

        int dayEnd = c.get(Calendar.DAY_OF_MONTH);
        int monthEnd = c.get(Calendar.MONTH) + 1;

        TrendChartView.TrendSeries point = new TrendChartView.TrendSeries();
        point.setLabel(monthEnd + "/" + dayEnd);
        monthPoints.add(point);
        for (int i = 1; i < trendPointsNum; ++i) {
            point = new TrendChartView.TrendSeries();
            c.add(Calendar.DAY_OF_MONTH, 1);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH) + 1;

            // Only slots 3, 7, 11, ..., 27 are labeled. The first of them in a month other than
            // the start month shows month/day, and the rest show only the day.
            if (i % 4 == 3) {
                if (addedMonth == false && month != monthEnd) {
                    point.setLabel(month + "/" + day);
                    addedMonth = true;
                } else {
                    point.setLabel(day + "");
                }
            } else {
                point.setLabel("");
            }
            monthPoints.add(point);
        }

        Calendar c0 = Calendar.getInstance();
        c0.setTime(new Date());
        // Local midnight of today from the device clock via new Date(), used as the reference for
        // day offsets.
        c0.set(Calendar.HOUR_OF_DAY, 0);
        c0.set(Calendar.MINUTE, 0);
        c0.set(Calendar.SECOND, 0);
        c0.set(Calendar.MILLISECOND, 0);
        long currentDay = c0.getTimeInMillis();
        int size = list.size();
        for (int i = size - 1; i >= 0; --i) {
            NibpTrendJasonBean t = list.get(i);
            String key = t.getPeriod();
            if (TextUtils.isEmpty(key))
                continue;
            long time = DateUtils.parseMillis(key, "yyyyMMdd");
            c0.setTimeInMillis(time);
            // Rounding to whole days absorbs a one-hour daylight-saving difference. Today's record
            // gives offset 0 and slot 27, and yesterday's gives 1 and slot 26; offsets of 28 or
            // more, or negative ones, are skipped.
            int offset = (int) Math.round((currentDay - time) / 86400000.0);
            if (offset >= 0 && offset < trendPointsNum) {
                List<Integer> listData = new ArrayList<Integer>();
                listData.add(t.getMaxsys());
                listData.add(t.getMinsys());
                listData.add(t.getMaxdia());
                listData.add(t.getMindia());
                monthPoints.get(trendPointsNum - 1 - offset).setValues(listData);
            }
        }
    }

    private void fillWeekTrend(List<NibpTrendJasonBean> list, int trendPointsNum) {
        weekPoints = new ArrayList<TrendChartView.TrendSeries>();

        long currentTime = currentTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        // Seven-day window: the start is 6 days back, and every slot gets a label, with month/day
        // for the first day that falls in a new month.
        c.add(Calendar.DAY_OF_MONTH, 1 - trendPointsNum);

        boolean addedMonth = false;

        int dayEnd = c.get(Calendar.DAY_OF_MONTH);
        int monthEnd = c.get(Calendar.MONTH) + 1;

        TrendChartView.TrendSeries point = new TrendChartView.TrendSeries();
        point.setLabel(monthEnd + "/" + dayEnd);
        weekPoints.add(point);
        for (int i = 1; i < trendPointsNum; ++i) {
            point = new TrendChartView.TrendSeries();
            c.add(Calendar.DAY_OF_MONTH, 1);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH) + 1;

            if (addedMonth == false && month != monthEnd) {
                point.setLabel(month + "/" + day);
                addedMonth = true;
            } else {
                point.setLabel(day + "");
            }
            weekPoints.add(point);
        }

        Calendar c0 = Calendar.getInstance();
        c0.setTime(new Date());
        c0.set(Calendar.HOUR_OF_DAY, 0);
        c0.set(Calendar.MINUTE, 0);
        c0.set(Calendar.SECOND, 0);
        c0.set(Calendar.MILLISECOND, 0);
        long currentDay = c0.getTimeInMillis();
        int size = list.size();
        for (int i = size - 1; i >= 0; --i) {
            NibpTrendJasonBean t = list.get(i);
            String key = t.getPeriod();
            if (TextUtils.isEmpty(key))
                continue;
            long time = DateUtils.parseMillis(key, "yyyyMMdd");
            c0.setTimeInMillis(time);
            // Same whole-day offset as the month trend: today lands in slot 6 and six days back in
            // slot 0, and anything else is skipped.
            int offset = (int) Math.round((currentDay - time) / 86400000.0);
            if (offset >= 0 && offset < trendPointsNum) {
                List<Integer> listData = new ArrayList<Integer>();
                listData.add(t.getMaxsys());
                listData.add(t.getMinsys());
                listData.add(t.getMaxdia());
                listData.add(t.getMindia());
                weekPoints.get(trendPointsNum - 1 - offset).setValues(listData);
            }
        }
    }

    private void fillDayTrend(List<NibpTrendJasonBean> list, int trendPointsNum) {
        dayPoints = new ArrayList<TrendChartView.TrendSeries>();
        for (int i = 0; i < trendPointsNum; ++i) {
            TrendChartView.TrendSeries point = new TrendChartView.TrendSeries();
            // Labels only slots 0, 12 and 23 as hour marks.
            if (i == 0) {
                point.setLabel("0:00");
            } else if (i == 12) {
                point.setLabel("12:00");
            } else if (i == 23) {
                point.setLabel("0:00");
            } else {
                point.setLabel("");
            }
            dayPoints.add(point);
        }

        int size = list.size();
        for (int i = size - 1; i >= 0; --i) {
            NibpTrendJasonBean t = list.get(i);
            String key = t.getPeriod();
            if (TextUtils.isEmpty(key))
                continue;

            long time = DateUtils.parseMillis(key, "yyyyMMddHH");

            Calendar c0 = Calendar.getInstance();
            c0.setTimeInMillis(time);

            // The slot is the record's local hour, always 0 to 23, so no bounds check is needed
            // and the date part of the key is ignored. For a repeated hour, the record earlier in
            // the list wins because the loop runs backwards.
            int offset = c0.get(Calendar.HOUR_OF_DAY);
            List<Integer> listData = new ArrayList<Integer>();
            listData.add(t.getMaxsys());
            listData.add(t.getMinsys());
            listData.add(t.getMaxdia());
            listData.add(t.getMindia());
            dayPoints.get(offset).setValues(listData);
        }

    }

    /**
     * Synced time from TimeUtils, used by the year, month and week label passes.
     */
    public static long currentTime() {
        return TimeUtils.getSyncedTime();
    }

}
