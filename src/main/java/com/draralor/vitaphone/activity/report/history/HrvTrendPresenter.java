/*
 * Fetches HRV trend data for one user and lays it out as fixed-length chart entries for day, week,
 * month and year views. Each load method tags its ApiClient request with a TREND_ constant.
 * response parses the JSON array, and dispatchTrend fills 24 hourly, 7 or 28 daily, or 12 monthly
 * entries, each carrying four averages from the matching bean. The built list, or null after a
 * failure or an empty result, is posted to the Handler with the TREND_ constant as the message
 * what. Entry labels and the year index come from the synced time in currentTime.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.HrvTrendJasonBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.views.HrvTrendView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class HrvTrendPresenter implements ResponseCodes, NibpTrendLoader {

    private Handler handler;
    private ApiClient requester;
    private String userId;
    /**
     * These constants tag requests and serve as message what values; they start at 10000, apart
     * from the 100-range values in HrTrendPresenter.
     */
    public static final int TREND_DAY = 10000;
    public static final int TREND_WEEK = 10001;
    public static final int TREND_MONTH = 10002;
    public static final int TREND_YEAR = 10003;


    /**
     * Each matching response rebuilds one of these as a fresh list and then posts it, so a list
     * already sent is not changed by a later load.
     */
    private List<HrvTrendView.TrendEntry> dayPoints;
    private List<HrvTrendView.TrendEntry> weekPoints;
    private List<HrvTrendView.TrendEntry> monthPoints;
    private List<HrvTrendView.TrendEntry> yearPoints;

    public HrvTrendPresenter(Handler handler, String userId) {
        this.handler = handler;
        // The presenter registers itself as the ApiClient callback, so results return through
        // response.
        requester = new ApiClient(this);
        this.userId = userId;
    }

    public void sendMessage(int what, Object obj) {
        // The message is queued on the Handler's looper and handled on that Handler's thread.
        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void response(int code, Object jsonarray, int urlId, int requestparam) {
        // Other urlIds are ignored. A nonzero code posts null under requestparam, so failures
        // still reach the receiver.
        if (urlId == R.string.history_data_trends) {
            if (code == 0) {
                List<HrvTrendJasonBean> listbean = HrvTrendJasonBean.createListFromJSONOArray((JSONArray) jsonarray);
                dispatchTrend(listbean, requestparam);

            } else {
                sendMessage(requestparam, null);
            }
        }
    }

    @Override
    public void loadYear() {
        // response treats requestparam as this constant when it picks the builder and the message
        // what.
        requester.getHrvTrends(userId, "year", TREND_YEAR);
    }

    @Override
    public void loadMonth() {
        requester.getHrvTrends(userId, "month", TREND_MONTH);
    }

    @Override
    public void loadWeek() {
        requester.getHrvTrends(userId, "week", TREND_WEEK);
    }

    @Override
    public void loadDay() {
        requester.getHrvTrends(userId, "day", TREND_DAY);
    }

    private void dispatchTrend(List<HrvTrendJasonBean> listbean, int trendType) {
        // Null or empty data is posted as null. A trendType outside the four constants posts
        // nothing even when data exists.
        if (listbean != null && listbean.size() != 0) {
            switch (trendType) {
                case TREND_DAY:
                    buildDayPoints(listbean, 24);
                    sendMessage(trendType, dayPoints);
                    break;
                case TREND_WEEK:
                    buildWeekPoints(listbean, 7);
                    sendMessage(trendType, weekPoints);

                    break;
                case TREND_MONTH:
                    buildMonthPoints(listbean, 28);
                    sendMessage(trendType, monthPoints);

                    break;
                case TREND_YEAR:
                    buildYearPoints(listbean, 12);
                    sendMessage(trendType, yearPoints);

                    break;
                default:
                    break;
            }
        } else {
            sendMessage(trendType, null);
        }
    }

    /**
     * Creates len entries labelled at slots 0, 12 and 23 (23 also reads 0:00), then places each
     * bean by the hour of day in its yyyyMMddHH period. Beans from different dates with the same
     * hour share one entry. len must be at least 24 because the hour can reach 23.
     */
    private void buildDayPoints(List<HrvTrendJasonBean> listbean, int len) {
        dayPoints = new ArrayList<HrvTrendView.TrendEntry>();
        for (int i = 0; i < len; i++) {
            HrvTrendView.TrendEntry trendEntry = new HrvTrendView.TrendEntry();
            if (i == 0) {
                trendEntry.setLabel("0:00");
            } else if (i == 12) {
                trendEntry.setLabel("12:00");
            } else if (i == 23) {
                trendEntry.setLabel("0:00");
            } else {
                trendEntry.setLabel("");
            }
            dayPoints.add(trendEntry);
        }
        // The loop goes from the end of the list backwards, so the bean nearest the start is
        // applied last to a shared slot and its values remain; beans with an empty period are
        // skipped.
        for (int i = listbean.size() - 1; i >= 0; i--) {
            HrvTrendJasonBean jasonbean = listbean.get(i);
            String period = jasonbean.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMMddHH");
            Calendar calid = Calendar.getInstance();
            calid.setTimeInMillis(sts);
            int hourindex = calid.get(Calendar.HOUR_OF_DAY);
            // The first value takes avgtired, the second avgjsyl, the third avgylzs and the fourth
            // avgkynl, and each value is set separately on the entry.
            dayPoints.get(hourindex).setFirstValue(jasonbean.getAvgtired());
            dayPoints.get(hourindex).setSecondValue(jasonbean.getAvgjsyl());
            dayPoints.get(hourindex).setFourthValue(jasonbean.getAvgkynl());
            dayPoints.get(hourindex).setThirdValue(jasonbean.getAvgylzs());

        }

    }

    /**
     * Builds presize daily entries ending today, oldest first, and indexes each bean by its day
     * distance from today.
     */
    private void buildWeekPoints(List<HrvTrendJasonBean> listbean, int presize) {
        weekPoints = new ArrayList<HrvTrendView.TrendEntry>();
        long time = currentTime();
        Calendar calid = Calendar.getInstance();

        calid.setTimeInMillis(time);
        // The window starts presize-1 days back, so 7 entries cover today and the six days before
        // it.
        calid.add(Calendar.DAY_OF_MONTH, -(presize - 1));
        int day = calid.get(Calendar.DAY_OF_MONTH);
        int month = calid.get(Calendar.MONTH) + 1;
        // Slot 0 and the first slot in a different month show month/day, and the others show only
        // the day, as in m/30, 31, (m+1)/1, 2, 3.
        boolean showmounth = false;
        HrvTrendView.TrendEntry trenEntry = new HrvTrendView.TrendEntry();
        trenEntry.setLabel(month + "/" + day);
        weekPoints.add(trenEntry);
        for (int i = 1; i < presize; i++) {
            HrvTrendView.TrendEntry dayEntry = new HrvTrendView.TrendEntry();
            calid.add(Calendar.DAY_OF_MONTH, 1);
            day = calid.get(Calendar.DAY_OF_MONTH);
            int slotMonth = calid.get(Calendar.MONTH) + 1;
            if (slotMonth != month && !showmounth) {
                dayEntry.setLabel(slotMonth + "/" + day);
                showmounth = true;
            } else {
                dayEntry.setLabel("" + day);
            }
            weekPoints.add(dayEntry);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Local midnight from the device clock (new Date()); entries are indexed from it and not
        // from currentTime().
        long today = calendar.getTimeInMillis();

        for (int i = listbean.size() - 1; i >= 0; i--) {
            HrvTrendJasonBean jasonbean = listbean.get(i);
            String period = jasonbean.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMMdd");
            // Rounded whole-day distance from today: 0 is today and maps to entry presize-1, 6 is
            // six days back and maps to entry 0. Negative or too-old periods are skipped.
            int dayindex = (int) Math.round((today - sts) / 86400000d);
            if (dayindex < 0 || dayindex >= presize) {
                continue;
            }
            weekPoints.get(presize - 1 - dayindex).setFirstValue(jasonbean.getAvgtired());
            weekPoints.get(presize - 1 - dayindex).setSecondValue(jasonbean.getAvgjsyl());
            weekPoints.get(presize - 1 - dayindex).setFourthValue(jasonbean.getAvgkynl());
            weekPoints.get(presize - 1 - dayindex).setThirdValue(jasonbean.getAvgylzs());

        }

    }

    /**
     * Builds 28 daily entries the same way as the week view, but with labels only on slot 0 and on
     * i = 3, 7 ... 27.
     */
    private void buildMonthPoints(List<HrvTrendJasonBean> listbean, int presize) {
        monthPoints = new ArrayList<HrvTrendView.TrendEntry>();
        long time = currentTime();
        Calendar calid = Calendar.getInstance();
        calid.setTimeInMillis(time);
        calid.add(Calendar.DAY_OF_MONTH, -(presize - 1));
        int day = calid.get(Calendar.DAY_OF_MONTH);
        int month = calid.get(Calendar.MONTH) + 1;
        boolean showmounth = false;
        HrvTrendView.TrendEntry trenEntry = new HrvTrendView.TrendEntry();
        trenEntry.setLabel(month + "/" + day);
        monthPoints.add(trenEntry);
        for (int i = 1; i < presize; i++) {
            HrvTrendView.TrendEntry dayEntry = new HrvTrendView.TrendEntry();
            calid.add(Calendar.DAY_OF_MONTH, 1);
            day = calid.get(Calendar.DAY_OF_MONTH);
            int slotMonth = calid.get(Calendar.MONTH) + 1;
            // A month change that falls between labelled slots shows up as month/day on the next
            // labelled slot, and only once.
            if (i % 4 == 3) {
                if (slotMonth != month && !showmounth) {
                    dayEntry.setLabel(slotMonth + "/" + day);
                    showmounth = true;
                } else {
                    dayEntry.setLabel("" + day);
                }
            } else {
                dayEntry.setLabel("");
            }
            monthPoints.add(dayEntry);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();

        for (int i = listbean.size() - 1; i >= 0; i--) {
            HrvTrendJasonBean jasonbean = listbean.get(i);
            String period = jasonbean.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMMdd");
            // This is the same offset as in the week view; with presize 28, today goes to entry 27
            // and 27 days back to entry 0.
            int dayindex = (int) Math.round((today - sts) / 86400000d);
            if (dayindex < 0 || dayindex >= presize) {
                continue;
            }
            monthPoints.get(presize - 1 - dayindex).setFirstValue(jasonbean.getAvgtired());
            monthPoints.get(presize - 1 - dayindex).setSecondValue(jasonbean.getAvgjsyl());
            monthPoints.get(presize - 1 - dayindex).setFourthValue(jasonbean.getAvgkynl());
            monthPoints.get(presize - 1 - dayindex).setThirdValue(jasonbean.getAvgylzs());
        }

    }

    /**
     * Builds presize monthly entries ending with the current month, oldest first, and places each
     * bean by its yyyyMM period.
     */
    private void buildYearPoints(List<HrvTrendJasonBean> listbean, int presize) {
        yearPoints = new ArrayList<HrvTrendView.TrendEntry>();
        long time = currentTime();
        Calendar calid = Calendar.getInstance();
        calid.setTimeInMillis(time);
        // Goes back 1 - presize months; for 12 and a current month of March, entry 0 is April of
        // the prior year.
        calid.add(Calendar.MONTH, 1 - presize);
        // month is zero-based here, hence month + 1 in the first label; inside the loop it is
        // reassigned one-based.
        int month = calid.get(Calendar.MONTH);
        int year = calid.get(Calendar.YEAR);
        boolean showyear = false;
        HrvTrendView.TrendEntry trenEntry = new HrvTrendView.TrendEntry();
        trenEntry.setLabel(year + "/" + (month + 1));
        yearPoints.add(trenEntry);
        for (int i = 1; i < presize; i++) {
            HrvTrendView.TrendEntry monthEntry = new HrvTrendView.TrendEntry();
            calid.add(Calendar.MONTH, 1);
            month = calid.get(Calendar.MONTH) + 1;
            int slotYear = calid.get(Calendar.YEAR);
            // Labelled slots are i = 3, 5, 7, 9, 11. The first of these in a later year than entry
            // 0 reads year/month, and the others read the bare month. With March current, i = 9 is
            // January and reads as the new year/1.
            if (i % 2 == 1 && i != 1) {
                if (slotYear != year && !showyear) {
                    monthEntry.setLabel(slotYear + "/" + month);
                    showyear = true;
                } else {
                    monthEntry.setLabel("" + month);
                }
            } else {
                monthEntry.setLabel("");
            }
            yearPoints.add(monthEntry);
        }
        int size = listbean.size();
        int tomonth = 0;
        int toyear = 0;

        // The current month and year, taken from the same synced time, anchor the index below.
        calid.setTimeInMillis(time);
        tomonth = calid.get(Calendar.MONTH);
        toyear = calid.get(Calendar.YEAR);
        for (int i = size - 1; i >= 0; i--) {
            HrvTrendJasonBean beanval = listbean.get(i);
            String period = beanval.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMM");
            calid.setTimeInMillis(sts);

            int periodYear = calid.get(Calendar.YEAR);

            // With presize 12 and the +11 shift, the slot index reduces to periodMonth - tomonth. The
            // current month gives 11; three months earlier in the same year gives 8.
            int periodMonth = calid.get(Calendar.MONTH);
            periodMonth = periodMonth + 11 - 12 * (toyear - periodYear);
            // Months outside the window are dropped.
            int monthindex = presize - (11 + tomonth - periodMonth) - 1;
            // Across years, with March current (tomonth 2), the previous April gives 3 + 11 - 12 =
            // 2 and index 0. The previous March gives index -1 and is skipped.
            if (monthindex < 0 || monthindex >= presize) {
                continue;
            }
            // A later write here replaces the values set by an earlier bean for the same month, so
            // the bean nearest the start of the list wins.
            yearPoints.get(monthindex).setFirstValue(beanval.getAvgtired());
            yearPoints.get(monthindex).setSecondValue(beanval.getAvgjsyl());
            yearPoints.get(monthindex).setFourthValue(beanval.getAvgkynl());
            yearPoints.get(monthindex).setThirdValue(beanval.getAvgylzs());

        }
    }

    /**
     * This synced time sets the entry labels and the year index, while the week and month offsets
     * use the device clock.
     */
    public static long currentTime() {
        return TimeUtils.getSyncedTime();
    }
}
