/*
 * Generic success-or-error callback carrying an integer code and error text.
 */
package com.lordavik.im.login;

public interface LoginCallback {
    void onSuccess();
    void onError(int code, String error);
}
