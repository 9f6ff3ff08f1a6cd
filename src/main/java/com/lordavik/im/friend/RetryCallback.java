/*
 * Success-or-error callback that carries an integer code and error text.
 */
package com.lordavik.im.friend;

public interface RetryCallback {
    void onSuccess();
    void onError(int code, String error);
}
