/*
 * Loads one user's blood pressure trend ("nibp"), heart rate trend ("hr") and abnormal-record data
 * for a day, week, month or year, and hands the three results to a DataCallback. Every load method
 * ends up in loadData. loadData clears the shared result fields and starts three retrying GET
 * requests, and each request's doOnNext handler writes its parsed data into one of those fields.
 * For month views, loadData adds a second request per trend and merges the two by period. The
 * callback runs on the main thread once every request completes, or as soon as one fails, with
 * whatever fields were filled by then.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.SingleNibpChartDataBean;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleNibpDataLoader {

    /**
     * Filled from the "nibp" trend request, merged with monthSysData for month views, and passed
     * as the first callback argument; stays null until that request delivers.
     */
    private List<SingleNibpChartDataBean> dayData;
    private List<SingleNibpChartDataBean> hrData;
    private List<SingleNibpChartDataBean> abnormalData;

    /**
     * Hold only the extra month-view responses and are read only by the merge step in loadData.
     */
    private List<SingleNibpChartDataBean> monthSysData;
    private List<SingleNibpChartDataBean> monthHrData;

    private RequestObservable networkService;
    private String userId;
    private DataCallback listener;

    /**
     * The request service comes from the application's component. listener may be null, and then
     * results are fetched but never delivered.
     */
    public SingleNibpDataLoader(String userId, DataCallback listener) {
        this.userId = userId;
        networkService = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
        this.listener = listener;
    }

    /**
     * end goes to every trend request and start only to the abnormal request. For month views end
     * is parsed with Long.parseLong, so it must be a decimal millisecond string, which is what the
     * load methods produce.
     */
    private void loadData(String type, String start, String end) {
        // Resetting first means a failed request leaves its slot null in the callback instead of a
        // list from an earlier load.
        dayData = null;
        hrData = null;
        abnormalData = null;
        monthSysData = null;
        monthHrData = null;
        // Each request retries 3 times; its doOnNext callback only stores the parsed list in a field.
        Observable sysObservable = networkService.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.single_history_data_trends)
                .setTimeout(true)
                .setUrlParams(new String[]{userId, type, end, "nibp"})
                .setRetryCount(3)
        ).doOnNext(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                // The payload is serialised to JSON and reparsed as a bean list. An exception here
                // fails this stream, which ends the whole load early.
                dayData = JsonUtils.fromJsonList(JsonUtils.toJson(response.getData()), SingleNibpChartDataBean.class);
            }
        });
        if (TextUtils.equals("month", type)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(end));
            // Only the day changes, and the time of day stays as in end: an end on the 31st at
            // 23:59:59 gives an extra request ending on the 28th at 23:59:59.
            c.set(Calendar.DAY_OF_MONTH, 28);
            // 按月查询时，再以当月28号为终点请求一次，结果与上面的合并
            sysObservable = Observable.merge(
                    networkService.execute(new HttpRequest.RequestBuilder()
                            .setRequestType(HttpRequest.REQUEST_GET)
                            .setUrlId(R.string.single_history_data_trends)
                            .setTimeout(true)
                            .setUrlParams(new String[]{userId, type, String.valueOf(c.getTimeInMillis()), "nibp"})
                            .setRetryCount(3)
                    ).doOnNext(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            monthSysData = JsonUtils.fromJsonList(JsonUtils.toJson(response.getData()), SingleNibpChartDataBean.class);
                        }
                    }), sysObservable
            ).doOnComplete(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    // doOnComplete on the merged pair runs only after both month requests finish,
                    // so both fields are set here. If either fails, this never runs and dayData
                    // stays unmerged or null.
                    dayData = mergeData(dayData, monthSysData);
                }
            });
        }
        Observable hrObservable = networkService.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.single_history_data_trends)
                .setTimeout(true)
                .setUrlParams(new String[]{userId, type, end, "hr"})
                .setRetryCount(3)
        ).doOnNext(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                hrData = JsonUtils.fromJsonList(JsonUtils.toJson(response.getData()), SingleNibpChartDataBean.class);
            }
        });
        // Same month handling as for the sys trend, applied to the "hr" series and monthHrData.
        if (TextUtils.equals("month", type)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(end));
            c.set(Calendar.DAY_OF_MONTH, 28);
            hrObservable = Observable.merge(
                    networkService.execute(new HttpRequest.RequestBuilder()
                            .setRequestType(HttpRequest.REQUEST_GET)
                            .setUrlId(R.string.single_history_data_trends)
                            .setTimeout(true)
                            .setUrlParams(new String[]{userId, type, String.valueOf(c.getTimeInMillis()), "hr"})
                            .setRetryCount(3)
                    ).doOnNext(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            monthHrData = JsonUtils.fromJsonList(JsonUtils.toJson(response.getData()), SingleNibpChartDataBean.class);
                        }
                    }), hrObservable
            ).doOnComplete(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    hrData = mergeData(hrData, monthHrData);
                }
            });
        }
        Observable abnormal = networkService.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.history_data_abnormal)
                .setTimeout(true)
                .setUrlParams(new String[]{userId, "ecg", start, end})
                .setRetryCount(3)
        ).doOnNext(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                SingleNibpChartDataBean abnormal = JsonUtils.fromJson(JsonUtils.toJson(response.getData()), SingleNibpChartDataBean.class);
                // Arrays.asList yields a fixed-size list; if parsing gives null, the list holds
                // one null element.
                abnormalData = Arrays.asList(abnormal);
            }
        });
        // merge completes only after all three streams complete, and it errors on the first
        // failure, disposing the rest. observeOn moves the callbacks below to the main thread,
        // while subscribeOn runs the requests on the io scheduler.
        Observable.merge(sysObservable, hrObservable, abnormal)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // listener is null after clear, so a load that finishes later delivers
                        // nothing.
                        if (listener != null) {
                            listener.onDataLoaded(dayData, hrData, abnormalData);
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the callback still fires with the fields set so far, so the receiver
                // must accept null lists.
                if (listener != null) {
                    listener.onDataLoaded(dayData, hrData, abnormalData);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Already delivered to the listener in doOnError.
                    }
                });
    }

    /**
     * Combines two trend lists keyed by getPeriod. If either list is null or empty, the other is
     * returned as is, which is null when both are. Otherwise data2 wins on equal periods, and the
     * order follows HashMap iteration rather than the input: periods {A, B} and {B, C} give three
     * beans, with B taken from data2.
     */
    private List<SingleNibpChartDataBean> mergeData(List<SingleNibpChartDataBean> data1, List<SingleNibpChartDataBean> data2) {
        if (data1 == null || data1.isEmpty()) {
            return data2;
        }
        if (data2 == null || data2.isEmpty()) {
            return data1;
        }
        Map<Object, SingleNibpChartDataBean> resultMap = new HashMap<>();
        for (SingleNibpChartDataBean d : data1) {
            resultMap.put(d.getPeriod(), d);
        }
        for (SingleNibpChartDataBean d : data2) {
            resultMap.put(d.getPeriod(), d);
        }
        return new ArrayList<>(resultMap.values());
    }

    /**
     * Each load method turns its millisecond bounds into decimal strings and picks the period type
     * sent to the server.
     */
    public void loadYear(long start, long end) {
        loadData("year", start + "", end + "");
    }

    public void loadMonth(long start, long end) {
        loadData("month", start + "", end + "");
    }

    public void loadWeek(long start, long end) {
        loadData("week", start + "", end + "");
    }

    public void loadDay(long start, long end) {
        loadData("day", start + "", end + "");
    }

    /**
     * Invoked on the main thread; any list may be null when its request failed or had not
     * completed.
     */
    protected interface DataCallback {
        void onDataLoaded(List<SingleNibpChartDataBean> dayData,
                          List<SingleNibpChartDataBean> hrData,
                          List<SingleNibpChartDataBean> abnormalData);
    }

    /**
     * Returns {start, end} in milliseconds for the period containing time: type 0 is a day, 1 a
     * week, 2 a month and 3 a year, and any other type returns {0, 0}. Each end is one second
     * before the next period starts, in the default time zone.
     */
    public static long[] getTimeRange(long time, int type) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // 清空到天，就是清空到当天0点0分0秒
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long[] timeRange = new long[]{0L, 0L};
        if (type == 0) { // 按天统计，起始时间是当前天的0点，结束时间是下一天0点前1秒
            timeRange[0] = c.getTimeInMillis();
            // Adding to DAY_OF_WEEK moves one calendar day, like DATE: 00:00:00 becomes the next
            // day's 00:00:00, and the line below backs it to 23:59:59.
            c.add(Calendar.DAY_OF_WEEK, 1);
            c.add(Calendar.SECOND, -1); // 注意结束时间要减去1s
            timeRange[1] = c.getTimeInMillis();
        } else if (type == 1) {
            // 按周统计，起始日期是当前周的周日00:00:00，结束时间是本周六23:59:59
            c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
            // Calendar counts SUNDAY as 1, so the step above moves back DAY_OF_WEEK - 1 days: a
            // Wednesday (4) goes back 3 days to Sunday, whatever the locale's first weekday.
            timeRange[0] = c.getTimeInMillis();
            c.add(Calendar.DATE, 7);
            c.add(Calendar.SECOND, -1); // 注意结束时间要减去1s
            timeRange[1] = c.getTimeInMillis();
        } else if (type == 2) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            timeRange[0] = c.getTimeInMillis();
            // Adding the month's length to day 1 lands on the 1st of the next month; for a 30-day
            // month, day 1 plus 30 days is next month's day 1.
            c.add(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.add(Calendar.SECOND, -1); // 注意结束时间要减去1s
            timeRange[1] = c.getTimeInMillis();
        } else if (type == 3) {
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            timeRange[0] = c.getTimeInMillis();
            // The day is still 1, so this is December 1; adding 31 days reaches January 1 of the
            // next year, and the step below gives December 31 23:59:59.
            c.set(Calendar.MONTH, 11);
            c.add(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.add(Calendar.SECOND, -1); // 注意结束时间要减去1s
            timeRange[1] = c.getTimeInMillis();
        }
        return timeRange;
    }

    /**
     * Drops three result lists and the listener. Running requests are not disposed, but when they
     * complete they find no listener to call.
     */
    public void clear() {
        dayData = null;
        hrData = null;
        abnormalData = null;
        listener = null;
    }

}
