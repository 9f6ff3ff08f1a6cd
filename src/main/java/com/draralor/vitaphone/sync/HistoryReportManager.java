/*
 * Requests measurement history from the server through ApiClient and turns the reply into a list
 * of MeasureDataBean held in the public historyList field. It is created lazily as a single
 * instance. ApiClient calls back response, which rebuilds the list on code 0 and then passes the
 * code and a message to the one registered ResultCallback. Set the listener before sending a
 * request, and read historyList after a callback with state 0.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.MeasureDataBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryReportManager implements ResponseCodes {
    static final String tag = "HistoryReportManager";

    static HistoryReportManager instance;

    public static HistoryReportManager getInstance() {
        if (instance == null) {
            instance = new HistoryReportManager();
        }

        return instance;
    }

    private HistoryReportManager() {

    }

    public List<MeasureDataBean> historyList;
    public MeasureDataBean currentMeasure;

    /**
     * Report type sent with every request from this class; both request methods pass 3.
     */
    public static final int defaultReportType = 3;

    private ApiClient requestHelper = new ApiClient(this);

    public void requestHistory(String userAccount, String familyIds, String measureType, String measureTime, String deviceNo) {
        requestHelper.requestHistory(userAccount, familyIds, measureType, measureTime, deviceNo, defaultReportType);
    }

    /**
     * Sends exactly the same request as requestHistory, so its reply also arrives under
     * R.string.history_report and refills historyList.
     */
    public void requestReport(String userAccount, String familyIds, String measureType, String measureTime, String deviceNo) {
        requestHelper.requestHistory(userAccount, familyIds, measureType, measureTime, deviceNo, defaultReportType);
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(tag, "state:" + code + ", data:" + data);
        // Replies for other url ids are dropped without notifying the listener.
        if (urlId == R.string.history_report) {
            if (code == 0) {

                // On code 0 the payload must be a JSONArray; any other type throws
                // ClassCastException here.
                JSONArray jsonArray = (JSONArray) data;
                // Each successful reply replaces the list with a new one, so a caller holding the
                // previous reference keeps the old data.
                historyList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);
                        MeasureDataBean measureDataBean = MeasureDataBean.createFromJSONObject(item);
                        historyList.add(measureDataBean);
                    } catch (JSONException e) {
                    }
                }

                notifyListener(code, "success");
            } else {
                // On a non-zero code the message comes from AppUtils.getStringOrDefault(data), and
                // historyList keeps its previous contents.
                notifyListener(code, AppUtils.getStringOrDefault(data));
            }
        }
    }

    private void notifyListener(int state, String message) {
        if (listener != null) {
            listener.onResult(state, message);
        }
    }

    private ResultCallback listener;

    /**
     * Only one listener is kept; setting another replaces it, and setting null stops
     * notifications.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public interface ResultCallback {
        void onResult(int state, String message);
    }
}
