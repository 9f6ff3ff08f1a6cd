// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see chat/EMClient for how it
// relays through the app server stand-in.
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
