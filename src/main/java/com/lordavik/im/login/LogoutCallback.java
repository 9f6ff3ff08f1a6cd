/*
 * Success-or-error callback, also used as the result type of loginWithLogout.
 */
package com.lordavik.im.login;

public interface LogoutCallback {
    void onSuccess();
    void onError(int code, String error);
}
