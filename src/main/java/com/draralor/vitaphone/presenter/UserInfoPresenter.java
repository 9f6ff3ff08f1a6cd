/*
 * Fetches a friend's profile by pid and reports it to a SelectionListener. response() builds a
 * UserInfo from a code-0 JSONObject reply. It passes null to onItemSelected when the reply body is
 * null, and passes a non-zero code to onIndexSelected. detach() nulls the view.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.activity.view.callback.SelectionListener;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import org.json.JSONObject;

public class UserInfoPresenter implements ResponseCodes {
    private ApiClient request;
    private SelectionListener view;

    public UserInfoPresenter(SelectionListener view) {
        request = new ApiClient(this);
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadUserInfo(FriendsInfoBean friend) {
        // The pid is sent as its decimal string, and friend must not be null.
        request.getUserProfile(friend.getPid() + "");
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (code == 0) {
            if (obj != null) {
                UserInfo user = new UserInfo();
                // A non-null success payload must be a JSONObject for this cast.
                user.createFromJSONObject((JSONObject) obj);
                if (view != null) {
                    view.onItemSelected(user);
                }
            } else {
                if (view != null) {
                    view.onItemSelected(null);
                }
            }
        } else {
            if (view != null) {
                view.onIndexSelected(code);
            }
        }
    }
}
