/*
 * Same two outcomes as ImCallback, as a separate type that ImClient.addContact passes to
 * acceptInvitation.
 */
package com.lordavik.im.friend;

/**
 * Result of one friend request call: onSuccess, or onError with a code and a message.
 */
public interface InviteCallback {
    void onSuccess();
    void onError(int code, String error);
}
