/*
 * Reports the IM login outcome: success, or an error code and message.
 */
package com.lordavik.im.login;

public interface ImLoginCallback {
    void onLoginSuccess();
    void onLoginError(int code, String message);
}
