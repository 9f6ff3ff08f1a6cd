/*
 * Loads the images of one case, fixed at construction, for the current user and reports them
 * through a ListLoadCallback. loadImages signals onLoadStart and sends the request. response()
 * first signals onLoadFinish when a view is attached. It then calls onLoadSuccess with the parsed
 * ImageDetail list on code 0, or onLoadFailed with the code otherwise. detach() nulls the view.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.activity.view.callback.ListLoadCallback;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonListParser;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.List;

import org.json.JSONArray;

/**
 * 病例详情处理器
 */
public class ImageDetailPresenter implements ResponseCodes {
    private ApiClient request;
    private ListLoadCallback view;
    private long caseId;

    public ImageDetailPresenter(ListLoadCallback view, long caseId) {
        this.view = view;
        request = new ApiClient(this);
        this.caseId = caseId;
    }

    public void loadImages() {
        if (view != null) {
            view.onLoadStart();
        }
        request.getImageId(UserPrefs.getPid2(), caseId);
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
            // A success payload must be a JSONArray. It is turned back into text for
            // JsonListParser.
            List<ImageDetail> data = JsonListParser.parseImageDetailList(((JSONArray) obj).toString());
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
