/*
 * Asks the server for pages of case records for one account, either unfiltered or filtered by a
 * customer code, and posts the results to a Handler. ApiClient calls back into response, which
 * turns the JSON array into records, updates the no-more-data flag and sends a LoadResult. The
 * message's what is the request id, either LOAD_MORE_REQUEST or SEARCH_REQUEST, so the handler can
 * tell the two apart. The flag is static, so every loader instance shares it.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.CaseBookBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.LinkedList;

import org.json.JSONArray;

public class CaseBookLoader implements ResponseCodes {

	public static final int LOAD_MORE_REQUEST = 10001;
	public static final int SEARCH_REQUEST = 10002;

	/**
	 * Set when a page comes back empty or with fewer than 10 records. It is volatile so that a
	 * write from response is seen by readers on other threads.
	 */
	private static volatile boolean noMoreData = false;

	private Handler handler;

    private ApiClient requestSender;
	private String userAccount;
	private String lastCustomerCode;

    public CaseBookLoader(Handler handler, String userAccount) {
		this.handler = handler;
		this.userAccount = userAccount;
        requestSender = new ApiClient(this);
	}

	public void loadPage(int page) {
	    // Sends an empty customer code and does not check noMoreData.
	    requestSender.findMhList(userAccount, "", page, LOAD_MORE_REQUEST);
	}

    public void searchPage(int page, String customerCode) {
        // A new customer code clears the flag so its search starts fresh. If searching "A" gives 4
        // records on page 2, a request for "A" page 3 is skipped, but "B" page 1 is still sent.
        if (!TextUtils.equals(customerCode, lastCustomerCode)) {
            noMoreData = false;
            lastCustomerCode = customerCode;
        }
        if (noMoreData)
            return;
        requestSender.findMhList(userAccount, customerCode, page, SEARCH_REQUEST);
    }

	public final boolean isNoMoreData() {
		return noMoreData;
	}

	private void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    public static class LoadResult {
        private int code;
        private LinkedList<CaseBookBean> records;

        public LoadResult(int code, LinkedList<CaseBookBean> records) {
            this.code = code;
            this.records = records;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public LinkedList<CaseBookBean> getRecords() {
            return records;
        }

        public void setRecords(LinkedList<CaseBookBean> records) {
            this.records = records;
        }
    }

    @Override
    public void response(int code, Object data, int msgId, int requestId) {
        // Only replies to the list request are handled; other message ids are ignored.
        if (msgId == R.string.find_list_mh) {
            LinkedList<CaseBookBean> records = null;
            if (code == 0) {
                JSONArray jsonArray = (JSONArray) data;
                if (jsonArray.length() > 0) {
                    records = CaseBookBean.createListFromJSONOArray(jsonArray);
                    // Ten is the threshold: a page of 10 or more records leaves room for another
                    // page.
                    if (records.size() < 10)
                        noMoreData = true;
                    else
                        noMoreData = false;
                } else {
                    noMoreData = true;
                }
                // On success, records stays null when the array was empty. On failure, the result
                // carries the server code and null records.
                sendMessage(requestId, new LoadResult(code, records));
            } else {
                sendMessage(requestId, new LoadResult(code, null));
            }
        }
    }
}
