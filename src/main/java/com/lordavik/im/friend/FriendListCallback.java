/*
 * Receives either the fetched friend list or a failure code and message.
 */
package com.lordavik.im.friend;

import com.draralor.vitaphone.bean.FriendsInfoBean;

import java.util.List;

public interface FriendListCallback {
    void onGetFrindsSuccess(List<FriendsInfoBean> friendsInfoBeanList);
    void onFrindsFail(int code, String message);
}
