/*
 * Both methods carry the flag, which lets a caller match each answer to its request.
 */
package com.draralor.vitaphone.activity.view.callback;

/**
 * Result of an authority change: the value that was set and the request's flag, or the error
 * code and the flag.
 */
public interface AuthorizeListener {
    void onAuthorityChanged(int value, int flag);

    void onAuthorityChangeFailed(int errorCode, int flag);
}
