/*
 * Fetches the current user's bills through an ApiClient that is handed this presenter, sorts the
 * parsed reply and passes it to a BillCallback. queryBills stores the sort position and starts the
 * request. response() turns the reply into BillDetailBean objects, orders them, and reports either
 * the list or an error message. detach() clears the callback so that later replies are dropped.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.bean.BillDetailBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * 账单处理器
 */
public class BillPresenter implements ResponseCodes {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    private ApiClient request;
    private BillCallback callback;
    /**
     * Set by queryBills and read by response(), so a reply is ordered by the most recently stored
     * position.
     */
    private int sortType;

    public BillPresenter(BillCallback callback) {
        this.callback = callback;
        request = new ApiClient(this);
    }

    public void queryBills(int page, int count, String typeFilter, long startTime, long endTime, int sortType) {
        // Bills for the current user from UserPrefs.getPid2(). The time range, the chosen types
        // (digits 1-3, none = all) and paging go to the request; the sort position orders the reply.
        this.sortType = sortType;
        // An empty filter sends 0. Any other text must parse as an int, or parseInt throws before
        // the request is made.
        request.getUserBills(UserPrefs.getPid2(), startTime, endTime, page, count, typeFilter.isEmpty() ? 0 : Integer.parseInt(typeFilter));
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (callback == null) {
            return;
        }
        try {
            if (code == 0) {
                List<BillDetailBean> data = JsonUtils.fromJsonList(String.valueOf(obj), BillDetailBean.class);
                // Positions 0 and 1 sort by time, and 2 and 3 sort by money. The flag is true only
                // for 0 and 3, so position 2 gives a money comparator with false.
                Collections.sort(data, sortType < 2 ? new BillDetailBean.BillComparableByTime(sortType == 0)
                        : new BillDetailBean.BillComparableByMoney(sortType == 3));
                callback.onSuccess(data);
            } else {
                callback.onError(ErrorMessageHelper.getErrorMessage(code, null));
            }
        } catch (Exception e) {
            // A failure in parsing, sorting or onSuccess lands here, so onError gets the message
            // for code 0.
            e.printStackTrace();
            callback.onError(ErrorMessageHelper.getErrorMessage(code, null));
        }
    }


    public void detach() {
        callback = null;
    }

    public interface BillCallback {
        void onSuccess(List<BillDetailBean> bills);

        void onError(String errMsg);
    }
}
