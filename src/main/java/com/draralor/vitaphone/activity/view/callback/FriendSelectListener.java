/*
 * Implementers handle the resolved friend with its vid and the failure code separately.
 */
package com.draralor.vitaphone.activity.view.callback;

import com.draralor.vitaphone.bean.FriendsInfoBean;

/**
 * A conversation's friend once resolved, or a code when it could not be.
 */
public interface FriendSelectListener {
    void onFriendSelected(long vid, FriendsInfoBean friend);

    void onPositionSelected(int code);
}
