/*
 * Pages through a user's "hrv" history reports and posts each page to a Handler. loadFirst and
 * loadMore request pageSize rows at the running offset, while refreshLatest asks for records timed
 * after the newest one seen; loadMore and refreshLatest start their request on a new thread after
 * a one-second pause. response parses every successful page, widens the known time range, advances
 * offset and posts the list under MSG_LOAD_FIRST, MSG_LOAD_MORE or MSG_REFRESH. On failure it
 * posts null under the same type. A short load-more page sets the flag that hasNoMore reports.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.Spo2Databean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.LinkedList;

import org.json.JSONArray;

public class HrvHistoryPresenter implements ResponseCodes, ReportLoader {
    private String userId;
    /**
     * Counts the rows received across all successful responses; it is sent as the start position
     * of each first-load and load-more request.
     */
    private int offset = 0;
    private final int pageSize;
    private long newestTime;
    private long oldestTime;
    private ApiClient requester;
    private Handler handler;
    /**
     * Set once a load-more page comes back null or shorter than pageSize; nothing in this class
     * clears it again.
     */
    private boolean noMoreData;
    private boolean loadedNewest;
    /**
     * MSG_LOAD_FIRST and MSG_LOAD_MORE also tag the requests; response posts any other
     * requestparam as MSG_REFRESH.
     */
    public static final int MSG_LOAD_FIRST = 1;
    public static final int MSG_LOAD_MORE = 2;
    public static final int MSG_REFRESH = 3;

    public HrvHistoryPresenter(String userId, int pageSize, Handler handler) {
        this.userId = userId;
        this.requester = new ApiClient(this);
        this.pageSize = pageSize;

        // Both bounds start at construction time; from there a page can only lower oldestTime
        // and raise newestTime.
        newestTime = System.currentTimeMillis();
        oldestTime = System.currentTimeMillis();
        this.handler = handler;
        noMoreData = false;
        loadedNewest = false;
    }

    @Override
    public boolean isLoading() {
        return loadedNewest;
    }

    @Override
    public boolean hasNoMore() {
        return noMoreData;
    }

    @Override
    public void refreshLatest() {
        loadNewer();
    }

    @Override
    public void loadMore() {
        loadOlder();
    }

    @Override
    public void loadFirst() {
        // offset is 0 here unless earlier responses have already advanced it.
        requester.queryHistoryReportFlag(userId, "hrv", offset, pageSize, MSG_LOAD_FIRST, true);
    }

    @Override
    public void postResult(int type, Object obj) {
        handler.obtainMessage(type, obj).sendToTarget();
    }

    @Override
    public void response(int code, Object jsonarray, int urlId, int requestparam) {
        if (urlId == R.string.history_report) {
            if (code == 0) {
                LinkedList<Spo2Databean> listbean = Spo2Databean.createListFromJSONOArray((JSONArray) jsonarray);
                updateTimeRange(listbean);
                // offset moves by the rows received on every successful response, whichever
                // request it answers, as rows a refresh adds at the front push older ones down.
                offset += listbean == null ? 0 : listbean.size();
                if (requestparam == MSG_LOAD_FIRST) {
                    postResult(requestparam, listbean);
                } else if (requestparam == MSG_LOAD_MORE) {
                    // A page shorter than pageSize is taken as the end; with pageSize 20, a page
                    // of 12 sets noMoreData and a full page of 20 leaves it false.
                    if (listbean == null || listbean.size() < pageSize) {
                        noMoreData = true;
                    }
                    postResult(requestparam, listbean);
                } else {
                    postResult(MSG_REFRESH, listbean);
                }
            } else {
                // A failure posts the same message type as success, with null in place of the
                // list, so the receiver must handle null.
                if (requestparam == MSG_LOAD_FIRST) {
                    postResult(requestparam, null);
                } else if (requestparam == MSG_LOAD_MORE) {
                    postResult(requestparam, null);
                } else {
                    postResult(MSG_REFRESH, null);
                }
            }
        }
    }

    /**
     * Assumes the list is newest first: index 0 can raise newestTime and the last entry can lower
     * oldestTime, so a page of older records leaves newestTime alone. An empty list leaves both
     * unchanged.
     */
    private void updateTimeRange(LinkedList<Spo2Databean> listbean) {
        if (listbean == null || listbean.size() == 0) {
            return;
        }
        oldestTime = Math.min(oldestTime, listbean.get(listbean.size() - 1).getSts());
        newestTime = Math.max(newestTime, listbean.get(0).getSts());
    }

    /**
     * The query runs on a new thread after a one-second sleep, and an interrupt only prints the
     * trace before the request still goes out. offset is read when the query is made, after the
     * sleep.
     */
    private void loadOlder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requester.queryHistoryReportFlag(userId, "hrv", offset, pageSize, MSG_LOAD_MORE, true);
            }
        }).start();
    }

    private void loadNewer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Passes one millisecond past newestTime as the time bound, so the lower bound
                // lies after the newest record already held.
                requester.queryHistoryReportTimed(userId, "hrv", 1, 3, true, newestTime + 1);
            }
        }).start();
    }
}
