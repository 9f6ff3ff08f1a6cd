/*
 * Declares the friend operations. Fetching a friend's detail returns an RxJava Observable of
 * BaseResponse; the other operations return nothing and deliver results through their callback
 * argument. fetchFriends takes no callback, so nothing in this interface reports its outcome.
 */
package com.lordavik.im.friend;

import io.reactivex.Observable;

import com.bravitec.frame.net.model.BaseResponse;

public interface FriendsApi {
    Observable<BaseResponse> fetchFriendDetail(long id);

    void fetchFriends();

    void fetchFriendList(long aid, FriendListCallback callback);

    void acceptInvitation(String username, InviteCallback callback);

    void sendFriendMessage(String random_code, ImCallback callback);

    void sendInvitation(String username, String reason, ImCallback callback);

    void searchUser(String mobile, String aid, ValueCallback callback);

    void removeFriend(String friendAid, InviteCallback callback);
}
