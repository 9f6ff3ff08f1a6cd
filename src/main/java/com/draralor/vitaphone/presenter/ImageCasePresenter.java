/*
 * Uploads image files for a measure type and pages through the user's image cases, sending results
 * to an ImageCaseListener. Every reply first clears the view, then response() routes on urlId. An
 * upload reply is parsed by parseCaseInfo into one ImageCaseInfo, and a case-list reply is parsed
 * into a list through JsonListParser. A non-zero code from either request goes to onPageSelected.
 * detach() nulls the view, after which replies are still parsed but reach no view.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.callback.ImageCaseListener;
import com.draralor.vitaphone.bean.ImageCaseInfo;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonListParser;
import com.draralor.vitaphone.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCasePresenter implements ResponseCodes {

    private ApiClient request;
    private ImageCaseListener view;

    public ImageCasePresenter(ImageCaseListener view) {
        this.view = view;
        request = new ApiClient(this);
    }

    public void detach() {
        view = null;
    }

    public void uploadImages(List<String> imageFiles, int measureType) {
        request.uploadMh(imageFiles, measureType, UserPrefs.getPid2());
    }

    public void queryCases(int start, int count, int measureType) {
        // Only a request from offset 0 triggers onRefresh; later pages do not.
        if (start == 0 && view != null) {
            view.onRefresh();
        }
        request.getMh(UserPrefs.getPid2(), start, count, measureType);
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (view != null) {
            view.onClear();
        }
        // Responses whose urlId matches neither request get only the onClear above.
        if (urlId == R.string.upload_mh) {
            if (code == 0) {
                // A successful upload reply must be a JSONObject, and a list reply a JSONArray, as
                // the casts require.
                ImageCaseInfo data = parseCaseInfo((JSONObject) obj);
                if (view != null) {
                    view.onImageCaseSelected(data);
                }
            } else {
                if (view != null) {
                    view.onPageSelected(code);
                }
            }
        } else if (urlId == R.string.get_mh) {
            if (code == 0) {
                List<ImageCaseInfo> data = JsonListParser.parseImageCaseInfoList(((JSONArray) obj).toString());
                if (view != null) {
                    view.onItemSelected(data);
                }
            } else {
                if (view != null) {
                    view.onPageSelected(code);
                }
            }
        }
    }

    /**
     * Builds one ImageCaseInfo from the upload reply: the case id, the location, the current
     * user's pid and the current time as check time. It adds one ImageDetail per mhfids entry,
     * paired by index with mhfilenames. A JSONException stops filling, and only the fields set
     * before it are kept. The image list is set only after the whole loop finishes.
     */
    private ImageCaseInfo parseCaseInfo(JSONObject json) {
        ImageCaseInfo info = new ImageCaseInfo();
        try {
            long caseId = json.getLong("mhid");
            JSONArray ids = json.getJSONArray("mhfids");
            JSONArray names = json.getJSONArray("mhfilenames");
            String location = json.getString("location");

            info.setCheckts(System.currentTimeMillis());
            info.setId(caseId);
            info.setLocation(location);
            info.setPid(UserPrefs.getPid2());

            List<ImageDetail> list = new ArrayList<>();
            // Names are read at the same index, so a mhfilenames array shorter than mhfids throws
            // and leaves the image list unset.
            for (int i = 0; i < ids.length(); i++) {
                ImageDetail detailInfo = new ImageDetail();
                detailInfo.setId(ids.getLong(i));
                detailInfo.setFilename(names.getString(i));
                list.add(detailInfo);
            }
            info.setImageList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }


}
