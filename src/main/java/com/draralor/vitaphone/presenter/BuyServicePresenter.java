/*
 * Requests the current user's bought-service records for a number of cycles and delivers them to a
 * ResultCallback. response() parses a code-0 reply into BuyServiceRecord objects. Any other code,
 * or an exception while parsing or inside onSuccess, becomes an ErrorMessageHelper message.
 * detach() nulls the callback, after which replies are ignored.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.bean.BuyServiceRecord;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.JsonUtils;

import java.util.List;

/**
 * 购买服务处理器
 */
public class BuyServicePresenter implements ResponseCodes {

    private ApiClient request;
    private ResultCallback<BuyServiceRecord> callback;

    public BuyServicePresenter(ResultCallback<BuyServiceRecord> callback) {
        this.callback = callback;
        request = new ApiClient(this);
    }

    public void queryServiceRecords(int cycles) {
        request.getBuyServiceRecord(UserPrefs.getPid2(), cycles);
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (callback == null) {
            return;
        }
        try {
            if (code == 0) {
                List<BuyServiceRecord> data = JsonUtils.fromJsonList(String.valueOf(obj), BuyServiceRecord.class);
                callback.onSuccess(data);
            } else {
                callback.onError(ErrorMessageHelper.getErrorMessage(code, null));
            }
        } catch (Exception e) {
            // This is reached with code 0 when parsing fails, so the message is the one
            // ErrorMessageHelper gives for 0.
            e.printStackTrace();
            callback.onError(ErrorMessageHelper.getErrorMessage(code, null));
        }
    }


    public void detach() {
        callback = null;
    }
}
