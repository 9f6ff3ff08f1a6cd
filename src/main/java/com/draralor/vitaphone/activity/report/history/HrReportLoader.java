/*
 * Loads heart-rate history reports page by page through ApiClient and posts the parsed HrDatabean
 * lists to a Handler. The first load goes out at once. More and refresh loads run on threads that
 * sleep one second first. Every answer comes back through response, which parses it, widens the
 * time bounds, adds the item count to pageOffset and posts a message whose what is the mode. These
 * fields are shared between the response callback and the delayed threads, so a request uses the
 * values present when its thread wakes.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.HrDatabean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.LinkedList;

import org.json.JSONArray;

public class HrReportLoader implements ResponseCodes, ReportLoader {

    private ApiClient requester;
    private Handler handler;
    /**
     * Turns true when a MODE_MORE answer parses to null or to fewer than pageSize items, and stays
     * true for the life of this loader.
     */
    private boolean noMoreData;
    /**
     * Covers only MODE_MORE loads: it is set by loadMore and cleared when that mode's
     * history_report answer arrives.
     */
    private boolean loading;

    /**
     * Each mode serves as the ApiClient request flag, the flag passed back to response, and the
     * Handler message what.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_MORE = 2;
    public static final int MODE_REFRESH = 3;

    private String userId;
    /**
     * Grows by the number of items in every successful answer, whatever its mode. With full
     * pages of 20 it goes 0, 20, 40.
     */
    private int pageOffset = 0;

    private final int pageSize;
    /**
     * Both bounds start at construction time, so newestEts can only grow past that moment and
     * never moves backward.
     */
    private long oldestEts;
    private long newestEts;

    public HrReportLoader(String userId, int size, Handler handler ) {
        this.userId = userId;
        requester = new ApiClient(this);
        this.pageSize = size;
        newestEts =  System.currentTimeMillis();
        oldestEts =  System.currentTimeMillis();
        this.handler = handler;
        noMoreData = false;
        loading = false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasNoMore() {
        return noMoreData;
    }

    @Override
    public void refreshLatest() {
        scheduleRefresh();
    }

    @Override
    public void loadMore() {
        loading = true;
        scheduleLoadMore();
    }

    @Override
    public void loadFirst() {
        // The offset is whatever earlier answers have added, so a repeated first load does not
        // restart at page 0.
        requester.queryHistoryReportFlag(userId, "hr",
                pageOffset, pageSize, MODE_FIRST, true);
    }

    @Override
    public void postResult(int msg, Object data) {
        this.handler.obtainMessage(msg, data).sendToTarget();
    }

    @Override
    public void response(int statusCode, Object body, int resId, int flag) {
        // Answers tagged with another resource id are skipped entirely, loading included.
        if (resId == R.string.history_report ){
            if (flag == MODE_MORE) {
                loading = false;
            }
            if (statusCode == 0) {
                LinkedList<HrDatabean> items = HrDatabean.createListFromJSONOArray((JSONArray) body);
                updateTimeBounds(items);
                pageOffset += items == null ? 0 : items.size();
                if (flag == MODE_FIRST) {
                    postResult(MODE_FIRST, items);
                } else if (flag == MODE_MORE) {
                    // A page shorter than pageSize (say 12 of 20) means the server has nothing
                    // older left.
                    if (items == null || items.size() < pageSize) {
                        noMoreData = true;
                    }
                    postResult(MODE_MORE, items);
                } else {
                    postResult(MODE_REFRESH, items);
                }
            } else {
                // Failure posts the mode with null data and leaves pageOffset, the bounds and
                // noMoreData untouched.
                if (flag == MODE_FIRST) {
                    postResult(MODE_FIRST, null);
                } else if (flag == MODE_MORE) {
                    postResult(MODE_MORE, null);
                } else {
                    postResult(MODE_REFRESH, null);
                }
            }
        }
    }

    /**
     * Expects newest-first order: the first item can raise newestEts and the last can lower oldestEts. A
     * null or empty page leaves both unchanged.
     */
    private void updateTimeBounds(LinkedList<HrDatabean> items) {
        if (items == null || items.size() == 0)
            return;
        oldestEts = Math.min(oldestEts, items.get(items.size() - 1).getEts());
        newestEts = Math.max(newestEts, items.get(0).getEts());
    }


    private void scheduleLoadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted wait only prints its trace; the request below still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The offset is read after the one-second wait, so answers that land during it
                // move the requested page forward.
                requester.queryHistoryReportFlag(userId,
                        "hr", pageOffset, pageSize, MODE_MORE, true);
            }
        }).start();
    }

    private void scheduleRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // asks for reports newer than the newest one received
                requester.queryHistoryReportTimed(userId, "hr", 1, MODE_REFRESH, true, newestEts + 1);
            }
        }).start();
    }



}
