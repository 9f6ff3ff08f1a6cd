/*
 * Fetches heart-rate trend data for one user and turns it into fixed-length chart series for a
 * day, week, month or year view. Each load method asks ApiClient for one range and tags the
 * request with a TREND_ constant. When the answer arrives, response parses the JSON array, and
 * dispatchTrend builds 24 hourly, 7 or 28 daily, or 12 monthly slots; a slot holds a max and a min
 * value where a bean falls into it. The finished list, or null after a failure or an empty result,
 * is posted to the Handler with the TREND_ constant as the message what, which lets the receiver
 * tell the ranges apart. Slot labels and the year index come from the synced time in currentTime.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.HrTrendJasonBean;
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

public class HrTrendPresenter implements ResponseCodes, NibpTrendLoader {
    private Handler handler;
    private ApiClient requester;
    private String userId;
    /**
     * These constants tag each request and come back as the Message.what of its result; response
     * and dispatchTrend treat requestparam as one of them.
     */
    public static final int TREND_DAY = 100;
    public static final int TREND_WEEK = 101;
    public static final int TREND_MONTH = 102;
    public static final int TREND_YEAR = 103;
    private static final String TAG = "HrTrendPresenter";
    /**
     * Each matching response rebuilds one of these fields as a new ArrayList before posting it. A
     * later load therefore replaces the field but does not change a list already handed to the
     * Handler.
     */
    private List<TrendChartView.TrendSeries> dayPoints;
    private List<TrendChartView.TrendSeries> weekPoints;
    private List<TrendChartView.TrendSeries> monthPoints;
    private List<TrendChartView.TrendSeries> yearPoints;

    public HrTrendPresenter(Handler handler, String userId) {
        this.handler = handler;
        // The presenter passes itself to ApiClient as the callback, so results for the requests
        // below come back through response.
        requester = new ApiClient(this);
        this.userId = userId;
    }

    public void sendMessage(int what, Object obj) {
        // obtainMessage plus sendToTarget queues the message on the Handler's looper, so the
        // receiver runs on that Handler's thread and not on the thread that called response.
        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void loadYear() {
        // response treats requestparam as this TREND_ constant when it picks the builder and the
        // message what.
        requester.getHrTrends(userId, "year", TREND_YEAR);
    }

    @Override
    public void loadMonth() {
        requester.getHrTrends(userId, "month", TREND_MONTH);
    }

    @Override
    public void loadWeek() {
        requester.getHrTrends(userId, "week", TREND_WEEK);
    }

    @Override
    public void loadDay() {
        requester.getHrTrends(userId, "day", TREND_DAY);
    }

    @Override
    public void response(int code, Object jsonarray, int urlId, int requestparam) {
        // Any other urlId is ignored and produces no message.
        if (urlId == R.string.history_data_trends) {
            // A nonzero code posts null under the same what, so the receiver learns of failures as
            // well as data.
            if (code == 0) {
                List<HrTrendJasonBean> listbean = HrTrendJasonBean.createListFromJSONOArray((JSONArray) jsonarray);
                dispatchTrend(listbean, requestparam);

            } else {
                sendMessage(requestparam, null);
            }
        }
    }

    private void dispatchTrend(List<HrTrendJasonBean> listbean, int trendType) {
        // A null or empty list is reported as null, just like a failed request. A trendType
        // outside the four constants, with data, posts nothing.
        if (listbean != null && listbean.size() != 0) {
            switch (trendType) {
                case TREND_DAY:
                    // Slot counts are 24 hours, 7 days, 28 days and 12 months; each builder fills
                    // its own field, and that field is then posted.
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
     * Creates len labelled slots, then places each bean by the hour of its yyyyMMddHH period. The
     * date part is not used, so beans from different days with the same hour land in one slot. The
     * hour can reach 23, so len must be at least 24.
     */
    private void buildDayPoints(List<HrTrendJasonBean> listbean, int len) {
        dayPoints = new ArrayList<TrendChartView.TrendSeries>();
        for (int i = 0; i < len; i++) {
            TrendChartView.TrendSeries trendEntry = new TrendChartView.TrendSeries();
            // Only slots 0, 12 and 23 carry text, and slot 23 is labelled 0:00 as well; every
            // other slot gets an empty label.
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
        // The loop walks backwards, so when two beans map to the same slot, the one nearer the
        // start of the list is written last and kept. Beans with an empty period are skipped.
        for (int i = listbean.size() - 1; i >= 0; i--) {
            HrTrendJasonBean jasonbean = listbean.get(i);
            String period = jasonbean.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMMddHH");
            Calendar calid = Calendar.getInstance();
            calid.setTimeInMillis(sts);
            int hourindex = calid.get(Calendar.HOUR_OF_DAY);
            // Values go in as max first, then min; a slot with no bean never has setValues called.
            List<Integer> values = new ArrayList<Integer>();
            values.add(jasonbean.getMaxhr());
            values.add(jasonbean.getMinhr());
            dayPoints.get(hourindex).setValues(values);
        }

    }

    /**
     * Builds presize daily slots ending today, oldest first, and places each bean by how many days
     * before today its yyyyMMdd period falls.
     */
    private void buildWeekPoints(List<HrTrendJasonBean> listbean, int presize) {
        weekPoints = new ArrayList<TrendChartView.TrendSeries>();
        long time = currentTime();
        Calendar calid = Calendar.getInstance();

        calid.setTimeInMillis(time);
        // Moves back presize-1 days so that the window, counting today, is presize days long; for
        // 7 that is today and the six days before it.
        calid.add(Calendar.DAY_OF_MONTH, -(presize - 1));
        int day = calid.get(Calendar.DAY_OF_MONTH);
        int month = calid.get(Calendar.MONTH) + 1;
        // Besides slot 0, only the first slot in a different month shows month/day, and later
        // slots show just the day. Starting on the 29th of a 31-day month m gives m/29, 30, 31,
        // (m+1)/1, 2, 3, 4.
        boolean showmounth = false;
        TrendChartView.TrendSeries trendEntry = new TrendChartView.TrendSeries();
        trendEntry.setLabel(month + "/" + day);
        weekPoints.add(trendEntry);
        for (int i = 1; i < presize; i++) {
            TrendChartView.TrendSeries trenEntry = new TrendChartView.TrendSeries();
            calid.add(Calendar.DAY_OF_MONTH, 1);
            day = calid.get(Calendar.DAY_OF_MONTH);
            int slotMonth = calid.get(Calendar.MONTH) + 1;

            if (slotMonth != month && !showmounth) {
                trenEntry.setLabel(slotMonth + "/" + day);
                showmounth = true;
            } else {
                trenEntry.setLabel("" + day);
            }
            weekPoints.add(trenEntry);
        }
        // Midnight of the current date by the device clock (new Date(), not currentTime()); the
        // day offsets below are measured from it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();

        for (int i = listbean.size() - 1; i >= 0; i--) {
            HrTrendJasonBean jasonbean = listbean.get(i);
            String period = jasonbean.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMMdd");
            // When both values are local midnights, rounding to whole days absorbs a 23- or
            // 25-hour day. Today's period gives 0 and lands in slot presize-1 (6 for a week), and
            // yesterday gives 1 and slot 5. Future periods and periods older than the window are
            // skipped.
            int dayindex = (int) Math.round((today - sts) / 86400000d);
            if (dayindex < 0 || dayindex >= presize) {
                continue;
            }
            List<Integer> values = new ArrayList<Integer>();
            values.add(jasonbean.getMaxhr());
            values.add(jasonbean.getMinhr());
            weekPoints.get(presize - 1 - dayindex).setValues(values);
        }

    }

    /**
     * Uses the same scheme as buildWeekPoints over presize days (28 here), but labels only every
     * fourth slot.
     */
    private void buildMonthPoints(List<HrTrendJasonBean> listbean, int presize) {
        monthPoints = new ArrayList<TrendChartView.TrendSeries>();
        long time = currentTime();
        Calendar calid = Calendar.getInstance();
        calid.setTimeInMillis(time);
        calid.add(Calendar.DAY_OF_MONTH, -(presize - 1));
        int day = calid.get(Calendar.DAY_OF_MONTH);
        int month = calid.get(Calendar.MONTH) + 1;
        boolean showmounth = false;
        TrendChartView.TrendSeries trenEntry = new TrendChartView.TrendSeries();
        trenEntry.setLabel(month + "/" + day);
        monthPoints.add(trenEntry);
        for (int i = 1; i < presize; i++) {
            TrendChartView.TrendSeries dayEntry = new TrendChartView.TrendSeries();
            calid.add(Calendar.DAY_OF_MONTH, 1);
            day = calid.get(Calendar.DAY_OF_MONTH);
            int slotMonth = calid.get(Calendar.MONTH) + 1;
            // Besides slot 0, labels fall on i = 3, 7, 11 ... 27, and for presize 28 the last of
            // these is today. The month check runs only at these slots, so a month change between
            // them shows as month/day on the next labelled slot.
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
            HrTrendJasonBean jasonbean = listbean.get(i);
            String period = jasonbean.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMMdd");
            int dayindex = (int) Math.round((today - sts) / 86400000d);
            if (dayindex < 0 || dayindex >= presize) {
                continue;
            }
            List<Integer> values = new ArrayList<Integer>();
            values.add(jasonbean.getMaxhr());
            values.add(jasonbean.getMinhr());
            monthPoints.get(presize - 1 - dayindex).setValues(values);
        }

    }

    /**
     * Builds presize monthly slots ending with the current month, oldest first, and places each
     * bean by its yyyyMM period.
     */
    private void buildYearPoints(List<HrTrendJasonBean> listbean, int presize) {
        yearPoints = new ArrayList<TrendChartView.TrendSeries>();
        long time = currentTime();
        Calendar calid = Calendar.getInstance();
        calid.setTimeInMillis(time);
        // Goes back presize-1 months; with 12 and a current month of May, the first slot is June
        // of the previous year.
        calid.add(Calendar.MONTH, 1 - presize);
        // month is 0-based here, hence the +1 in the first label; the loop below reassigns it as a
        // 1-based value.
        int month = calid.get(Calendar.MONTH);
        int year = calid.get(Calendar.YEAR);
        boolean showyear = false;
        TrendChartView.TrendSeries trenEntry = new TrendChartView.TrendSeries();
        trenEntry.setLabel(year + "/" + (month + 1));
        yearPoints.add(trenEntry);
        for (int i = 1; i < presize; i++) {
            TrendChartView.TrendSeries monthEntry = new TrendChartView.TrendSeries();
            calid.add(Calendar.MONTH, 1);
            month = calid.get(Calendar.MONTH) + 1;
            int slotYear = calid.get(Calendar.YEAR);
            // Labels fall on i = 3, 5, 7, 9, 11 besides slot 0. The first labelled slot in a later
            // year than slot 0 reads year/month, and the others read the bare month. In the May
            // example, slot 7 is January and reads as the new year/1.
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

        // calid is reset to the current synced time to read the current month and year, which
        // anchor the slot index.
        calid.setTimeInMillis(time);
        tomonth = calid.get(Calendar.MONTH);
        toyear = calid.get(Calendar.YEAR);
        for (int i = size - 1; i >= 0; i--) {
            HrTrendJasonBean beanval = listbean.get(i);
            String period = beanval.getPeriod();
            if (TextUtils.isEmpty(period)) {
                continue;
            }
            long sts = DateUtils.parseMillis(period, "yyyyMM");
            calid.setTimeInMillis(sts);

            int periodYear = calid.get(Calendar.YEAR);

            // With presize 12 and the +11 shift, the slot index reduces to periodMonth - tomonth. The
            // current month gives 11, the last slot; three months earlier in the same year gives
            // 8.
            int periodMonth = calid.get(Calendar.MONTH);
            periodMonth = periodMonth + 11 - 12 * (toyear - periodYear);
            List<Integer> values = new ArrayList<Integer>();
            values.add(beanval.getMaxhr());
            values.add(beanval.getMinhr());
            // Months outside the window (the year's trend can hold the month a year back) are
            // dropped.
            int monthindex = presize - (11 + tomonth - periodMonth) - 1;
            // Across a year boundary, with May current (tomonth 4), a June period of the previous
            // year gives 5 + 11 - 12 = 4 and index 0, the first slot. The previous May gives index
            // -1 and is dropped.
            if (monthindex < 0 || monthindex >= presize) {
                continue;
            }
            // The whole value list of the slot is replaced, so for a repeated month the bean
            // nearest the start of the list wins.
            yearPoints.get(monthindex).setValues(values);

        }
    }

    /**
     * This synced time drives the slot labels and the year index, while the week and month day
     * offsets use new Date().
     */
    public static long currentTime() {
        return TimeUtils.getSyncedTime();
    }
}
