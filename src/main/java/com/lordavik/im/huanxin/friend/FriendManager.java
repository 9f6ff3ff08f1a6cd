/*
 * Loads the user's friend list, sends and accepts contact invitations, and looks up users by
 * mobile or aid. Server calls go through ApiClient, and each reply arrives at the anonymous
 * ResponseCodes handler built for that call, which turns it into calls on the caller's callback.
 * Contact invitations instead call the Hyphenate contact manager directly and report the result
 * once that call returns. Friend details are returned as a request Observable rather than being
 * run here. Every callback is null-checked, so callers may pass null and get no result.
 */
package com.lordavik.im.huanxin.friend;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonListParser;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lordavik.im.friend.FriendListCallback;
import com.lordavik.im.friend.FriendsApi;
import com.lordavik.im.friend.ImCallback;
import com.lordavik.im.friend.InviteCallback;
import com.lordavik.im.friend.ValueCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request method builds its own ApiClient and handler, so replies are routed per call. The
 * only field is the log tag.
 */
public class FriendManager implements FriendsApi {
    private static final String logTag = "FriendManager";

    @Override
    public void fetchFriends() {

    }

    @Override
    public void fetchFriendList(long aid, final FriendListCallback callback) {
        LogUtils.info(logTag, "getAllFrinds");
        // Reply code 0 counts as success; any other code is a failure.
        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                if (code == 0) {
                    List<FriendsInfoBean> friendsInfoBeen = null;
                    try {
                        // The reply's string form is parsed as a JSON list. If parsing throws, the
                        // list stays null and the success callback below still runs, with null.
                        friendsInfoBeen = JsonUtils.fromJsonList(response.toString(), FriendsInfoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onGetFrindsSuccess(friendsInfoBeen);
                    }


                } else {
                    if (callback != null) {
                        // The server's code is not passed on: every failure reaches the caller as
                        // -1 with a fixed message.
                        callback.onFrindsFail(-1, "失败");
                    }

                }

            }
        });
        // The request is made with the aid held in UserPrefs, and the reply reaches the handler
        // above.
        apiClient.getUserList(UserPrefs.getAid());
    }

    /**
     * Returns the request unexecuted as an Observable. The subscriber decides when it runs. aid
     * becomes the only URL parameter.
     */
    @Override
    public Observable<BaseResponse> fetchFriendDetail(long aid) {
        LogUtils.info(logTag, "getAllFrinds");
        return BravitecApplication.getInstance()
                .getAppComponent().getRequestObservable()
                .execute(new HttpRequest.RequestBuilder()
                        .setRequestType(HttpRequest.REQUEST_GET)
                        .setUrlId(R.string.userlist)
                        .setTimeout(true)
                        .setUrlParams(new String[]{aid + ""}));
    }

    @Override
    public void sendFriendMessage(String subject, ImCallback callback) {

    }

    @Override
    public void sendInvitation(String username, String message, ImCallback callback) {
        try {
            // addContact throws HyphenateException on failure, so success is reported only after
            // the call returns without one.
            EMClient.getInstance().contactManager().addContact(username, message);
            if (callback != null) {
                callback.onSuccess();
            }
            LogUtils.info(logTag, "addFriend成功");
        } catch (HyphenateException e) {
            if (callback != null) {
                // The error text joins the Hyphenate code and message with "==", so code 5 with
                // message "x" gives "5==x". The numeric code passed is always -1.
                callback.onError(-1, e.getErrorCode() + "==" + e.getMessage());
            }
            LogUtils.info(logTag, "addFriend失败");
            e.printStackTrace();
        }
    }

    @Override
    public void acceptInvitation(String requestFrinendName, InviteCallback callback) {
        try {
            // The callback runs on the thread that called this method, after the accept call
            // returns or throws.
            EMClient.getInstance().contactManager().acceptInvitation(requestFrinendName);
            if (callback != null) {
                callback.onSuccess();
            }
            LogUtils.info(logTag, "接收好友邀请成功");
        } catch (HyphenateException e) {
            if (callback != null) {
                // Unlike sendInvitation, the Hyphenate error details are not passed to the
                // callback, only -1 and "fail".
                callback.onError(-1, "fail");
            }
            LogUtils.info(logTag, "接收好友邀请失败");
            e.printStackTrace();
        }
    }

    @Override
    public void removeFriend(String requestRemoveName, InviteCallback callback) {

    }

    /**
     * An empty or null aid searches by mobile; otherwise the search is by aid. The reply handler
     * branches on the request's URL id, not on which argument was supplied.
     */
    @Override
    public void searchUser(String mobile, String aid, final ValueCallback callback) {

        ApiClient apiClient = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                // A reply for the search_user URL carries a JSON array of users. Any other URL id
                // is treated as a single JSON object.
                if (urlId == R.string.search_user) {
                    if (code == 0) {
                        List<FriendsInfoBean> mDoctorsList;
                        if (callback != null) {
                            if (response != null) {
                                // response is cast to JSONArray without a type check on this
                                // branch.
                                JSONArray jsonArray = (JSONArray) response;
                                if (!TextUtils.isEmpty(jsonArray.toString())) {
                                    mDoctorsList = JsonListParser.parseFriendsInfoList(jsonArray.toString());
                                    // The return stops the method here, so onResult(false, null)
                                    // below runs only for a null or empty response.
                                    callback.onResult(true, mDoctorsList);
                                    return;
                                }
                            }
                            // A successful reply with no usable body still reports a result, with
                            // false and null rather than onError.
                            callback.onResult(false, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } else {
                    if (code == 0) {
                        if (callback != null) {
                            if (response != null) {
                                // The single-user branch gives one FriendsInfoBean to onResult,
                                // not a list, so the caller has to check the result's type.
                                JSONObject jsonObject = (JSONObject) response;
                                if (!TextUtils.isEmpty(jsonObject.toString())) {
                                    FriendsInfoBean friendsInfoBean = FriendsInfoBean.createBeanFromJSONObject(jsonObject);

                                    callback.onResult(true, friendsInfoBean);
                                    return;
                                }
                            }
                            // As in the array branch, an empty body gives (false, null) and a
                            // non-zero code gives onError.
                            callback.onResult(false, null);
                        }

                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
            }
        });
        if (TextUtils.isEmpty(aid)) {
            apiClient.searchUser(mobile);
        } else {
            apiClient.searchUserAidAll(aid);
        }

    }


}
