/*
 * Requests spo2 abnormal-data statistics for a day, week, month or year window ending at the
 * synced current time. It keeps the last bean for each period and posts it to the Handler with the
 * STAT_ code as Message.what. The load methods pass plain codes 0 to 3 to alignPeriodStart but
 * STAT_ codes as request flags, so response() and applyStat switch on STAT_ values. sendResult
 * posts nothing when no handler was given.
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

/**
 * Loader of spo2 data stat
 */
public class Spo2StatisticsLoader implements ResponseCodes, NibpTrendLoader {

    private static String TAG = MeasureStatsPresenter.class.getSimpleName();

    /**
     * Request flags and Message.what values for the four periods.
     */
    public static final int STAT_DAY = 100000 + 0;
    public static final int STAT_WEEK = 100000 + 1;
    public static final int STAT_MONTH = 100000 + 2;
    public static final int STAT_YEAR = 100000 + 3;

    /**
     * Hold the last bean received for each period; each is replaced by a later successful reply
     * and is not cleared by a failed one.
     */
    private MeasureDataStatisticsBean dayStat;
    private MeasureDataStatisticsBean weekStat;
    private MeasureDataStatisticsBean monthStat;
    private MeasureDataStatisticsBean yearStat;

    private Handler handler;
    private ApiClient requester;

    private String account;

    public Spo2StatisticsLoader(Handler handler, String account) {
        this.handler = handler;
        requester = new ApiClient(this);
        this.account = account;
    }

    public void sendResult(int mode, Object result) {
        if (handler != null) {
            handler.obtainMessage(mode, result).sendToTarget();
        }
    }

    @Override
    public void response(int responseCode, final Object data, int responseTag, int requestFlag) {
        // Other tags are ignored. A failed response posts null under requestFlag, which is read as
        // the STAT_ code.
        if (responseTag == R.string.history_data_abnormal) {
            if (responseCode == 0) {
                applyStat(MeasureDataStatisticsBean.createStaticticsBeanFromJSONObject((JSONObject) data), requestFlag);
            } else {
                sendResult(requestFlag, null);
            }
        }
    }

    @Override
    public void loadYear() {

        long t = TimeUtils.getSyncedTime();
        // alignPeriodStart takes 0 to 3 here, not the STAT_ code passed as the request flag.
        long startTime = alignPeriodStart(t, 3);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_YEAR);
    }

    @Override
    public void loadMonth() {
        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, 2);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_MONTH);
    }

    @Override
    public void loadWeek() {
        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, 1);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_WEEK);
    }

    @Override
    public void loadDay() {
        long t = TimeUtils.getSyncedTime();
        long startTime = alignPeriodStart(t, 0);
        requester.getHistoryDataAbnormal("spo2", startTime, t, account, STAT_DAY);
    }

    private void applyStat(MeasureDataStatisticsBean bean, int period) {
        // A null bean posts null and leaves the cached bean for that period as it was.
        if (bean == null) {
            sendResult(period, null);
            return;
        }
        switch (period) {
        case STAT_DAY:
            dayStat = bean;
            sendResult(period, dayStat);
            break;
        case STAT_WEEK:
            weekStat = bean;
            sendResult(period, weekStat);
            break;
        case STAT_MONTH:
            monthStat = bean;
            sendResult(period, monthStat);
            break;
        case STAT_YEAR:
            yearStat = bean;
            sendResult(period, yearStat);
            break;
        default:
            break;
        }
    }

    /** period: 0 day, 1 week, 2 month, 3 year */
    public static long alignPeriodStart(long time, int period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Drops the time of day: set(year, month, day) after clear() gives local midnight of the
        // same date, and period 0 stays there. At 09:00 on the 10th, a week starts on the 4th at
        // 00:00, a month on the 10th of the previous month, and a year on the 10th of the same
        // month a year earlier.
        c.clear();
        c.set(year, month, day);

        if (period == 1) {
            c.add(Calendar.DAY_OF_MONTH, -6);
        } else if (period == 2) {
            c.add(Calendar.MONTH, -1);
        } else if (period == 3) {
            c.add(Calendar.YEAR, -1);
        }

        return c.getTimeInMillis();
    }

    public static String formatPeriod(long start, long end, int period) {
        // Period 0 yields one slash-separated date; any other value yields "start~end".
        if (period == 0){ 
            return DateUtils.formatMillis(start, "yyyy/MM/dd");
        } else {
            return DateUtils.formatMillis(start, "yyyy/MM/dd") + "~" + DateUtils.formatMillis(end, "yyyy/MM/dd");
        }
    }

}
