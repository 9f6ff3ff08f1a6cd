/*
 * Sends the selected friend's conversation id with the user's aid and reports the result to a
 * FriendSelectListener. loadConversation remembers the friend. response() passes that friend back
 * with the id parsed from a code-0 reply, or passes the code otherwise.
 */
package com.draralor.vitaphone.presenter;

import com.draralor.vitaphone.activity.view.callback.FriendSelectListener;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.UserPrefs;

/**
 * 所选好友会话处理器
 */
public class ConversationPresenter implements ResponseCodes {

    private ApiClient request;
    private FriendSelectListener view;
    /**
     * Set by loadConversation and read in response(), so it holds the friend from the latest call.
     */
    private FriendsInfoBean friend;

    public ConversationPresenter(FriendSelectListener view) {
        this.view = view;
        request = new ApiClient(this);
    }

    public void loadConversation(FriendsInfoBean friend) {
        this.friend = friend;
        request.getDynamicRecordByMeasureNumber(UserPrefs.getAid(), String.valueOf(this.friend.getConversation_id()));
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        if (code == 0) {
            // A success reply must read as a decimal long, because parseLong throws otherwise.
            long convId = Long.parseLong(obj.toString());
            if (view != null) {
                view.onFriendSelected(convId, this.friend);
            }
        } else {
            if (view != null) {
                view.onPositionSelected(code);
            }
        }
    }


}
