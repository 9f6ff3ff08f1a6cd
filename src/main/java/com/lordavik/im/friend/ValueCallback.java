/*
 * Delivers a typed result with a success flag, or a bare error signal.
 */
package com.lordavik.im.friend;

public interface ValueCallback<T> {
    void onResult(boolean success, T t);
    void onError();
}
