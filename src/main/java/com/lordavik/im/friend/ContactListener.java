/*
 * Receives contact events from the app's side; each method gets the other user's name, and an
 * invitation also gets a reason.
 */
package com.lordavik.im.friend;

public interface ContactListener {
    void onFriendRequestAccepted(String username);
    void onContactInvited(String username, String reason);
    void onFriendRequestDeclined(String username);
    void onContactDeleted(String username);
    void onContactAdded(String username);
}
