/*
 * Keeps a lazily created, process-wide list of guardian records for a login id and tells
 * registered listeners when each fetch ends. refreshGuardians sends the request through ApiClient,
 * which later calls response. On code 0, the "monitored" array inside the reply object is parsed
 * into a new guardianList. Listeners hear the code and a message whether the fetch succeeded or
 * failed. getGuardianList never returns null, because the constructor starts the list empty and
 * every replacement is a new list.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.GuardianInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardianManager implements ResponseCodes {

    public static final String TAG = GuardianManager.class.getSimpleName();

    private List<GuardianInfoBean> guardianList;


    private List<GuardianListListener> listeners = new ArrayList<>();

    public interface GuardianListListener {
        void onResult(int state, String message);
    }

    public static GuardianManager getInstance() {

        if (instance == null) {
            instance = new GuardianManager();
        }
        return instance;
    }

    private static GuardianManager instance;
    private ApiClient requester;

    private GuardianManager() {
        requester = new ApiClient(this);
        guardianList = new ArrayList<>();
    }

    public void refreshGuardians(String loginId) {
        requester.getGuardianList(loginId);
    }

    public List<GuardianInfoBean> getGuardianList() {
        return guardianList;
    }


    @Override
    public void response(int code, Object data, int urlId, int connectionId) {

        LogUtils.info(TAG, "state:" + code + ", data:" + data);
        // Only the guardian-list reply is handled; other url ids reaching this ApiClient are
        // dropped without notifying listeners.
        if (urlId == R.string.guardianlist) {
            if (code == 0) {//成功
                JSONArray array = null;
                JSONObject item = (JSONObject) data;
                try {
                    // A missing or non-array "monitored" key falls back to an empty array. The
                    // list is then emptied, yet listeners still get code 0 and "success".
                    array = item.getJSONArray("monitored");

                } catch (JSONException e) {
                    e.printStackTrace();
                    array = new JSONArray();
                }
                // Replaced rather than cleared, so a reference taken earlier keeps the old
                // entries.
                guardianList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = null;
                    try {
                        // An element that fails to parse is skipped silently, so the list can be
                        // shorter than the array.
                        object = array.getJSONObject(i);
                        GuardianInfoBean goal = GuardianInfoBean.createFromJSONObject(object);
                        guardianList.add(goal);
                    } catch (JSONException e) {
                    }
                }
                notifyListeners(code, "success");
            } else {
                // On failure, guardianList keeps whatever the last successful reply stored, and
                // the message comes from data.
                notifyListeners(code, AppUtils.getStringOrDefault(data));
            }
        }
    }

    /**
     * Passes the response code through unchanged, so listeners test state against 0 for success.
     */
    private void notifyListeners(int state, String message) {
        if (listeners.size() == 0)
            return;

        for (GuardianListListener item : listeners) {
            item.onResult(state, message);
        }
    }

    public void addListener(GuardianListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GuardianListListener listener) {
        listeners.remove(listener);
    }
}
