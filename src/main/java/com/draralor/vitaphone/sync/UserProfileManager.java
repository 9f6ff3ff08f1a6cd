/*
 * Fetches an account profile for an email through ApiClient, keeps the parsed result and reports
 * success or failure to one ProfileListener. sendRequest starts the call, and response() parses
 * the reply into profile before notifying the listener. Callers should read getProfile only after
 * a success callback.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.AccountProfile;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONObject;

/**
 * 管理获取到的用户信息及相关请求
 *
 */

public class UserProfileManager implements ResponseCodes {
    /**
     * Created on first getInstance call and shared by every caller.
     */
    private static UserProfileManager instance;
    private ApiClient requestSender;
    private static final String TAG = "UserProfileManager";
    private AccountProfile profile;
    private ProfileListener listener;

    public static UserProfileManager getInstance() {
        if (instance == null) {
            instance = new UserProfileManager();
        }
        return instance;
    }

    private UserProfileManager() {
        requestSender = new ApiClient(this);
    }

    public void sendRequest(String email, int state) {
        requestSender.getUserProfile(email);
    }

    public AccountProfile getProfile() {
        return profile;
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(TAG, "state:" + code + ", data:" + data);
        // Only replies to the profile request are handled; others are ignored.
        if (urlId == R.string.userprofile) {
            if (code == 0) {
                // The profile is replaced only on code 0, so a failed request leaves the previous
                // profile in place.
                profile = AccountProfile.createFromJSONObject((JSONObject) data);
                notifyListener(code, "success");
            } else {
                // On failure the code is passed through, with the reply data turned into the
                // message by AppUtils.getStringOrDefault.
                notifyListener(code, AppUtils.getStringOrDefault(data));
            }

        }
    }

    private void notifyListener(int state, String message) {
        if (listener != null) {
            listener.onProfileResult(state, message);
        }
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    public interface ProfileListener {
        void onProfileResult(int state, String msg);

    }
}
