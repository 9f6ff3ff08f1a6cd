/*
 * Keeps a lazily created, process-wide cache of friend records fetched from the server and tells
 * registered listeners when each fetch ends. onUserChanged asks ApiClient for the user list, and
 * ApiClient later calls back into response. response rebuilds friendList from the JSON array,
 * indexes each entry by user name in friendMap, then notifies every listener with the response
 * code and a message. Until the first successful reply arrives, getFriendList returns null.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.FriendInfobean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendManager implements ResponseCodes {

    private static final String TAG = FriendManager.class.getSimpleName();

    private List<FriendInfobean> friendList;

    /**
     * Not cleared between fetches, so names from an earlier list stay until a later list
     * overwrites them. When a name appears twice, the last entry in the array wins.
     */
    private HashMap<String, FriendInfobean> friendMap;

    private List<FriendListListener> listeners = new ArrayList<>();

    public interface FriendListListener {
        void onResult(int state, String message);
    }

    public static FriendManager getInstance() {

        // Built on first call with no locking. The constructor also creates the ApiClient that
        // routes replies back to this object.
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    private static FriendManager instance;
    private ApiClient requester;

    private FriendManager() {
        requester = new ApiClient(this);
        friendMap = new HashMap<>();
    }

    /**
     * Requests the list for the account id held in UserPrefs. The result arrives later through
     * response, not as a return value.
     */
    public void onUserChanged(String name) {
        requester.getUserList(UserPrefs.getAid());
    }

    public List<FriendInfobean> getFriendList() {
        return friendList;
    }

    public FriendInfobean getFriendByName(String name) {
        return friendMap.get(name);
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {

        // Replies for other url ids are ignored and notify no one. Code 0 means success, and data
        // is then cast to JSONArray.
        if (urlId == R.string.userlist) {
            if (code == 0) {
                JSONArray array = (JSONArray) data;
                // Replaced on every success, so a caller still holding the previous reference
                // keeps the old list.
                friendList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = null;
                    // An element that fails to parse is skipped and the loop goes on, so the list
                    // can be shorter than the array.
                    try {
                        object = array.getJSONObject(i);
                       FriendInfobean goal = FriendInfobean.createFromJSONObject(object);
                        friendList.add(goal);
                        String userName = goal.getUserName();
                        friendMap.put(userName, goal);
                        LogUtils.info(TAG, object.toString());
                    } catch (JSONException e) {
                    }
                }

                notifyListeners(code, "success");
            } else {
                // On failure, data is turned into the message text, and friendList and friendMap
                // keep their previous contents.
                notifyListeners(code, AppUtils.getStringOrDefault(data));
            }
        }
    }

    /**
     * Listeners receive the raw response code as state, so 0 signals success.
     */
    private void notifyListeners(int state, String message) {
        if (listeners.size() == 0)
            return;

        for (FriendListListener item : listeners) {
            item.onResult(state, message);
        }
    }

    public void addListener(FriendListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FriendListListener listener) {
        listeners.remove(listener);
    }
}
