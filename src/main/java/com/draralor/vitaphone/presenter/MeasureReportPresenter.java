/*
 * Pages through history reports for a given pid and feeds them to a ListLoadCallback typed to
 * MeasureReportBean lists. queryReports passes "enh" and 0 as fixed arguments. response() signals
 * onLoadFinish, then hands over the parsed list on code 0, or the code through onLoadFailed
 * otherwise. detach() nulls the view.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.activity.view.callback.ListLoadCallback;
import com.draralor.vitaphone.bean.MeasureReportBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonListParser;
import com.bravitec.frame.util.LogUtils;

import java.util.List;

import org.json.JSONArray;

public class MeasureReportPresenter implements ResponseCodes {

    private ApiClient request;
    private ListLoadCallback<List<MeasureReportBean>> view;

    public MeasureReportPresenter(ListLoadCallback<List<MeasureReportBean>> view) {
        this.view = view;
        request = new ApiClient(this);
    }

    /**
     * 测量报告记录
     */
    public void queryReports(String pid, int start, int count) {
        // Call with start 0 only while a view is attached, because view is used here without a
        // null check.
        if (start == 0) {
            view.onLoadStart();
        }
        request.getHistoryReport(pid, "enh", start, count, 0);
    }

    public void detach() {
        view = null;
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (view != null) {
            view.onLoadFinish();
        }
        if (code == 0) {
            // The timestamps logged under the dev tag before and after parsing bracket how long
            // the parse takes.
            LogUtils.info("dev", "" + System.currentTimeMillis());
            List<MeasureReportBean> data = JsonListParser.parseMeasureReportList(((JSONArray) obj).toString());
            LogUtils.info("dev", "" + System.currentTimeMillis());
            if (view != null) {
                view.onLoadSuccess(data);
            }
        } else {
            if (view != null) {
                view.onLoadFailed(code, null);
            }
        }
    }


}
