/*
 * Pages through "nibp" history records with an ApiClient that calls back into response(). Each
 * page goes to the Handler as a message whose what is the mode flag and whose obj is the list, or
 * null on failure. loadFirst restarts the count at zero. loadMore sleeps a second on a new thread
 * and then asks for pageSize more records, starting from loadedCount. Each successful response
 * adds its size to loadedCount and widens the time range, and a short next page sets noMoreData.
 */
package com.draralor.vitaphone.activity.report.history;

import android.os.Handler;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.reportbeans.NibpDatabean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.LinkedList;

import org.json.JSONArray;

/*
 * Loads NIBP history records from the server page by page and posts each page to a handler.
 */

public class NibpHistoryPager implements ResponseCodes, ReportLoader {

    /**
     * Each mode is both the request flag sent to ApiClient and the Message.what posted back, so
     * the handler can tell a refresh from an appended page.
     */
    public static final int MODE_LATEST = 1;
    public static final int MODE_NEXT_PAGE = 2;
    public static final int MODE_NEWER = 3;

    /** how total data we have loaded */
    private int loadedCount = 0;
    private Handler handler;
    private ApiClient requester;
    private String account;
    private final int pageSize;
    /**
     * Both bounds start at construction time, so updateTimeRange can only push latestTime later
     * and oldestTime earlier than that moment.
     */
    private long latestTime;
    private long oldestTime;
    private boolean noMoreData;
    private boolean loading;

    public NibpHistoryPager(final String account, final int pageSize, final Handler handler) {
        this.account = account;
        this.requester = new ApiClient(this);
        this.pageSize = pageSize;
        latestTime = System.currentTimeMillis();
        oldestTime = System.currentTimeMillis();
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
        loadFirst();
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        // Set before the thread starts, so a second call during the one-second wait returns early.
        loading = true;
        scheduleNextPage();
    }

    @Override
    public void loadFirst() {
        loadedCount = 0;
        requester.queryHistoryReportFlag(account, "nibp", loadedCount, pageSize, MODE_LATEST, true);
    }

    @Override
    public void postResult(int mode, Object result) {
        handler.obtainMessage(mode, result).sendToTarget();
    }

    /**
     * implmementation of ResponseCodes interface
     */
    @Override
    public void response(int responseCode, final Object responseObject, int requestCode, int requestFlag) {
        if (requestCode == R.string.history_report) {
            // Cleared for failed pages too, so an error does not block later loadMore calls.
            if (requestFlag == MODE_NEXT_PAGE) {
                loading = false;
            }
            if (responseCode == 0) {
                LinkedList<NibpDatabean> nibpList = NibpDatabean
                        .createListFromJSONOArray((JSONArray) responseObject);
                if (nibpList == null) {
                    nibpList = new LinkedList<NibpDatabean>();
                }
                updateTimeRange(nibpList);
                if (nibpList != null) {
                    // Every successful mode adds to the count, not only next pages. With pageSize
                    // 20, a first page of 20 makes the next request start at 20; if that page
                    // returns 7, loadedCount becomes 27 and 7 < 20 sets noMoreData.
                    loadedCount += nibpList.size();
                }
                if (requestFlag == MODE_LATEST) {
                    noMoreData = false;
                    postResult(MODE_LATEST, nibpList);
                } else if (requestFlag == MODE_NEXT_PAGE) {
                    if (nibpList == null || nibpList.size() < pageSize) {
                        noMoreData = true;
                    }
                    postResult(MODE_NEXT_PAGE, nibpList);
                } else {
                    postResult(MODE_NEWER, nibpList);
                }
            } else {
                // A failure still posts under the same mode, with null in place of a list.
                if (requestFlag == MODE_LATEST) {
                    postResult(MODE_LATEST, null);
                } else if (requestFlag == MODE_NEXT_PAGE) {
                    postResult(MODE_NEXT_PAGE, null);
                } else {
                    postResult(MODE_NEWER, null);
                }
            }
        }
    }

    /**
     * This assumes the list is newest first: element 0 can raise latestTime and the last element
     * can lower oldestTime. An empty list leaves both unchanged.
     */
    private void updateTimeRange(LinkedList<NibpDatabean> nibpList) {
        if(nibpList == null || nibpList.size() == 0) return;
        oldestTime = Math.min(oldestTime, nibpList.get(nibpList.size() - 1).getTime());
        latestTime = Math.max(latestTime, nibpList.get(0).getTime());
    }

    private void scheduleNextPage() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupt is only printed; the request is sent anyway.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // loadedCount is read on this background thread at the moment the request goes
                // out.
                requester.queryHistoryReportFlag(account, "nibp", loadedCount, pageSize, MODE_NEXT_PAGE, true);
            }
        });

        thread.start();
    }

    private void schedulePreviousPage() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sends latestTime + 1 as the time bound with flag MODE_NEWER, so the reply lands
                // in response()'s last branch.
                requester.queryHistoryReportTimed(account, "nibp", 1, MODE_NEWER, true, latestTime + 1);
            }
        });

        thread.start();
    }

}
