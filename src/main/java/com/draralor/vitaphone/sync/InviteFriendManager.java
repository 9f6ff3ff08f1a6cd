/*
 * Sends invitation and user-search requests through ApiClient and hands each reply to one of three
 * optional callbacks, chosen by the request's resource id. Requests return at once, and results
 * arrive later in response. There, code 0 means success; for any other code the reply object is
 * passed on as the error text. A callback left null is skipped, so a reply with no listener is
 * dropped.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.InviteFriendBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友管理类
 *
 */
public class  InviteFriendManager implements ResponseCodes {
    public static final String TAG = "InviteFriendManager";
    private OldUserCallback oldUserCallback;
    private SearchCallback searchCallback;
    private NewInviteCallback newInviteCallback;
    /**
     * ApiClient is given this object as its receiver, so every reply to a request made here comes
     * back through response.
     */
    private ApiClient sender = new ApiClient(this);

    /**
     * 搜索结果回调
     */
    public interface SearchCallback {
        void onResult(int resultCode, InviteFriendBean inviteFriendBean, String errorStr);
    }

    /**
     * 邀请老用户的回调
     */
    public interface OldUserCallback {
        void onInviteOldUserResult(int resultCode, String errorStr);
    }

    /**
     * 老用户接收新用户邀请的回调
     */
    public interface NewInviteCallback {
        void onResult(int resultCode, String errorStr);
    }

    public void onInviteSent(InviteFriendBean bean) {
    }

    /**
     * 邀请某用户
     *
     * @param bean
     */
    public void invite(InviteFriendBean bean) {
        // bean must not be null, because toString is called on it before the request is sent.
        LogUtils.info(TAG, "邀请bean：" + bean.toString());
        sender.onInviteFriend(bean);
    }

    /**
     * 搜索某用户
     */
    public void search(String index, boolean isRange, String markNumber) {
        // The result arrives later through response under the receive_old_invate_new request id.
        sender.acceptInvitation(index, isRange, markNumber);
    }


    @Override
    public void response(int code, Object object, int url_id, int connectionId) {
        LogUtils.info(TAG, "state:" + code);
        if (url_id == R.string.invate_old_users) {
            if (code == 0) {
                // On success the reply object must not be null, because it is logged with
                // toString.
                LogUtils.info(TAG, "邀请json数据：" + object.toString());
                dispatchOldUserResult(code, "");
            } else {
                // The cast assumes that a failed reply carries a String message.
                dispatchOldUserResult(code, (String) object);
            }
        } else if (url_id == R.string.search_user) {
            if (code == 0) {
                // A successful search is expected to return a JSONArray, and only its first
                // element is used.
                JSONArray jsonArr = (JSONArray) object;
                // A null or empty array still reports code 0, but with a null bean, so a
                // SearchCallback must check the bean before using it.
                if (jsonArr != null && jsonArr.length() != 0) {
                    try {
                        JSONObject json = jsonArr.getJSONObject(0);
                        LogUtils.info(TAG, json.toString());
                        dispatchSearchResult(code, InviteFriendBean.createRearchFriendFromJSONObject(json), "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dispatchSearchResult(code, null, "");
                }
            } else {
                dispatchSearchResult(code, null, (String) object);
            }
        } else if (url_id == R.string.receive_old_invate_new) {
            if (code == 0) {
                dispatchNewInviteResult(code, "");
            } else {
                // String concatenation, unlike the casts above, accepts any payload type; a null
                // payload becomes the text "null".
                dispatchNewInviteResult(code, "" + object);
            }
        }
    }

    private void dispatchOldUserResult(int code, String errorMsg) {
        if (null != oldUserCallback) {
            oldUserCallback.onInviteOldUserResult(code, errorMsg);
        }
    }

    private void dispatchSearchResult(int code, InviteFriendBean inviteFriendBean, String errorMsg) {
        if (null != searchCallback) {
            searchCallback.onResult(code, inviteFriendBean, errorMsg);
        }
    }

    private void dispatchNewInviteResult(int code, String errorMsg) {
        if (null != newInviteCallback) {
            newInviteCallback.onResult(code, errorMsg);
        }
    }

    public InviteFriendManager() {
    }

    /**
     * The three setters can be called at any time, and each reply uses whichever callback is set
     * when it arrives.
     */
    public void setOldUserCallback(OldUserCallback callback) {
        oldUserCallback = callback;
    }

    public SearchCallback getSearchCallback() {
        return searchCallback;
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    public OldUserCallback getOldUserCallback() {
        return oldUserCallback;
    }

    public NewInviteCallback getNewInviteCallback() {
        return newInviteCallback;
    }

    public void setNewInviteCallback(NewInviteCallback newInviteCallback) {
        this.newInviteCallback = newInviteCallback;
    }

}
