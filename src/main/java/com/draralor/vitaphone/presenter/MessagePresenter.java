/*
 * Submits a remark on a visit, with advice text and a rating, under the current user's aid. The
 * outcome goes to a PositionListener: onReset on code 0, or onPositionSelected with the code
 * otherwise. detach() nulls the view, so later replies are ignored.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.activity.view.callback.PositionListener;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.UserPrefs;

public class MessagePresenter implements ResponseCodes {

    private ApiClient request;
    private PositionListener view;

    public MessagePresenter(PositionListener view) {
        this.view = view;
        request = new ApiClient(this);
    }

    public void submitRecord(long visitId, long pid, String advice, int rating) {
        request.remarkVisit(UserPrefs.getAid(), visitId, pid, advice, rating);
    }

    public void detach() {
        view = null;
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (code == 0) {
            if (view != null) {
                view.onReset();
            }
        } else {
            if (view != null) {
                view.onPositionSelected(code);
            }
        }
    }

}
