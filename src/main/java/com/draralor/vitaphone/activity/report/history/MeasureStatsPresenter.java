/*
 * Requests ECG abnormal-data statistics for four time ranges and posts each parsed result to a
 * Handler. Each load method reads the synced time, gets the range start from startOfRange, and
 * calls ApiClient with its TYPE_ constant as the request tag. response parses the JSON object, and
 * dispatchStats stores the bean in the field for that range and posts it with the type as message
 * what. On failure or a null parse, null is posted. formatRange turns a range into display text.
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

public class MeasureStatsPresenter implements ResponseCodes, NibpTrendLoader {

    private static String TAG = "MeasureStatsPresenter";

    /**
     * These tags come back as msg in response and are used directly as Handler message what codes.
     */
    public static final int TYPE_DAY = 100000;
    public static final int TYPE_WEEK = 100001;
    public static final int TYPE_MONTH = 100002;
    public static final int TYPE_YEAR = 100003;

    private Handler handler;
    private ApiClient requester;
    private MeasureDataStatisticsBean dayStats;
    private MeasureDataStatisticsBean weekStats;
    private MeasureDataStatisticsBean monthStats;
    private MeasureDataStatisticsBean yearStats;
    private String userId;

    public MeasureStatsPresenter(Handler handler, String userId) {
        this.handler = handler;
        this.requester = new ApiClient(this);
        this.userId=userId;
    }

    public void postResult(int requestType, Object data) {
        this.handler.obtainMessage(requestType, data).sendToTarget();
    }

    @Override
    public void response(int statusCode, Object body, int res, int msg) {
        // Answers for other resource ids are ignored without posting.
        if (res == R.string.history_data_abnormal) {
            if (statusCode == 0) {
                MeasureDataStatisticsBean stats = MeasureDataStatisticsBean.createStaticticsBeanFromJSONObject((JSONObject) body);
                dispatchStats(stats, msg);
            } else {
                postResult(msg, null);
            }
        }
    }

    @Override
    public void loadYear() {
        // Every range ends at the current synced time and always asks for "ecg" data.
        long now = TimeUtils.getSyncedTime();
        long from = startOfRange(now, TYPE_YEAR);
        requester.getHistoryDataAbnormal("ecg", from, now,userId, TYPE_YEAR);
    }

    @Override
    public void loadMonth() {
        long now = TimeUtils.getSyncedTime();
        long from = startOfRange(now, TYPE_MONTH);
        requester.getHistoryDataAbnormal("ecg", from, now,userId, TYPE_MONTH);
    }


    @Override
    public void loadWeek() {
        long now = TimeUtils.getSyncedTime();
        long from = startOfRange(now, TYPE_WEEK);
        requester.getHistoryDataAbnormal("ecg", from, now,userId, TYPE_WEEK);
    }

    @Override
    public void loadDay() {
        long now = TimeUtils.getSyncedTime();
        long from = startOfRange(now, TYPE_DAY);
        requester.getHistoryDataAbnormal("ecg", from, now,userId, TYPE_DAY);
    }

    private void dispatchStats(MeasureDataStatisticsBean stats, int requestType) {
        // A null bean posts null and keeps whatever stats were stored earlier for that range.
        if (stats == null) {
            postResult(requestType, null);
            return;
        }
        switch (requestType) {
            case TYPE_DAY:
                dayStats = stats;
                postResult(requestType, dayStats);
                break;
            case TYPE_WEEK:
                weekStats = stats;
                postResult(requestType, weekStats);
                break;
            case TYPE_MONTH:
                monthStats = stats;
                postResult(requestType, monthStats);
                break;
            case TYPE_YEAR:
                yearStats = stats;
                postResult(requestType, yearStats);
                break;

            // An unknown tag posts nothing.
            default:
                break;
        }
    }


    /**
     * Returns local midnight of the given day, then steps back by the range. clear() followed by
     * set(y, m, d) drops the time of day. Week goes back 6 days, so it spans 7 days including
     * today. Month and year go back one calendar month or year, and any other type, TYPE_DAY
     * included, returns today's midnight. Stepping back a month from the 31st lands on the last
     * day of the shorter month, such as the 30th.
     */
    public static long startOfRange(long time, int type) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DATE);
        cal.clear();
        cal.set(y, m, d);
        if (type == TYPE_WEEK) {
            cal.add(Calendar.DATE, -6);
        } else if (type == TYPE_MONTH) {
            cal.add(Calendar.MONTH, -1);
        } else if (type == TYPE_YEAR) {
            cal.add(Calendar.YEAR, -1);
        }
        return cal.getTimeInMillis();
    }

    public static String formatRange(long from, long to, int type) {
        // Only a type of exactly 0 gives the single start date; every other value, including
        // TYPE_DAY, gives "from~to".
        if (type==0){
            return DateUtils.formatMillis(from, "yyyy/MM/dd");
        }
        return DateUtils.formatMillis(from, "yyyy/MM/dd") + "~" + DateUtils.formatMillis(to, "yyyy/MM/dd");

    }


}
