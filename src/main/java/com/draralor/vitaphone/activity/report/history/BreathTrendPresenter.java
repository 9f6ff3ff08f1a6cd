/*
 * Fetches breath trend aggregates for a day, week, month or year through ApiClient and turns each
 * answer into a fixed row of chart columns for BreathTrendView. Each load method passes its TYPE_
 * constant as the request tag. response parses the JSON array into beans, and dispatchTrend picks
 * the builder for that tag. Every builder makes fresh labelled TrendSample columns (24 hours, 7
 * days, 28 days or 12 months ending now), then puts each item's average into the column worked out
 * from its period string. The result list is posted to the Handler with the type as message what,
 * and null is posted on failure or when no items arrive.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.BreathTrendJasonBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.views.BreathTrendView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class BreathTrendPresenter implements ResponseCodes, NibpTrendLoader {

    /**
     * These values go out as the ApiClient request flag, come back as msg in response, and become
     * the Handler message what.
     */
    public static final int TYPE_DAY = 20000;
    public static final int TYPE_WEEK = 20001;
    public static final int TYPE_MONTH = 20002;
    public static final int TYPE_YEAR = 20003;

    private Handler handler;
    private ApiClient requester;

    private List<BreathTrendView.TrendSample> dayTrend;
    private List<BreathTrendView.TrendSample> weekTrend;
    private List<BreathTrendView.TrendSample> monthTrend;
    private List<BreathTrendView.TrendSample> yearTrend;

    private String userId;

    public BreathTrendPresenter(Handler handler, String userId) {
        this.handler = handler;
        this.requester = new ApiClient(this);
        this.userId=userId;
    }


    public void postResult(int requestType, Object data) {
        this.handler.obtainMessage(requestType, data).sendToTarget();
    }

    @Override
    public void response(int statusCode, Object body, int res, int msg) {
        // Answers for other resource ids are dropped without posting anything.
        if (res == R.string.history_data_trends) {
            if (statusCode == 0) {
                List<BreathTrendJasonBean> items = BreathTrendJasonBean.createListFromJSONOArray((JSONArray) body);
                dispatchTrend(items, msg);
            } else {
                postResult(msg, null);
            }
        }
    }

    @Override
    public void loadYear() {
        requester.getBreathTrends(userId,"year", TYPE_YEAR);
    }

    @Override
    public void loadMonth() {
        requester.getBreathTrends(userId,"month", TYPE_MONTH);
    }

    @Override
    public void loadWeek() {
        requester.getBreathTrends(userId,"week", TYPE_WEEK);
    }

    @Override
    public void loadDay() {
        requester.getBreathTrends(userId,"day", TYPE_DAY);
    }

    private void dispatchTrend(List<BreathTrendJasonBean> items, int requestType) {
        // A null or empty answer posts null and leaves the list built earlier for that range in
        // place.
        if (items == null || items.size() == 0) {
            postResult(requestType, null);
            return;
        }
        switch (requestType) {
            case TYPE_YEAR:
                buildYearTrend(items, 12);
                postResult(requestType, yearTrend);
                break;

            case TYPE_MONTH:
                buildMonthTrend(items, 28);
                postResult(requestType, monthTrend);
                break;

            case TYPE_WEEK:
                buildWeekTrend(items, 7);
                postResult(requestType, weekTrend);
                break;

            case TYPE_DAY:
                buildDayTrend(items, 24);
                postResult(requestType, dayTrend);
                break;

            // A tag that is none of the four types posts nothing at all.
            default:
                break;
        }
    }

    /**
     * Makes 24 hourly columns where the index is the hour of day. Only columns 0, 12 and 23 get
     * labels, and column 23 reads "0:00" so the axis ends on the next midnight.
     */
    private void buildDayTrend(List<BreathTrendJasonBean> items, int size) {
        dayTrend = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            BreathTrendView.TrendSample sample = new BreathTrendView.TrendSample();
            if (i == 0) {
                sample.setLabel("0:00");
            } else if (i == 12) {
                sample.setLabel("12:00");
            } else if (i == 23) {
                sample.setLabel("0:00");
            } else {
                sample.setLabel("");
            }
            dayTrend.add(sample);
        }

        int itemCount = items.size();
        // The list is walked from its end to its start, so when two items fall in the same hour,
        // the one nearer the front is written last and its value stays.
        for (int i = itemCount - 1; i >= 0; i--) {
            BreathTrendJasonBean it = items.get(i);
            String period = it.getPeriod();
            if (TextUtils.isEmpty(period))
                continue;
            // Only the local hour of the parsed period is used, so an item from another day still
            // lands in that hour's column.
            long millis = DateUtils.parseMillis(period, "yyyyMMddHH");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            BreathTrendView.TrendSample sample = dayTrend.get(hourOfDay);
            sample.setValue(it.getAvgRelax());
        }
    }

    /**
     * Makes 7 daily columns ending today. Column 0 is six days back on the synced clock and is
     * labelled month/day, for example "3/28".
     */
    private void buildWeekTrend(List<BreathTrendJasonBean> dataList, int size) {
        weekTrend = new ArrayList<>();
        long now = currentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        cal.add(Calendar.DATE, -(size - 1));
        int lastDate = cal.get(Calendar.DATE);
        int lastMonth = cal.get(Calendar.MONTH) + 1;
        BreathTrendView.TrendSample sample = new BreathTrendView.TrendSample();
        sample.setLabel(lastMonth + "/" + lastDate);

        weekTrend.add(sample);
        boolean flag = false;

        // the first column was added before the loop
        for (int i = 1; i < size; i++) {
            sample = new BreathTrendView.TrendSample();
            cal.add(Calendar.DATE, 1);
            int date = cal.get(Calendar.DATE);
            int month = cal.get(Calendar.MONTH) + 1;
            // Only the first day in a new month shows month/day; every other column shows the day
            // alone. Starting from 3/28 this gives "3/28","29","30","31","4/1","2","3".
            if (month != lastMonth && flag == false) {
                flag = true;
                sample.setLabel(month + "/" + date);
            } else {
                sample.setLabel(date + "");
            }
            weekTrend.add(sample);
        }

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Local midnight of today on the device clock is the reference for placing items.
        long todayStartTime = calendar.getTimeInMillis();

        int itemCount = dataList.size();
        for (int i = itemCount - 1; i >= 0; i--) {
            BreathTrendJasonBean it = dataList.get(i);
            String period = it.getPeriod();
            if (TextUtils.isEmpty(period))
                continue;
            long millis = DateUtils.parseMillis(period, "yyyyMMdd");
            // The day gap is rounded, so a day that is an hour short or long still counts as one
            // day. An item from yesterday gives 1 and goes in column 5, and today's item goes in
            // column 6; gaps outside 0 to 6 are skipped.
            int delts = (int) Math.round((todayStartTime - millis) / (1000 * 60 * 60 * 24d));
            if (delts < 0 || delts >= size) {
                continue;
            }
            sample = weekTrend.get(size - 1 - delts);
            sample.setValue(it.getAvgRelax());
        }
    }

    /**
     * Makes 28 daily columns ending today, with the same placement by day gap as the week chart
     * (today is column 27).
     */
    private void buildMonthTrend(List<BreathTrendJasonBean> items, int size) {
        monthTrend = new ArrayList<>();
        long now = currentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        cal.add(Calendar.DATE, -(size - 1));

        int lastDate = cal.get(Calendar.DATE);
        int lastMonth = cal.get(Calendar.MONTH) + 1;

        BreathTrendView.TrendSample sample = new BreathTrendView.TrendSample();
        sample.setLabel(lastMonth + "/" + lastDate);
        monthTrend.add(sample);

        // the first column was added before the loop
        boolean flag = false;
        for (int i = 1; i < size; i++) {
            sample = new BreathTrendView.TrendSample();
            cal.add(Calendar.DATE, 1);
            int date = cal.get(Calendar.DATE);
            int month = cal.get(Calendar.MONTH) + 1;
            // Columns 3, 7, …, 27 get labels, so today's column is always labelled; of these, only
            // the first after a month change shows month/day.
            if (i % 4 == 3) {
                if (month != lastMonth && flag == false) {
                    flag = true;
                    sample.setLabel(month + "/" + date);
                } else {
                    sample.setLabel(date + "");
                }
            } else {
                sample.setLabel("");
            }

            monthTrend.add(sample);
        }

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStartTime = calendar.getTimeInMillis();

        int itemCount = items.size();
        for (int i = itemCount - 1; i >= 0; i--) {
            BreathTrendJasonBean it = items.get(i);
            String period = it.getPeriod();
            if (TextUtils.isEmpty(period))
                continue;
            long millis = DateUtils.parseMillis(period, "yyyyMMdd");
            int delts = (int) Math.round((todayStartTime - millis) / (1000 * 60 * 60 * 24d));
            if (delts < 0 || delts >= size) {
                continue;
            }
            sample = monthTrend.get(size - 1 - delts);
            sample.setValue(it.getAvgRelax());
        }
    }

    /**
     * Makes 12 monthly columns ending in the current synced month; column 0 is 11 months back and
     * is labelled year/month.
     */
    private void buildYearTrend(List<BreathTrendJasonBean> items, int size) {
        yearTrend = new ArrayList<>();
        long now = currentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        cal.add(Calendar.MONTH, 1 - size);
        // Calendar months count from zero, which is why the label adds one.
        int lastMonth = cal.get(Calendar.MONTH);
        int lastYear = cal.get(Calendar.YEAR);

        BreathTrendView.TrendSample sample = new BreathTrendView.TrendSample();
        sample.setLabel(lastYear + "/" + (lastMonth + 1));
        yearTrend.add(sample);
        // the first column was added before the loop
        boolean flag = false;

        for (int i = 1; i < size; i++) {
            sample = new BreathTrendView.TrendSample();
            cal.add(Calendar.MONTH, 1);
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            // Labels go on columns 3, 5, 7, 9 and 11, so today's month is labelled and column 1 is
            // left blank beside the year/month label of column 0.
            if (i % 2 == 1 && i != 1) {
                if (year != lastYear && flag == false) {
                    flag = true;
                    sample.setLabel(year + "/" + month);
                } else {
                    sample.setLabel(month + "");
                }
            } else {
                sample.setLabel("");
            }
            yearTrend.add(sample);
        }

        int itemCount = items.size();
        // cal is moved back to now, so month and year are the current zero-based month and the
        // current year used for placement.
        cal.setTimeInMillis(now);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        for (int i = itemCount - 1; i >= 0; i--) {
            BreathTrendJasonBean it = items.get(i);
            String period = it.getPeriod();
            if (TextUtils.isEmpty(period))
                continue;
            long millis = DateUtils.parseMillis(period, "yyyyMM");
            cal.setTimeInMillis(millis);
            int itemYear = cal.get(Calendar.YEAR);
            int itemMonth = cal.get(Calendar.MONTH);
            // months of other years are shifted by the year gap so all years use one offset
            if (itemYear != year) {
                // With a current month of 2 and an item month of 10 one year earlier, the item
                // month becomes -2, the gap is 4 and the item goes in column 7.
                itemMonth -= (year - itemYear) * 12;
            }
            // For this year's items, 4 as the current month and 2 as the item month give 4 - 2 = 2,
            // which is column 9.
            int delts = (month - itemMonth);
            if (delts < 0 || delts >= size) {
                continue;
            }
            sample = yearTrend.get(size - 1 - delts);
            sample.setValue(it.getAvgRelax());
        }
    }

    /**
     * The synced clock sets the column labels and the year placement, while the week and month
     * placement use the device clock's midnight.
     */
    public static long currentTime() {
        return TimeUtils.getSyncedTime();
    }

}
