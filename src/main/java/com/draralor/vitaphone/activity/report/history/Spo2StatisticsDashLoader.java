/*
 * Requests spo2 abnormal-data statistics for a day, week, month or year window ending at the
 * synced current time. The parsed bean is posted to the Handler with the STAT_ code as
 * Message.what. Each load method computes the window start with alignPeriodStart and passes the
 * STAT_ code as the request flag, which response() gets back. Nothing is cached, and a failed
 * reply or a bean that does not parse posts null.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.MeasureDataStatisticsBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.TimeUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class Spo2StatisticsDashLoader implements ResponseCodes, NibpTrendLoader {

    private static String TAG = "Spo2StatisticsDashLoader";

    /**
     * Codes in the 200000 range serve as both request flags and Message.what values.
     */
    public static final int STAT_DAY = 200000 + 0;
    public static final int STAT_WEEK = 200000 + 1;
    public static final int STAT_MONTH = 200000 + 2;
    public static final int STAT_YEAR = 200000 + 3;

    private Handler handler;
    private ApiClient requester;

    private String account;

    public Spo2StatisticsDashLoader(Handler handler, String account) {
        this.handler = handler;
        requester = new ApiClient(this);
        this.account = account;
    }

    public void sendResult(int mode, Object result) {
        handler.obtainMessage(mode, result).sendToTarget();
    }

    @Override
    public void response(int responseCode, final Object data, int responseTag, int requestFlag) {
        if (responseTag == R.string.history_data_abnormal) {
            if (responseCode == 0) {
                // On success the data is cast to a JSONObject and parsed into one statistics bean.
                applyStat(MeasureDataStatisticsBean.createStaticticsBeanFromJSONObject((JSONObject) data), requestFlag);
            } else {
                sendResult(requestFlag, null);
            }
        }
    }

    @Override
    public void loadYear() {

        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, STAT_YEAR);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_YEAR);
    }

    @Override
    public void loadMonth() {
        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, STAT_MONTH);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_MONTH);
    }

    @Override
    public void loadWeek() {
        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, STAT_WEEK);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_WEEK);
    }

    @Override
    public void loadDay() {
        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, STAT_DAY);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_DAY);
    }

    private void applyStat(MeasureDataStatisticsBean bean, int period) {
        if (bean == null) {
            sendResult(period, null);
            return;
        }
        // All four STAT_ codes post the bean unchanged; any other flag posts nothing.
        switch (period) {
        case STAT_DAY:
            sendResult(period, bean);
            break;
        case STAT_WEEK:
            sendResult(period, bean);
            break;
        case STAT_MONTH:
            sendResult(period, bean);
            break;
        case STAT_YEAR:
            sendResult(period, bean);
            break;
        default:
            break;
        }
    }

    public static long alignPeriodStart(long time, int period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // clear() followed by set(year, month, day) drops the time of day, leaving local midnight
        // of the same date.
        c.clear();
        c.set(year, month, day);

        // A week spans 7 calendar days counting today, so it steps back 6. At 14:30 on the 15th, a
        // day starts on the 15th at 00:00, a week on the 9th and a month on the 15th of the
        // previous month. From the 31st, Calendar.add clamps to the last day of a shorter month.
        if (period == STAT_WEEK) {
            c.add(Calendar.DAY_OF_MONTH, -6);
        } else if (period == STAT_MONTH) {
            c.add(Calendar.MONTH, -1);
        } else if (period == STAT_YEAR) {
            c.add(Calendar.YEAR, -1);
        }

        return c.getTimeInMillis();
    }

    public static String formatPeriod(long start, long end, int period) {
        // Only period 0 gives a single date; any other value gives "start~end" with dash-separated
        // dates.
        if (period == 0){
            return DateUtils.formatMillis(start, "yyyy-MM-dd");
        } else {
            return DateUtils.formatMillis(start, "yyyy-MM-dd") + "~" + DateUtils.formatMillis(end, "yyyy-MM-dd");
        }
    }

}
